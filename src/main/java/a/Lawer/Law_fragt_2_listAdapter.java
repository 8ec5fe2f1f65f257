/*
 * Supplies an AdapterView with rows built from a list of Law_chat_item. Each row shows an avatar,
 * the name with an optional state name, a chat-type icon whose colour marks whether the chat is
 * still open, a description line and an unread badge. The list is held by reference and replaced
 * only through noticeChanged, which also triggers a redraw; until then getCount reports zero.
 * getView reuses recycled row views, so it sets every per-row property on each call.
 */
package a.Lawer;

import a.law12348.GlideApp;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs;
import a.util.LogTxt;
import a.util.Tools;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Law_fragt_2_listAdapter extends BaseAdapter {


    /**
     * The tag is taken from the class name with Tools.findKeyLast on "."; each message goes to
     * Logcat at error level and also to LogTxt.
     */
    protected void log(String s) {
        String tag = Tools.findKeyLast(getClass().toString(), ".");
        Log.e(tag, "" + s);
        LogTxt.Log(tag + "：" + s);
    }

    private Context context;
    private List<Law_chat_item> list;
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it with one
     * from that call's context.
     */
    private static LayoutInflater inflater = null;

    /**
     * A null list is ignored and the previous data stays; a non-null list is kept by reference, so
     * later edits to it appear only after another notifyDataSetChanged.
     */
    public void noticeChanged(List<Law_chat_item> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public Law_fragt_2_listAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        if (list == null)
            return 0;
        else
            return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        // Zero until the first non-null noticeChanged, so no rows are requested before then.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi_ = convertView;
        // A new row is inflated only when no recycled view is offered; with a null parent, the
        // root layout params in the row XML are not applied.
        if (vi_ == null)
            vi_ = inflater.inflate(R.layout.law_chat_item, null);
        if (list.size() > 0 && position < list.size()) {


            // The next-arrow icon is only hidden here and is never set visible again in this
            // method.
            if (Configs.isConsult)
                vi_.findViewById(R.id.icon_next).setVisibility(View.GONE);

            TextView tv_userName = vi_.findViewById(R.id.tv_userName);
            ImageView img_head = vi_.findViewById(R.id.img_head);
            String head_url = "";
            if (position < list.size())
                head_url = list.get(position).getHeadUrl();
            // Glide shows the user_avatar placeholder while loading and crops the result to a
            // circle.
            GlideApp.with(context).load(head_url).placeholder(R.mipmap.user_avatar).circleCrop().into(img_head);
            if (position < list.size()) {
                String name = list.get(position).getName();
                tv_userName.setText(list.get(position).getStateTypeName() != null ? name + "  " + list.get(position).getStateTypeName() : name);
                IconfontView icon_status = vi_.findViewById(R.id.icon_status);
                // icon and colour by chat type; ended chats keep the layout's grey
                icon_status.setTextColor(context.getResources().getColor(R.color.font_hint));
                // The colour is first reset to font_hint because a recycled row may still carry
                // another row's colour. For example, type 2 with the chat ended shows font_zx_2 in
                // font_hint, while an open type 2 chat turns main_green.
                if (list.get(position).getChatType() == 1) {
                    icon_status.setText(vi_.getResources().getString(R.string.font_zx_1));
                    // Colour is set only for chats still in progress.
                    if (!list.get(position).getChatEnd())
                        icon_status.setTextColor(context.getResources().getColor(R.color.main_red));
                } else if (list.get(position).getChatType() == 2) {
                    icon_status.setText(vi_.getResources().getString(R.string.font_zx_2));
                    if (!list.get(position).getChatEnd())
                        icon_status.setTextColor(context.getResources().getColor(R.color.main_green));
                } else {
                    icon_status.setText(vi_.getResources().getString(R.string.font_zx_0));
                    if (!list.get(position).getChatEnd())
                        icon_status.setTextColor(context.getResources().getColor(R.color.main_blue));
                }

                TextView tv_status = vi_.findViewById(R.id.tv_status);
                tv_status.setText(list.get(position).getConsultationTypeDesc());


                // unread badge is shown without a count
                TextView tv_unReadNums = vi_.findViewById(R.id.tv_unReadNums);
                // Both branches set visibility because a recycled row may come from one that had a
                // badge showing.
                if (list.get(position).getUnReadNums() > 0) {
                    tv_unReadNums.setVisibility(View.VISIBLE);
                    tv_unReadNums.setText("");
                } else
                    tv_unReadNums.setVisibility(View.GONE);
            }


        } else
            log("待咨询加载数据：position=" + position + "  list.size()=" + list.size());

        return vi_;
    }

}
