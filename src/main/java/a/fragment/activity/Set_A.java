/*
 * Shows the settings screen: a list of three rows (about, version check, clear cache) fed from the
 * parallel arrays arr and des, plus a button that logs in or out. Whether the user counts as
 * logged in is read from Configs.token and MyHttp.userData each time the button is labeled or
 * tapped. The cache row's text is measured with DataCleanManager on create and measured again
 * after clearing, each time by writing to des and calling adapter.notifyDataChanged.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.fragment.adapter.ListAdapter;
import a.law12348.App;
import a.law12348.R;
import a.util.Configs;
import a.util.DataCleanManager;
import a.util.MyHttp;
import a.util.MyHttp.Listener;
import a.util.MyHttp.Listener_Ok_Err;
import a.util.MyListView;
import a.util.Tools;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

public class Set_A extends BaseActivity {
    ListAdapter adapter;
    String[] arr = {"关于", "版本升级", "清除缓存"};
    /**
     * Parallel to arr: des[i] is the right-hand text of row i. The last entry starts as 0K and is
     * replaced by the measured cache size.
     */
    String[] des = {"", "当前版本V" + Configs.version, "0K"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initStatus(Set_A.this, true);
        setContentView(R.layout.set_a);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.icon_left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_quit = (Button) findViewById(R.id.btn_quit);
        // Logged in means a non-empty token and loaded user data; if either fails, the button
        // reads 登录.
        if (Configs.token.isEmpty() || MyHttp.userData == null)
            btn_quit.setText("登录");
        else
            btn_quit.setText("退出登录");
        btn_quit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same test runs again at tap time, so the action matches the state at that
                // moment rather than at create.
                if (Configs.token.isEmpty() || MyHttp.userData == null) {
                    Tools.toLogin(Set_A.this);
                    finish();
                } else {
                    // Logout clears one stored string in the dataGroup preferences and empties
                    // Configs.token, which alone makes the test above report logged out. commit
                    // writes synchronously before the screen closes.
                    SharedPreferences sharedPreferences = getSharedPreferences("dataGroup", MODE_PRIVATE); // 实例化SharedPreferences对象
                    Editor editor = sharedPreferences.edit(); // 实例化SharedPreferences.Editor对象
                    editor.putString("sfdasfassssaa", ""); // 用putString的方法保存数据
                    editor.commit(); // 提交当前数据
                    Tools.notice(Set_A.this, "已退出登录");
                    Configs.token = "";
                    finish();
                }
            }
        });
        initListView();
        // 显示缓存
        try {
            String cacheSize = DataCleanManager.getTotalCacheSize(this);
            // arr.length - 1 is 2, the cache row. If measuring throws, the row keeps 0K and the
            // error is only logged.
            des[arr.length - 1] = cacheSize;
            adapter.notifyDataChanged(arr, des);
        } catch (Exception e) {
            log(e.toString());
        }
    }

    private void initListView() {
        MyListView myListView = (MyListView) findViewById(R.id.listView);
        adapter = new ListAdapter(Set_A.this, arr, des, null);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the order of arr.
                switch (position) {
                    case 0:
                        Tools.toActivity(Set_A.this, About_A.class);
                        break;
                    case 1:
                        // 检查更新
                        final MyHttp myHttp = new MyHttp();
                        myHttp.getLatestVersion(Set_A.this, new Listener() {

                            @Override
                            public void onDo(String obj) {
                                try {
                                    log(" Configs.version=" + Configs.version + "  Configs.apk_version=" + Configs.apk_version);
                                    // Runs once getLatestVersion has called back; any exception in
                                    // the comparison or update is only logged, with no notice.
                                    double versionDiff = Tools.sub(Configs.version, Configs.apk_version);
                                    log("versionDiff=" + versionDiff);
                                    // A versionDiff of 0 or above keeps the installed build, and
                                    // only a negative value starts the download.
                                    if (versionDiff >= 0) {
                                        Tools.notice(Set_A.this, "已经是最新版本");
                                    } else {
                                        Tools.updateAPK(Set_A.this, Configs.apk_UpdateUrl);
                                    }
                                } catch (Exception e) {
                                    log(e.toString());
                                }
                            }
                        });
                        break;
                    case 2:
                        cleanData();
                        break;
                }
            }
        });
    }

    private void cleanData() {
        final int lastIndex = arr.length - 1;
        // While the row still shows its starting 0K text, a notice appears and no dialog opens.
        if (des[lastIndex] == "0K") {
            Tools.notice(this, "当前无缓存！");
            return;
        }
        // Asks for confirmation first. Only onOk clears the cache, then measures again so the row
        // shows what is left; cancelling changes nothing.
        new MyHttp()
                .Listen_OkCancel(this, "当前缓存" + des[lastIndex] + "，确定清除？", new Listener_Ok_Err() {

                    @Override
                    public void onOk(String result) {
                        try {
                            DataCleanManager.clearAllCache(Set_A.this);
                            Tools.notice(Set_A.this, "清除缓存成功");
                            String cacheSize = DataCleanManager.getTotalCacheSize(Set_A.this);
                            des[lastIndex] = cacheSize;
                            adapter.notifyDataChanged(arr, des);
                        } catch (Exception e) {
                            log(e.toString());
                        }
                    }

                    @Override
                    public void onErr(String msg) {
                    }
                });
    }
}
