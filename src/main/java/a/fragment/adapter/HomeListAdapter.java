/*
 * Feeds a ListView from a list of Item, inflating homelist_item once per row view and refilling
 * its three text fields on every getView. The isSource flag, fixed at construction, decides how
 * the from field is rendered, and notice swaps in a new list.
 */
package a.fragment.adapter;

import a.fragment.data.Item;
import a.law12348.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Article list of the discover pages: title, date and, under isSource, the source ("精梳法律"),
 * otherwise the read count kept in from ("经典案例").
 */
public class HomeListAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the one shared inflater with one from its own context.
     */
    private static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<Item> list;
    private boolean isSource;

    public HomeListAdapter(Context c, ArrayList<Item> list, boolean isSource) {
        context = c;
        this.list = list;
        this.isSource = isSource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the list reference and redraws.
     */
    public void notice(ArrayList<Item> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives. getItem and
        // getView index the list directly and expect a position below getCount.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so an id follows the position, not the item, after
        // notice.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        // A recycled row is reused as it is; all three text views are set below on every call, so
        // no text from an earlier item remains.
        if (convertView == null)
            vi = inflater.inflate(R.layout.homelist_item, null);
        Item item = list.get(i);
        TextView tv_title = vi.findViewById(R.id.tv_title);
        tv_title.setText(item.getTitle());
        TextView tv_time = vi.findViewById(R.id.tv_time);
        tv_time.setText(item.getTime());
        TextView tv_from = vi.findViewById(R.id.tv_from);
        // A null from is treated as empty, so the branches below only test its length.
        String from = item.getFrom() == null ? "" : item.getFrom();
        // With isSource, a non-empty from gets the prefix 来源： and an empty one leaves the field
        // blank. Without it, an empty from shows 阅读 0 and "25" shows 阅读 25.
        if (isSource)
            tv_from.setText(from.length() > 0 ? "来源：" + from : "");
        else
            tv_from.setText("阅读 " + (from.length() > 0 ? from : "0"));
        return vi;
    }
}
