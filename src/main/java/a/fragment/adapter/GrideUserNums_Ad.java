/*
 * Grid adapter that pairs title strings with integer counts, one cell per title. setNums swaps in
 * new counts and triggers a redraw. Titles stay fixed from construction.
 */
package a.fragment.adapter;

import a.law12348.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class GrideUserNums_Ad extends BaseAdapter  {
    /**
     * Shared by all instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    private Context activity;
    private String[] data;
    private int[] nums;
    public GrideUserNums_Ad(Context a,int[] nums, String[] data) {
        activity = a;
        this.data=data;
        this.nums=nums;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setNums(int[] nums){
        this.nums=nums;

        // Asks the grid to rebind its visible cells so the new counts appear.
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null titles array shows an empty grid.
        if (data==null)
            return 0;
        else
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
            vi = inflater.inflate(R.layout.grideusernums_item, null);

//        名称
        if (position<data.length){
            TextView tv_title=vi.findViewById(R.id.tv_title);
            tv_title.setText(data[position]);
        }
//        数量
        if (position <nums.length){
            TextView tv_num = vi.findViewById(R.id.tv_num);
            // Concatenating with "" turns the int into text. Passing the bare int to setText would
            // treat it as a resource id.
            tv_num.setText(nums[position] + "");
        }


        return vi;
    }
}
