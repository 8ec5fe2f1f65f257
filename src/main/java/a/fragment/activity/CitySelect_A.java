/*
 * Lets the user pick one of 21 Guangdong cities, either by tapping a grid cell or by asking for a
 * location fix. Three parallel static arrays hold each city's Chinese name, pinyin and background
 * image at the same index, and the grid adapter receives all three. The city held in
 * Configs.cityName is mapped to an index and shown in a banner on every resume, and again two
 * seconds after a location request. Both paths return the Chinese name to the caller with result
 * code 1 under the CITYNAME extra, but only a grid tap closes the screen.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.fragment.adapter.CityGrideAdapter;
import a.law12348.App;
import a.law12348.R;
import a.util.Configs;
import a.util.MyGridView;
import a.util.Tools;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CitySelect_A extends BaseActivity {

    /**
     * Request code sent with the fine-location permission prompt, so that its answer can be told
     * apart from other requests.
     */
    private final int GET_LOCATION_WRITE_PERMISSION_REQUEST = 103;

    /**
     * Prompts only on API 23 and above, where runtime permissions exist, and only when fine
     * location is not yet granted.
     */
    private void checkLocation_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        , GET_LOCATION_WRITE_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initStatus(this, true);

        // 检查定位权限
        checkLocation_Permission();
        setContentView(R.layout.cityselect_a);

        rl_selectCity = (RelativeLayout) findViewById(R.id.rl_selectCity);

        tv_cityName = (TextView) findViewById(R.id.tv_cityName);
        tv_cityName_py = (TextView) findViewById(R.id.tv_cityName_py);

        findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initMyGrideView();

        findViewById(R.id.ll_DW).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits a fixed two seconds instead of using a completion callback, then reads
                // whatever Configs.cityName holds at that moment. It returns title[cityIndex],
                // which is the previous index's city if the new name matched nothing. The screen
                // stays open after this.
                App.startLocation(true);
                Tools.notice(CitySelect_A.this, "开始定位中");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 等待2秒
                        setDisName();
                        Intent intent = getIntent();
                        intent.putExtra("CITYNAME", title[cityIndex]);
                        CitySelect_A.this.setResult(1, intent);
                    }
                }, 2000);

            }
        });

    }

    /**
     * Index-aligned with py and pic: entry i in all three arrays describes the same city, so any
     * insert or reorder has to be made in all three together.
     */
    public static String[] title = new String[]{
            "广州", "深圳", "珠海", "汕头", "佛山", "韶关", "河源", "梅州", "惠州", "汕尾", "东莞", "中山", "江门", "阳江",
            "湛江", "茂名", "肇庆", "清远", "潮州", "揭阳", "云浮",
    };


    public static String[] py = new String[]{
            "Guangzhou", "Shenzhen", "Zhuhai", "Shantou", "Foshan", "Shaoguan", "Heyuan", "Meizhou", "Huizhou",
            "Shanwei", "Dongguan", "Zhongshan", "Jiangmen", "Yangjiang", "Zhanjiang", "Maoming", "Zhaoqing", "Qingyuan",
            "Chaozhou", "Jieyang", "Yunfu"
    };

    /**
     * Last matched index into the city arrays. It is static, so it carries over between instances,
     * and it keeps its old value when a new name matches nothing. It starts at 0, which is
     * Guangzhou.
     */
    public static int cityIndex = 0;
    /**
     * These static views are assigned in onCreate and dereferenced by setDisName, so setDisName
     * must not run before this activity has been created.
     */
    public static RelativeLayout rl_selectCity;
    public static TextView tv_cityName;
    public static TextView tv_cityName_py;

    /**
     * Takes the first city whose name appears inside Configs.cityName. For example, "深圳市" contains
     * "深圳" at index 1, which gives "Shenzhen" and the Shenzhen image. With no match the previous
     * index is reused, and a null name returns early and leaves the banner as it was.
     */
    public static void setDisName() {
        if (Configs.cityName == null) {
            return;
        }
        for (int i = 0; i < title.length; i++) {
            if (Configs.cityName.contains(title[i])) {
                cityIndex = i;
                break;
            }
        }
        tv_cityName.setText(Configs.cityName);
        tv_cityName_py.setText(py[cityIndex]);
        rl_selectCity.setBackgroundResource(pic[cityIndex]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the banner every time the screen comes back to the foreground, so it picks up
        // a city that was set in Configs.cityName elsewhere.
        setDisName();
    }


    public static int[] pic = new int[]{
            R.mipmap.city_guangzhou,
            R.mipmap.city_shenzhen,
            R.mipmap.city_zhuhai,
            R.mipmap.city_shantou,
            R.mipmap.city_foshan,
            R.mipmap.city_shaoguan,
            R.mipmap.city_heyuan,
            R.mipmap.city_meizhou,
            R.mipmap.city_huizhou,
            R.mipmap.city_shanwei,
            R.mipmap.city_dongguan,
            R.mipmap.city_zhongshan,
            R.mipmap.city_jiangmen,
            R.mipmap.city_yangjiang,
            R.mipmap.city_zhanjiang,
            R.mipmap.city_maoming,
            R.mipmap.city_zhaoqing,
            R.mipmap.city_qingyuan,
            R.mipmap.city_chaozhou,
            R.mipmap.city_jieyang,
            R.mipmap.city_yunfu,
    };

    /**
     * The adapter gets the same three arrays, so a grid position equals the array index and can be
     * used directly in the click handler.
     */
    private void initMyGrideView() {
        CityGrideAdapter cityAdapter = new CityGrideAdapter(this, pic, title, py); // 创建适配器对象
        MyGridView gridView = (MyGridView) findViewById(R.id.gridView);
        gridView.setAdapter(cityAdapter);// 将适配器中的数据传递给gridview，进行装载
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log("click postion=" + position);
                // Stores the chosen name globally before returning it, so setDisName and other
                // screens see the manual choice.
                Configs.cityName = title[position];
                Intent intent = getIntent();
                intent.putExtra("CITYNAME", title[position]);
                CitySelect_A.this.setResult(1, intent);
                finish();
            }
        });
    }

}
