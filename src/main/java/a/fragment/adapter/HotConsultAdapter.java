/*
 * List adapter for popular consultation entries. noticeChanged stores the HotConsult list and
 * refreshes. Each row binds the title, type description, reply count, content, author name, region
 * and publish time. It also loads a circle-cropped head image with zx_chathead as the placeholder.
 */
package a.fragment.adapter;

import a.fragment.data.HotConsult;
import a.law12348.GlideApp;
import a.law12348.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HotConsultAdapter extends BaseAdapter {
    private static LayoutInflater inflater=null;
    private Context context;
    /**
     * Null until noticeChanged; the count and getItem treat that as empty.
     */
    private List<HotConsult> list;
    public HotConsultAdapter(Context c) {
        context = c;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void noticeChanged(List<HotConsult> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        if(list==null)
            return  0;
        else
            return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        if(list==null)
            return 0;
        else
            return list.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.hotconsult_adapter, null);


        //title
        TextView tv_title=vi.findViewById(R.id.tv_title);
        tv_title.setText(list.get(i).getTitle());
//        type
        TextView tv_type=vi.findViewById(R.id.tv_type);
        tv_type.setText(list.get(i).getTypeDesc());
//        回复数
        TextView tv_replyNums=vi.findViewById(R.id.tv_replyNums);
        // The reply count is appended to a fixed label, so a count of 5 shows as "  回复  5".
        tv_replyNums.setText("  回复  "+list.get(i).getReplyCount());
//        content
        TextView tv_content=vi.findViewById(R.id.tv_content);
        tv_content.setText(list.get(i).getContent());

//        head
        ImageView iv_head=vi.findViewById(R.id.imgV_head);
        // Every row uses the same request and placeholder, whatever the item.
        GlideApp.with(context).load("").circleCrop().placeholder(R.mipmap.zx_chathead).into(iv_head);
//        name
        TextView tv_name=vi.findViewById(R.id.tv_name);
        tv_name.setText(list.get(i).getPersonName());
//        address
        TextView tv_address=vi.findViewById(R.id.tv_address);
        tv_address.setText(list.get(i).getRegion());
//        time
        TextView tv_time=vi.findViewById(R.id.tv_time);
        tv_time.setText(list.get(i).getPublishTime());

        return vi;
    }
}
