/*
 * Grid adapter whose layout is given as resource ids: res[0] is the cell layout and res[1] is the
 * title TextView inside it. Items arrive through noticeChange. Each title gets a rounded
 * background whose color is taken by position from the arr_user_iconColor string array.
 */
package a.fragment.adapter;

import a.fragment.data.Item;
import a.law12348.App;
import a.law12348.R;
import a.util.Tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Gride_ComAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private ArrayList<Item> list;
    private Context context;
    /**
     * res[0] must be a layout id. res[1], if present, must be the id of a TextView in that layout.
     */
    private int[] res;

    public Gride_ComAdapter(Context c, int[] res) {
        context = c;
        this.res = res;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void noticeChange(ArrayList<Item> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // The grid stays empty until noticeChange supplies a list.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)//inflate
            vi = inflater.inflate(res[0], null);


//        title
        if (1 < res.length) {
            TextView tv_title = vi.findViewById(res[1]);
            tv_title.setText(list.get(position).getTitle());
            //        title背景颜色
            String[] colors = context.getResources().getStringArray(R.array.arr_user_iconColor);
            int index = position;
            // Positions past the end of the color list get a random index from
            // Tools.random_minMax(0, colors.length - 1). With 8 colors, position 9 draws a random
            // index, so its color can change on each rebind.
            if (index >= colors.length) {
                index = Tools.random_minMax(0, colors.length - 1);
            }
            // 6dp corner radius in pixels.
            int p = (int) (6 * App.density);
            // Each color string must be in a format Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            int cl = Color.parseColor(colors[index]);
            // A new drawable for each bind keeps cells from sharing one mutable background.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(cl);
            drawable.setCornerRadius(p);
            tv_title.setBackground(drawable);
        }
        return vi;
    }
}
