/*
 * List adapter for rows with a title, an optional iconfont glyph on the left, optional description
 * text on the right and a right arrow. notifyDataChanged replaces titles and descriptions
 * together. The icon resource ids stay as given to the constructor. Consult mode
 * (Configs.isConsult) hides the arrow.
 */
package a.fragment.adapter;

import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//普通的
public class ListAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * Row titles; their length sets the row count.
     */
    private String[] array;
    /**
     * Right-hand texts by position; may be null or shorter than the titles.
     */
    private String[] des;
    /**
     * Ids of string arrays: [0] for glyph codes, [1] for color strings.
     */
    private int[] icon_arr;

    public ListAdapter(Context c, String[] s, String[] des, int[] icon_arr) {
        context = c;
        array = s;
        this.des = des;
        this.icon_arr = icon_arr;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both arrays are swapped before the refresh, so rows rebind against the new data together.
     */
    public void notifyDataChanged(String[] s, String[] des) {
        this.array = s;
        this.des = des;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        if (array == null) {
            return 0;
        } else
            return array.length;
    }

    public Object getItem(int position) {
        if (array == null) {
            // Returns 0 instead of a String when no titles are set.
            return 0;
        }
        return array[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.listitem, null);

//专家model不显示 icon_next
            if(Configs.isConsult){
                vi.findViewById(R.id.icon_next).setVisibility(View.GONE);
            }


//        title
        TextView tv = vi.findViewById(R.id.textView);
        if (array != null)
            tv.setText(array[position]);

        // 左侧的图标
        IconfontView iconfontView = vi.findViewById(R.id.icon);
        // Glyphs and colors come from string-array resources looked up on each bind. If an array
        // has no entry for this position, that attribute is left unchanged.
        if (icon_arr != null) {//有值
            iconfontView.setVisibility(View.VISIBLE);

//            icon
            if (0 < icon_arr.length) {
                String[] iconCodes=context.getResources().getStringArray(icon_arr[0]);
                if(position<iconCodes.length)
                iconfontView.setText(iconCodes[position]);
            }
//            icon颜色
            if(1< icon_arr.length){
                String[] ac=context.getResources().getStringArray(icon_arr[1]);
                if(position<ac.length)
                iconfontView.setTextColor(Color.parseColor(ac[position]));
            }

        } else {//false
            // Without icon ids, the glyph view is removed from the layout.
            iconfontView.setVisibility(View.GONE);
        }

        //右侧 向右箭头
        IconfontView icon_next = vi.findViewById(R.id.icon_next);
        // Arrow visibility follows whether des exists at all, not whether this row has an entry;
        // consult mode keeps it hidden.
        if(null ==des) {//false
            icon_next.setVisibility(View.GONE);
        }else if (!Configs.isConsult) {//有值
            icon_next.setVisibility(View.VISIBLE);
        }


        // 右侧文字
        if(null !=des&&position< des.length) {
            TextView tv_des=vi.findViewById(R.id.tv_des);
            tv_des.setText(des[position]);
            } else ((TextView) vi.findViewById(R.id.tv_des)).setText("");
        return vi;
    }
}
