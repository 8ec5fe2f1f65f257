/*
 * List adapter for nearby organizations. Each mapOrg row shows the name, category name, address,
 * phone and a distance string. noticeChanged swaps in the items and refreshes the list; before
 * that the list is empty.
 */
package a.fragment.adapter;

import a.fragment.data.mapOrg;
import a.law12348.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class List_nearOrg_Adapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    /**
     * Package-private, unlike the other fields; null until noticeChanged.
     */
    ArrayList<mapOrg> list;
    private Context context;


    public List_nearOrg_Adapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void noticeChanged(ArrayList<mapOrg> list) {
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
        // Returns 0 while the list is unset, so getView only runs with a non-null list.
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_nearorg_adapter, null);


        //title
        TextView tv_title = vi.findViewById(R.id.tv_title);
        tv_title.setText(list.get(i).getName());
//        来自。。。
        TextView tv_from = vi.findViewById(R.id.tv_from);
        tv_from.setText(list.get(i).getOrgCategoryName());
//        位置
        TextView tv_location = vi.findViewById(R.id.tv_location);
        tv_location.setText(list.get(i).getAddress());
//        电话
        TextView tv_tel = vi.findViewById(R.id.tv_tel);
        tv_tel.setText(list.get(i).getPhone());
//        距离
        TextView tv_myDistance = vi.findViewById(R.id.tv_myDistance);
        // The distance is shown as text already formatted by the item.
        tv_myDistance.setText(list.get(i).getsMyDistance());


        return vi;
    }
}
