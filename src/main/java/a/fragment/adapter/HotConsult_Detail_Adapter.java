/*
 * Detail-list counterpart of HotConsultAdapter for HotConsult items. Each row binds only the
 * content, author name and publish time, plus the same circle-cropped placeholder head image. Data
 * arrives through noticeChanged, which refreshes the list.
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

public class HotConsult_Detail_Adapter extends BaseAdapter {
    /**
     * Shared by all instances and reset by each constructor call.
     */
    private static LayoutInflater inflater=null;
    private Context context;
    /**
     * Null until noticeChanged; getCount then reports 0.
     */
    private List<HotConsult> list;
    public HotConsult_Detail_Adapter(Context c) {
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
            vi = inflater.inflate(R.layout.hotconsult_detail_adapter, null);


//        content
        TextView tv_content=vi.findViewById(R.id.tv_content);
        tv_content.setText(list.get(i).getContent());

//        head
        ImageView iv_head=vi.findViewById(R.id.imgV_head);
        GlideApp.with(context).load("").circleCrop().placeholder(R.mipmap.zx_chathead).into(iv_head);
//        name
        TextView tv_name=vi.findViewById(R.id.tv_name);
        tv_name.setText(list.get(i).getPersonName());
//        time
        TextView tv_time=vi.findViewById(R.id.tv_time);
        tv_time.setText(list.get(i).getPublishTime());

        return vi;
    }
}
