/*
 * Grid adapter for city cells built from three parallel arrays: background drawables, city names
 * and pinyin. The cell count follows the names array. Each bind reuses a recycled view when one is
 * given and fills in the background, name and pinyin for that position.
 */
package a.fragment.adapter;

import a.law12348.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CityGrideAdapter  extends BaseAdapter  {
    /**
     * Static, so all instances share it and each new constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    private Context activity;
    private int[] picRes;
    private String[] data;
    private String[] pingYing;
    public CityGrideAdapter(Context a,int[] picRes, String[] data, String[] pingYing) {
        activity = a;
        this.data=data;
        this.picRes=picRes;
        this.pingYing=pingYing;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        // The names array drives the count and must be non-null.
        return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.citygrideitem, null);

        // 背景 图片
        LinearLayout ll_bg=vi.findViewById(R.id.ll_bg);
        // When there are fewer pictures than cities, the first picture is reused: with 2 pictures,
        // position 3 gets picRes[0]. picRes therefore needs at least one entry.
        if(position<picRes.length)
            ll_bg.setBackgroundResource(picRes[position]);
        else
            ll_bg.setBackgroundResource(picRes[0]);

//          城市名称
        if(position<data.length) {
            TextView tv_name = vi.findViewById(R.id.tv_name);
            tv_name.setText(data[position]);
        }
//        拼音
        if(position<pingYing.length) {
            TextView tv_pingying = vi.findViewById(R.id.tv_pingying);
            tv_pingying.setText(pingYing[position]);
        }

        return vi;
    }
}
