/*
 * List adapter whose row layout and bound views are described by an id array: res[0] is the
 * layout, followed by ids for name, area name, logo image and time. A slot that is missing or set
 * to 0 is skipped, so one adapter can serve several row layouts. Rows come from mapOrg items
 * supplied through noticeChanged.
 */
package a.fragment.adapter;

import a.fragment.data.mapOrg;
import a.law12348.GlideApp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class List_ComAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private List<mapOrg> list;
    private Context context;
    /**
     * Example: {layout, nameId, 0, logoId} binds the name and the logo, skips the area name, and
     * has no time slot.
     */
    private int[] res;


    public List_ComAdapter(Context c, int[] res) {
        context = c;
        this.res = res;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void noticeChanged(List<mapOrg> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        if (list == null)
            return 0;
        else
            return list.get(i);
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Without an id array nothing can be inflated, so the given view is returned unchanged.
        if (res == null)
            return convertView;


        View vi = convertView;
        if (convertView == null)//inflate
            vi = inflater.inflate(res[0], null);


//        name
        if (1 < res.length && res[1] != 0) {
            TextView tv_title = vi.findViewById(res[1]);
            tv_title.setText(list.get(position).getName());
        }
//        地址
        if (2 < res.length && res[2] != 0) {
            TextView tv_adress = vi.findViewById(res[2]);
            tv_adress.setText(list.get(position).getAreaName());
        }
//        图片
        if (3 < res.length && res[3] != 0) {
            ImageView iv_logo = vi.findViewById(res[3]);
            // Glide loads the item's image URL and shows its imgV_res drawable as a placeholder.
            GlideApp.with(context).load(list.get(position).getImgV_url()).placeholder(list.get(position).getImgV_res()).into(iv_logo);
        }
//        时间
        if (4 < res.length && res[4] != 0) {
            String time=list.get(position).getTime();
            {
                TextView tv_time = vi.findViewById(res[4]);
                // A null time removes the time view. A recycled row is made visible again when a
                // later item has a time.
                if(time!=null){
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setText(time);
                }else
                    tv_time.setVisibility(View.GONE);
            }
        }
        return vi;
    }
}
