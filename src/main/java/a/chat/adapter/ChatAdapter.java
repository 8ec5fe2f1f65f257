/*
 * Each message's type is compared with mineType to choose one of two row layouts, and each row is
 * bound by a ChatViewHolder. setData hides all four content views and shows the one for the
 * message's kind. Avatar and image loads go through the shared main-thread handler, so they run
 * after binding returns. Taps on the avatar, text, image, voice row or file label go to the single
 * registered listener, along with the row's current adapter position.
 */
package a.chat.adapter;

import a.chat.enity.MessageInfo;
import a.chat.ui.activity.ChatRoom;
import a.law12348.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * The chat list: one's own messages on the right (item_chat_send), everyone else's on the left
 * (item_chat_accept). A message shows as text, image, voice (also video) or file, in the order
 * sendMsg picks the kind: content, image URL, file path with a voice time, bare file path.
 */
public class ChatAdapter extends RecyclerArrayAdapter<MessageInfo> {
    /**
     * The view types returned by getViewType and checked in OnCreateViewHolder. The values only
     * need to differ from each other.
     */
    private static final int TYPE_ACCEPT = 1;
    private static final int TYPE_SEND = 2;

    /**
     * Image and avatar loads are posted here, so the list can drop them while it is dragged and
     * redraw (post them again) once it is idle.
     */
    public Handler handler;
    /**
     * Stays null until addItemClickListener is called. Until then, onClick ignores every tap.
     */
    private onItemClickListener itemClickListener;
    /**
     * MessageInfo.type that marks one's own message: Chat uses 2 (peer 1), ChatRoom uses 1
     * (others keep 0).
     */
    private final int mineType;

    public ChatAdapter(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        // Any context that is not a ChatRoom gets 2. For example, in a ChatRoom a message of type
        // 0 is laid out as TYPE_ACCEPT and one of type 1 as TYPE_SEND.
        mineType = (context instanceof ChatRoom) ? 1 : 2;
    }

    public void addItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getViewType(int position) {
        // Any type other than mineType counts as someone else's. In Chat, both 1 and 0 land on the
        // left.
        return getItem(position).getType() == mineType ? TYPE_SEND : TYPE_ACCEPT;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // isSend later picks the right-facing or left-facing voice icon for the placeholder.
        if (viewType == TYPE_SEND) return new ChatViewHolder(parent, R.layout.item_chat_send, true);
        return new ChatViewHolder(parent, R.layout.item_chat_accept, false);
    }

    /**
     * 聊天列表的点击事件，position 为列表中的位置
     */
    public interface onItemClickListener {
        void onHeaderClick(int position);

        void onImageClick(View view, int position);

        void onVoiceClick(ImageView imageView, int position);

        void onTextClick(TextView textView, int position);

        void onFileClick(TextView textView, int position);
    }

    /**
     * Views are looked up once per holder. bound remembers the last message, so setData can tell a
     * rebind of the same object from a new message.
     */
    private class ChatViewHolder extends BaseViewHolder<MessageInfo> implements View.OnClickListener {
        private final boolean isSend;
        private final TextView tvDate;
        private final ImageView imgHeader;
        private final TextView tvContent;
        private final ImageView imgContent;
        private final View layoutVoice;
        private final ImageView imgVoice;
        private final TextView tvVoiceTime;
        private final TextView tvFile;
        private final View progress;
        private final View fail;
        private MessageInfo bound;

        ChatViewHolder(ViewGroup parent, int layout, boolean isSend) {
            super(parent, layout);
            this.isSend = isSend;
            tvDate = $(R.id.chat_item_date);
            imgHeader = $(R.id.chat_item_header);
            tvContent = $(R.id.chat_item_content_text);
            imgContent = $(R.id.chat_item_content_image);
            layoutVoice = $(R.id.chat_item_layout_voice);
            imgVoice = $(R.id.chat_item_voice);
            tvVoiceTime = $(R.id.chat_item_voice_time);
            tvFile = $(R.id.chat_item_file);
            progress = $(R.id.chat_item_progress);
            fail = $(R.id.chat_item_fail);
            imgHeader.setOnClickListener(this);
            tvContent.setOnClickListener(this);
            imgContent.setOnClickListener(this);
            layoutVoice.setOnClickListener(this);
            tvFile.setOnClickListener(this);
        }

        @Override
        public void setData(MessageInfo data) {
            // A null or empty time hides the date header entirely, so only messages that carry a
            // time text show one.
            if (data.getTime() != null && !data.getTime().equals("")) {
                tvDate.setText(data.getTime());
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
            // A rebind of the same message keeps what its views show (the voice icon may be
            // animating); a new message starts from the placeholders.
            boolean isNewItem = data != bound;
            bound = data;
            if (isNewItem) imgHeader.setImageResource(R.mipmap.user_avatar);
            // The load runs later from the handler. The placeholder set just above shows until
            // Glide replaces it.
            load(imgHeader, data.getHeader(), R.mipmap.user_avatar, true);

            // Recycled holders keep the visibility left by their previous message, so all four
            // views are reset before exactly one is shown.
            tvContent.setVisibility(View.GONE);
            imgContent.setVisibility(View.GONE);
            layoutVoice.setVisibility(View.GONE);
            tvFile.setVisibility(View.GONE);
            // Kinds are checked in this order. A message with both content and imageUrl shows only
            // its text.
            if (data.getContent() != null) { //文本
                tvContent.setText(data.getContent());
                tvContent.setVisibility(View.VISIBLE);
            } else if (data.getImageUrl() != null) { //图片
                if (isNewItem) imgContent.setImageResource(R.color.chat_image_bg);
                load(imgContent, data.getImageUrl(), R.color.chat_image_bg, false);
                imgContent.setVisibility(View.VISIBLE);
            } else if (data.getFilepath() != null && data.getVoiceTime() > 0) { //语音、视频
                if (isNewItem)
                    imgVoice.setImageResource(isSend ? R.mipmap.icon_voice_right3 : R.mipmap.icon_voice_left3);
                // The shown length is rounded to whole seconds with a floor of 1. For example,
                // 1400 ms gives 1, 1500 ms gives 2, and 300 ms rounds to 0 but is shown as 1.
                long seconds = Math.max(1, Math.round(data.getVoiceTime() / 1000.0));
                tvVoiceTime.setText(seconds + "\"");
                layoutVoice.setVisibility(View.VISIBLE);
            } else if (data.getFilepath() != null) { //文件
                // Falls back to the full path when no file name label was set.
                tvFile.setText(data.getFileName() != null ? data.getFileName() : data.getFilepath());
                tvFile.setVisibility(View.VISIBLE);
            } else { //没有可显示的内容（如位置消息）
                tvContent.setText("");
                tvContent.setVisibility(View.VISIBLE);
            }

            // Both views are null-checked, so a layout without them still binds. State 3 shows the
            // spinner and state 4 shows the failure mark.
            if (progress != null) progress.setVisibility(data.getSendState() == 3 ? View.VISIBLE : View.GONE);
            if (fail != null) fail.setVisibility(data.getSendState() == 4 ? View.VISIBLE : View.GONE);
        }

        /*图片和头像放到 handler 中加载，列表拖动时可取消*/
        private void load(final ImageView imageView, final String url, final int placeholder, final boolean circle) {
            // Posted runnables run in order on the main thread. After a quick rebind, the newer
            // message's load runs last and its image wins.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    // Glide refuses to start a load for a destroyed Activity, so the load is
                    // skipped once the screen is gone.
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
                    if (url == null || url.equals("")) { //没有地址：取消之前的加载，显示默认图
                        // Clearing cancels any earlier request on this view, so an old image
                        // cannot arrive after the placeholder.
                        Glide.with(context).clear(imageView);
                        imageView.setImageResource(placeholder);
                        return;
                    }
                    RequestOptions options = new RequestOptions().placeholder(placeholder);
                    if (circle) options = options.circleCrop();
                    else options = options.centerCrop();
                    // Avatars are cropped to a circle and content images are center-cropped. Both
                    // show the given placeholder while loading.
                    Glide.with(context).load(url).apply(options).into(imageView);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not at bind time. It is -1 (NO_POSITION) while
            // the row is being removed or has not been laid out yet.
            int position = getAdapterPosition();
            if (itemClickListener == null || position < 0) return;
            if (v == imgHeader) {
                itemClickListener.onHeaderClick(position);
            } else if (v == tvContent) {
                itemClickListener.onTextClick(tvContent, position);
            } else if (v == imgContent) {
                itemClickListener.onImageClick(imgContent, position);
            } else if (v == layoutVoice) {
                // The voice icon is passed instead of the whole row, so the listener can animate
                // the icon during playback.
                itemClickListener.onVoiceClick(imgVoice, position);
            } else if (v == tvFile) {
                itemClickListener.onFileClick(tvFile, position);
            }
        }
    }
}
