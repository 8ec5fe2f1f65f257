/*
 * Runs one chat room screen on the Hyphenate chat SDK (EMClient): it loads the room's stored
 * history, listens for new messages and sends what the input bar produces. Outgoing MessageInfo
 * objects arrive through EventBus into sendMsg, which builds an EMMessage, tags it in
 * setAtt_params and sends it as a group message. Stored and incoming messages go through parseMsg,
 * which turns each EMMessage into a MessageInfo. Teacher messages fill the main list (chatAdapter
 * plus the parallel messageInfos list). Text from anyone else goes into consultList, which is
 * shown in a small top-right overlay and a bottom sheet. parseMsg drops everything while
 * chatAdapter or chatList is null, so initWidget must have run before any message is parsed.
 */
package a.chat.ui.activity;

import a.base.AndroidBug5497Workaround;
import a.base.BaseActivity;
import a.chat.adapter.ChatAdapter;
import a.chat.adapter.CommonFragmentPagerAdapter;
import a.chat.enity.FullImageInfo;
import a.chat.enity.MessageInfo;
import a.chat.ui.fragment.ChatEmotionFragment;
import a.chat.ui.fragment.ChatFunctionFragment;
import a.chat.util.GlobalOnItemClickManagerUtils;
import a.chat.util.MediaManager;
import a.chat.widget.EmotionInputDetector;
import a.chat.widget.NoScrollViewPager;
import a.chat.widget.StateButton;
import a.fragment.adapter.ListAdapter;
import a.fragment.adapter.List_ComAdapter;
import a.fragment.data.mapOrg;
import a.law12348.App;
import a.law12348.GlideApp;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs;
import a.util.EaseCommonUtils;
import a.util.EaseNotifier;
import a.util.MyHttp;
import a.util.Tools;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.NetUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for a classroom group chat. Most of its state is in static fields, so it outlives one
 * instance. onDestroy nulls most of it, but lastDate and lastMsgTime carry over to the next
 * instance; consultList is emptied on each create and refilled from the room's history.
 */
public class ChatRoom extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.chat_list)
    EasyRecyclerView chatList;

    @Bind(R.id.emotion_voice)
    ImageView emotionVoice;
    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.voice_text)
    TextView voiceText;
    @Bind(R.id.emotion_button)
    ImageView emotionButton;
    @Bind(R.id.emotion_add)
    ImageView emotionAdd;
    @Bind(R.id.emotion_send)
    StateButton emotionSend;
    @Bind(R.id.viewpager)
    NoScrollViewPager viewpager;
    @Bind(R.id.emotion_layout)
    RelativeLayout emotionLayout;

    /**
     * These helpers are static, created in initWidget and set back to null in onDestroy.
     */
    private static EmotionInputDetector mDetector;
    private static ArrayList<Fragment> fragments;
    private static ChatEmotionFragment chatEmotionFragment;
    private static ChatFunctionFragment chatFunctionFragment;
    private static CommonFragmentPagerAdapter adapter;
    private static ChatAdapter chatAdapter;
    private static LinearLayoutManager layoutManager;
    /**
     * Throttle flag for sendMsg, true for 1500 ms after each accepted send.
     */
    private static Boolean isSending = false;
    /**
     * Teacher messages in the order they were handed to chatAdapter; the click handlers use an
     * adapter position as an index into this list.
     */
    private static List<MessageInfo> messageInfos;

    /**
     * Last time label shown, as formatted by DateUtils.getTimestampString. A message gets a label
     * only when its formatted time differs from this one. sendMsg and parseMsg share it.
     */
    private static String lastDate = "";
    /**
     * Time of the last message parseMsg handled; a message with exactly the same time is skipped.
     * Nothing in this class resets it.
     */
    public static double lastMsgTime = 0;
    /**
     * Adapters for the top-right overlay and the bottom sheet; both of them display consultList.
     */
    private static List_ComAdapter rightTop_adapter, bottom_adapter;
    private static ListView rightTop_list, bottom_list;
    private static AlertDialog rightTopDialog;
    private static EMMessageListener msgListener;
    /**
     * Non-teacher text from this user's sends and from parseMsg, as mapOrg rows: name holds the
     * text, areaName the sender and time the label, when one was shown.
     */
    private static List<mapOrg> consultList = new ArrayList<>();
    private MyConnectionListener connectionListener;
    // 录音动画的资源id
    int animationRes = 0;
    /**
     * res is the still voice icon, restored when playback ends or another clip starts;
     * animationRes is the animated one, and animView is the icon now animating.
     */
    int res = 0;
    private ImageView animView;
    AnimationDrawable animationDrawable = null;
    private EaseNotifier notifier = null;

    /**
     * Creates an EaseNotifier for this activity with a provider that returns no title, icon or
     * text of its own; its only value is a launch intent that opens ChatRoom.
     */
    void initNotifier() {
        // create the global notifier instance
        notifier = new EaseNotifier(this);
        // set notifier provider
        EaseNotifier.EaseNotificationInfoProvider notifyProvider = new EaseNotifier.EaseNotificationInfoProvider() {

            public String getTitle(EMMessage message) {
                // you can update title here
                return null;
            }

            public int getSmallIcon(EMMessage message) {
                // you can update icon here
                return 0;
            }

            public String getDisplayedText(EMMessage message) {
                return null;
            }

            public String getLatestText(EMMessage message,
                                        int fromUsersNum, int messageNum) {
                return null;
            }

            public Intent getLaunchIntent(EMMessage message) {
                return new Intent(getApplicationContext(), ChatRoom.class);
            }
        };
        notifier.setNotificationInfoProvider(notifyProvider);
    }

    /**
     * 适配6.0 权限检测
     */
    private void checkRecord_Permission() {
        // 检测权限，在6.0系统上需要进行动态权限检测，6.0以下系统只需要加配置即可
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for RECORD_AUDIO with request code 1 when it is not granted; runtime checks
            // apply only from API 23.
            if (ContextCompat.checkSelfPermission(ChatRoom.this, android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请录音权限
                ActivityCompat.requestPermissions(ChatRoom.this,
                        new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求权限集合
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            // On the first permission that is not granted, the whole array is requested with code
            // 101 and the loop stops; with its one entry this is a single check.
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consultList.clear(); // the room's history fills it again
        log("-->onCreate");
        App.initStatus(this,true);
        checkRecord_Permission();
        // The layout must be set before the workaround, ButterKnife.bind and the findViewById
        // calls below.
        setContentView(R.layout.chat);
        // chatType is a global read elsewhere in this class: sendMsg refuses at -1, and any value
        // above 0 makes the back icon ask for confirmation.
        Configs.chatType = 4;
        log("net state=" + EaseCommonUtils.isNetWorkConnected(ChatRoom.this));
        log("isSdcardExist=" + EaseCommonUtils.isSdcardExist());
        initNotifier();
        // The workaround attaches to the root chat layout, so it can only run after
        // setContentView.
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.ll_chat));
        ButterKnife.bind(this);
        // Registering lets MessageEventBus receive MessageInfo events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        chatList = (EasyRecyclerView) findViewById(R.id.chat_list);
        // chatIng stays true until a send error clears it; while it is false, sendMsg refuses and
        // the back icon skips confirmation.
        Configs.chatIng = true;
        // Resets the static throttle, which a previous instance may have left set.
        isSending = false;
        initNavBar();
        // initWidget builds the list and adapters, then starts the history load and the message
        // listener.
        initWidget();
        // The top-right overlay opens at once and stays up for the activity's life; onDestroy
        // dismisses it.
        chatRightTop();
        EMClient.getInstance().chatManager().loadAllConversations();
        // The listener is kept in a field so that onDestroy can remove this same instance.
        EMClient.getInstance().addConnectionListener(connectionListener = new MyConnectionListener());
    }

    /**
     * 初始化导航栏
     */
    private void initNavBar() {
        // The left icon backs out, the title shows Configs.chatRoomName, and both right-hand views
        // route to onClick.
        IconfontView left = (IconfontView) findViewById(R.id.icon_left);
        left.setText(getResources().getString(R.string.font_back));
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_middle)).setText(Configs.chatRoomName);
        ((IconfontView) findViewById(R.id.icon_right)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);

    }

    /**
     * 从右上角弹起
     */
    private void chatRightTop() {
        rightTopDialog = new AlertDialog.Builder(this).create();
        rightTopDialog.show();
        // The dialog is not cancelable, so back or an outside touch cannot close it; only
        // onDestroy dismisses it.
        rightTopDialog.setCancelable(false);
        rightTopDialog.setOwnerActivity(this);
        Window window = rightTopDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.7f;            //透明度
        lp.dimAmount = 0.1f;        //黑暗度
        // Offset and size scale with the screen.
        lp.y = (int) (80 * App.density);
        lp.height = App.h / 3;
        lp.width = App.w / 2;
        // FLAG_NOT_FOCUSABLE keeps input focus with the activity, so the chat edit text can still
        // be typed in while the overlay is showing.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);
        window.setContentView(R.layout.listview_common);
        rightTop_list = (ListView) window.findViewById(R.id.listView);
        // The overlay list starts empty; parseMsg and sendMsg refresh it from consultList.
        initRight_chatListView(rightTop_list);
    }

    /**
     * 从底部弹起 咨询界面
     */
    private void popConsultList() {
        // Bottom sheet holding the full consult list, 3/4 of the screen tall. It is cancelable by
        // back or by touching outside.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.white);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;            //透明度
        lp.dimAmount = 0.6f;        //黑暗度
        // With App.h 1920 the sheet is 1440 px tall, and it is as wide as App.w.
        lp.height = App.h * 3 / 4;
        lp.width = App.w;
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.setAttributes(lp);
        window.setContentView(R.layout.pop_chatroom);
        window.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((TextView) window.findViewById(R.id.tv_1)).setText("课堂咨询");
        bottom_list = (ListView) window.findViewById(R.id.listView);

        // bottomListView fills the list from consultList at once; after that, parseMsg refreshes
        // it whenever bottom_list is set.
        bottomListView(bottom_list, dialog);
    }


    /**
     * 咨询界面 adapter
     */
    private void initRight_chatListView(ListView listView) {
        rightTop_adapter = new List_ComAdapter(this, new int[]{
                R.layout.chat_right_listadapter,
                R.id.tv_chatContent,
                0,
                R.id.imgV_chateader,
        });
        listView.setAdapter(rightTop_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popConsultList();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press quotes the row into the input: the sender, a full-width colon, the
                // text, then a dashed separator line. Sender A with text hi gives 「 A：hi」 followed
                // by the separator. The position indexes consultList, which is what the adapter
                // was last given.
                editText.setText("「 " + consultList.get(position).getAreaName()
                        + "：" + consultList.get(position).getName() + "」\n- - - - - - - - - - - - - - -\n");
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * 底部listView
     */
    private void bottomListView(ListView listView, final AlertDialog dialog) {
        bottom_adapter = new List_ComAdapter(this, new int[]{
                R.layout.chat_bottom_listadapter,
                R.id.chat_item_content_text,
                R.id.tv_name,
                R.id.chat_item_header,
                R.id.chat_item_date,
        });
        listView.setAdapter(bottom_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setText("「 " + consultList.get(position).getAreaName()
                        + "：" + consultList.get(position).getName() + "」\n- - - - - - - - - - - - - - -\n");
                // After quoting, the sheet closes so the input is visible again.
                if (dialog != null) dialog.dismiss();
                return false;
            }
        });

        // Filled right away because parseMsg refreshes this list only when a message arrives.
        if (bottom_adapter != null && bottom_list != null && consultList.size() > 0) {
            bottom_adapter.noticeChanged(consultList);
            bottom_list.smoothScrollToPosition(consultList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                // 返回
                if (Configs.chatIng && Configs.chatType > 0) {
                    new MyHttp().Listen_OkCancel(this, "确定退出课堂吗？退出后将无课堂消息", new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String s) {
                            finish();
                        }

                        @Override
                        public void onErr(String s) {
                        }
                    });
                } else {
                    // Going through onBackPressed gives mDetector the first chance to intercept
                    // the press.
                    onBackPressed();
                }
                break;
            case R.id.tv_right:
                // Tapping the right-hand text does nothing.
                break;
            case R.id.icon_right:
                // 功能菜单
                popMenu();
                break;
        }
    }

    /**
     * 功能菜单
     */
    private void popMenu() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.search_focused);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;            //透明度
        lp.dimAmount = 0.5f;        //黑暗度
        // At density 3.0 the menu is 444 by 798 px and sits 18 px from the right edge and 216 px
        // from the top.
        lp.y = (int) (72 * App.density);
        lp.x = (int) (6 * App.density);
        lp.height = (int) (266 * App.density);
        lp.width = (int) (148 * App.density);
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.setAttributes(lp);

        window.setContentView(R.layout.listview_only);
        ListView listView = (ListView) window.findViewById(R.id.listView);

        String[] menuItem = {"转客服", "转专服", "代预约", "代申办", "生成工单"};
        ListAdapter adapter = new ListAdapter(window.getContext(), menuItem, null, new int[]{R.array.arr_icon_chatMenu, R.array.arr_icon_chatMenuColor});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry does the same thing: it closes the menu and shows a notice.
                dialog.cancel();
                Tools.notice(ChatRoom.this, "建设中");
            }
        });
    }


    /**
     * 发送cmd消息
     */
    private void setCmdMsg(String msg) {
        //创建一条cmd消息
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // The text passed in becomes the CMD body's action, which parseMsg reads on the receiving
        // side.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(msg);
        // This goes to chatTo_imAcc like ordinary sends, but no group chat type is set here,
        // unlike in sendMsg.
        cmdMsg.setTo(Configs.chatTo_imAcc);
        cmdMsg.addBody(cmdBody);

        // It carries the same attributes as ordinary messages, so receivers read id and szFromName
        // the same way.
        setAtt_params(cmdMsg);

        //发送cmd消息
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        //发送消息的回调
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                log("CMD消息发送成功");
            }

            @Override
            public void onError(int i, String s) {
                log(i + "CMD消息发送 error=" + s);
            }

            @Override
            public void onProgress(int i, String s) {
                log(i + "CMD消息发送 status=" + s);
            }
        });
    }

    /**
     * 初始化
     */
    private void initWidget() {
        // Fresh lists for each instance; consultList is deliberately not recreated here.
        messageInfos = new ArrayList<>();
        fragments = new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);
        // Page 0 holds ChatEmotionFragment and page 1 holds ChatFunctionFragment; the pager starts
        // on page 0.
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        // mDetector ties the input bar's views to the chat list; onBackPressed and the scroll
        // listener both call into it.
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(chatList)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceButton(emotionVoice)
                .bindToVoiceText(voiceText)
                .build();

        // Attaches editText to the shared GlobalOnItemClickManagerUtils instance.
        GlobalOnItemClickManagerUtils.getInstance(this)
                .attachToEditText(editText);

        chatAdapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 滚动停止后
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        // Dragging the list closes the emotion panel and the keyboard.
                        mDetector.hideEmotionLayout(false);
                        mDetector.hideSoftInput();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        });

        chatAdapter.addItemClickListener(itemClickListener);

        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //底部布局弹出,聊天列表上滑
                if (oldBottom != -1 && oldBottom > bottom) {
                    // The list shrinks when the keyboard or panel opens. The scroll is posted so
                    // that it runs after the new layout; with 20 items it goes to index 19.
                    chatList.requestLayout();
                    chatList.post(new Runnable() {
                        @Override
                        public void run() {
                            log("chatAdapter.getCount=" + chatAdapter.getCount());
                            chatList.scrollToPosition(chatAdapter.getCount() - 1);
                        }
                    });
                }
            }
        });

        // History loads on a background thread and is parsed later on the UI thread, while the
        // listener added next can deliver live messages before that happens.
        getHostoryMsg();    // 获得会话历史纪录
        getMsgListener();
    }

    /**
     * Receives each MessageInfo posted to the default EventBus on the main thread, so the Handler
     * that sendMsg creates uses the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        log("发送：" + messageInfo.toString());
        sendMsg(messageInfo);
    }

    /**
     * 发送
     */
    private void sendMsg(MessageInfo messageInfo) {
        log("sendMsg chatIng=" + Configs.chatIng + "  Configs.chatType=" + Configs.chatType);
        // Sending is refused once the room has ended, meaning chatType is -1 or chatIng is false;
        // a send error below sets chatIng to false.
        if (Configs.chatType == -1 || !Configs.chatIng) {
            Tools.notice(this, "当前咨询已经结束，只能查看聊天记录");
            return;
        }
        // Throttle: sends at 0 ms and 900 ms produce one message, because the second only scrolls
        // the list; a third send at 1600 ms goes out.
        if (isSending) {
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            return;
        }
        isSending = true;
        Handler handler = new Handler();
        // 1.5秒后允许再次发送
        Runnable task = new Runnable() {
            @Override
            public void run() {
                isSending = false;
                log("3 isSending=" + String.valueOf(isSending));
            }
        };
        handler.postDelayed(task, 1500); //延迟执行task

        log("2 isSending=" + isSending + "  Configs.chatTo_imAcc=" + Configs.chatTo_imAcc + " self=" + Configs.chatSelf_imAcc);

        EMMessage message = null;
        // 创建一条文本消息，content 为消息文字内容
        if (messageInfo.getContent() != null) {
            message = EMMessage.createTxtSendMessage(messageInfo.getContent(), Configs.chatTo_imAcc);
        } else// 如果发送图片消息，imageUri 为图片路径, isOriginal 表示图片是否为原图。
            if (messageInfo.getImageUrl() != null) {
                message = EMMessage.createImageSendMessage(messageInfo.getImageUrl(), false, Configs.chatTo_imAcc);
            } else {
                // 语音
                if (messageInfo.getFilepath() != null && messageInfo.getVoiceTime() > 0) {
                    //  老师 和 学生的 chatSelf_imAcc 不一样
                    log("发消息 课堂讲师 Configs.chatRoomTeacherImAccount=" + Configs.chatRoomTeacherImAccount);
                    // Only the teacher account may send voice; anyone else gets a notice and
                    // nothing is sent.
                    if (!Tools.equals_lower(Configs.chatSelf_imAcc, Configs.chatRoomTeacherImAccount)) {
                        Tools.notice(this, "不能发语音信息");
                        return;
                    }
                    // filePath 为语音文件路径，length 为录音时间(秒)
                    message = EMMessage.createVoiceSendMessage(messageInfo.getFilepath(), (int) messageInfo.getVoiceTime(), Configs.chatTo_imAcc);
                } else if (messageInfo.getFilepath() != null) {
                    message = EMMessage.createFileSendMessage(messageInfo.getFilepath(), Configs.chatTo_imAcc);
                }
            }

        // With no content, image or file, nothing is sent, but isSending stays true until the
        // delayed task clears it.
        if (message == null) return;
        // Attributes are set before sendMessage so that they travel with the message.
        setAtt_params(message);

        String date = DateUtils.getTimestampString(new Date());
        boolean b_time = false;
        // Same label rule as in parseMsg, sharing lastDate, so sent and received messages do not
        // repeat a label.
        if (!date.equals(lastDate)) {
            messageInfo.setTime(date);
            lastDate = date;
            b_time = true;
        }
        messageInfo.setHeader(Configs.chatSelf_headUrl);
        // Type 1 is also the value parseMsg gives to messages from chatSelf_imAcc.
        messageInfo.setType(1);
        messageInfo.setSendState(5);

        // The teacher's own message goes straight into the chat list. Anyone else's goes only into
        // consultList, where an image or file, having no content, leaves the row's name null.
        if (Tools.equals_lower(Configs.chatSelf_imAcc, Configs.chatRoomTeacherImAccount)) {
            // 老师正常消息，加到聊天窗口
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        } else {
            mapOrg org = new mapOrg();
            org.setName(messageInfo.getContent());
            org.setImgV_res(R.mipmap.user_avatar);
            if (MyHttp.userData != null && MyHttp.userData.getName() != null) {
                org.setAreaName(MyHttp.userData.getName());
            }
            if (b_time) {
                org.setTime(date + "");
            }
            consultList.add(org);
            if (rightTop_adapter != null && rightTop_list != null && consultList.size() > 0) {
                rightTop_adapter.noticeChanged(consultList);
                rightTop_list.smoothScrollToPosition(consultList.size() - 1);
            }
        }

        // 设置消息的类型，默认是单聊，如果是群聊，类型为ChatTypeGroupChat
        message.setChatType(EMMessage.ChatType.GroupChat);

        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);

        // 发送消息的回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                log("消息发送成功");
            }

            @Override
            public void onError(int i, String s) {
                log(i + "消息发送 error=" + s);
                if (i == EMError.USER_NOT_LOGIN) {
                    //“User is not login”
                } else if (s.equals("User is not login")) {
                }
                // Any send error ends the room: later sends are refused at the top of this method,
                // and the back icon stops asking for confirmation.
                Configs.chatIng = false;
                Tools.notice(ChatRoom.this, "当前连接已中断，请返回重新进入课堂");
            }

            @Override
            public void onProgress(int i, String s) {
                log(i + "消息发送 status=" + s);
            }
        });
    }

    /**
     * 附加信息 attr
     */
    private void setAtt_params(EMMessage msg) {
        // The sender name is an empty string when no user data is loaded.
        String userName = "";
        if (MyHttp.userData != null && MyHttp.userData.getName() != null) {
            userName = MyHttp.userData.getName();
        }
        // The keys id and szFromName are the ones parseMsg reads back from incoming messages;
        // szType and chatType are fixed values.
        msg.setAttribute("messageId", msg.getMsgId());
        msg.setAttribute("headUrl", Configs.chatSelf_headUrl);      //发送人的头像
        msg.setAttribute("name", userName);                          //发送人的姓名
        msg.setAttribute("id", Configs.chatRoomId);
        msg.setAttribute("szType", 2);                         //课堂
        msg.setAttribute("chatType", 0);
        msg.setAttribute("szFromName", userName);
        msg.setAttribute("szToName", Configs.chatRoomName);
    }

    /**
     * 获得msg listener
     */
    private void getMsgListener() {
        msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //收到消息
                log("收到消息:" + messages);
                // 回到UI线程处理
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseMsg(messages, true);
                    }
                });
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
                log("收到透传消息:" + messages);
                // CMD messages also go through parseMsg, where they only advance lastMsgTime and
                // lastDate.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseMsg(messages, true);
                    }
                });
            }

            // This and the remaining callbacks only log.
            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
                log("收到已读回执:" + messages);
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                //收到已送达回执
                log("收到已送达回执:" + message);
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                //消息被撤回
                log("消息被撤回:" + messages);
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
                log("消息状态变动:" + message + " change=" + change);
            }
        };
        // The listener is added once per instance; the static field lets onDestroy remove the same
        // one.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    /**
     * 获得历史纪录
     */
    private void getHostoryMsg() {
        log("获取所有会话 conversations=" + EMClient.getInstance().chatManager().getAllConversations().toString());

        // Reading the conversation and the database happens off the UI thread; both result lists
        // are handed back to the UI thread together.
        new Thread(new Runnable() {
            public void run() {
                EMConversation conversation = EMClient.getInstance()
                        .chatManager().getConversation(Configs.chatTo_imAcc);
                // With no conversation for chatTo_imAcc, nothing is parsed and the lists stay
                // empty until messages arrive.
                if (conversation != null) {
                    // 获取此会话的所有消息
                    final List<EMMessage> messages = conversation
                            .getAllMessages();
                    log("在线历史消息：" + messages);

                    String msgId = "";
                    // The first in-memory message anchors loadMoreMsgFromDB, which returns up to
                    // 100 stored messages before it.
                    if (messages.size() > 0) {
                        // 从这条消息往前，再加载100条消息
                        msgId = messages.get(0).getMsgId();
                    }
                    final List<EMMessage> msg = conversation
                            .loadMoreMsgFromDB(msgId, 100);
                    log("msg：" + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Older database messages are parsed first, so the list stays in
                                // time order. The first call appends messageInfos to the adapter in
                                // bulk; the second adds its messages one by one, so the history is
                                // not added twice.
                                parseMsg(msg, false);
                                parseMsg(messages, true);
                            } catch (Exception e) {
                                log("parseMsg e=" + e.toString());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 解析 messages
     */
    private void parseMsg(List<EMMessage> messages, Boolean isGetMsg) {
        log(isGetMsg + "接收或历史消息：" + messages.toString());

        try {
            // After onDestroy the static adapter and chatList are null, so late calls from the SDK
            // listener or the history thread stop here.
            if (chatAdapter == null || chatList == null) {
                log("---当前聊天页面 消息多推送的 拦截返回");
                return;
            }

            for (EMMessage m : messages) {
                boolean b_time = false;     // 是否显示了新的时间
                // 无论是重复进入页面（多次IntCmd），还是获得两次历史消息和消息接收
                // 如果有重复消息传递，进行拦截（拦截不了多次接收或对方发的）
                // 这条消息的发送/接收时间
                double msgTime = m.getMsgTime();

                log(msgTime + " lastMsgTime=" + lastMsgTime);
                log("m.getMsgId()=" + m.getMsgId());
                // Duplicate filter that compares each message only with the one handled just
                // before it, across calls. Times 1000, 1000, 2000 keep the first and third; times
                // 1000, 2000, 1000 keep all three.
                if (lastMsgTime == msgTime) {
                    lastMsgTime = msgTime;
                    continue;   // 消息时间的完全相等
                }
                lastMsgTime = msgTime;
                log(msgTime + " 22222=" + lastMsgTime);
                MessageInfo messageInfo = new MessageInfo();

                String msgId = "", fromName = "";
                try {
                    // These read the attributes that setAtt_params writes; when one is missing,
                    // the catch leaves its value empty.
                    msgId = m.getStringAttribute("id", "");
                    try {
                        fromName = m.getStringAttribute("szFromName");
                    } catch (Exception ee) {
                    }
                } catch (Exception e) {
                }
                log(Configs.chatTarget + "  msgId=" + msgId + "  fromName=" + fromName);

                // Own messages get type 1 and this user's avatar; all others keep MessageInfo's
                // defaults.
                if (Tools.equals_lower(m.getFrom(), Configs.chatSelf_imAcc)) {
                    messageInfo.setType(1);     // 我
                    messageInfo.setHeader(Configs.chatSelf_headUrl);
                }
                messageInfo.setLongTime(m.getMsgTime());
                String date = DateUtils.getTimestampString(new Date(m.getMsgTime()));
                log(date + "  lastDate=" + lastDate + "  type=" + m.getType());
                // Of two consecutive messages with the same formatted time, only the first carries
                // a label, and only that one gives its consultList row a time.
                if (!date.equals(lastDate)) {
                    messageInfo.setTime(date);     // 这条聊天时间文字
                    lastDate = date;
                    b_time = true;
                }
                EMMessageBody body = m.getBody();
                //判断消息类型
                switch (m.getType()) {
                    case TXT://文本消息
                        String msg = ((EMTextMessageBody) body).getMessage();
                        log(msg);
                        messageInfo.setContent(msg + "");
                        try {
                            log("Configs.chatTarget=" + Configs.chatTarget + " m.getFrom()=" + m.getFrom()
                                    + " Configs.chatSelf_imAcc=" + Configs.chatSelf_imAcc);
                            // Text from anyone but the teacher becomes a consultList row; the
                            // teacher's text reaches only the chat list below.
                            if (!Tools.equals_lower(m.getFrom(), Configs.chatRoomTeacherImAccount)) {
                                mapOrg org = new mapOrg();
                                org.setName(msg + "");
                                org.setImgV_res(R.mipmap.user_avatar);
                                org.setAreaName(fromName);
                                if (b_time) {
                                    org.setTime(date + "");
                                }
                                consultList.add(org);
                            }
                        } catch (Exception e) {
                            log("list add e=" + e.toString());
                        }
                        break;
                    case IMAGE://图片消息
                        // Only the remote URL is kept; the thumbnail URL and width are just
                        // logged.
                        String url = ((EMImageMessageBody) body).getRemoteUrl();// 对方不一定会发原图
                        String thumbnailUrl = ((EMImageMessageBody) body).getThumbnailUrl();
                        float w = ((EMImageMessageBody) body).getWidth();
                        log("img w=" + w + " url:" + url);
                        log("图片缩略图url:" + thumbnailUrl);
                        messageInfo.setImageUrl(url);
                        break;
                    case LOCATION://位置消息
                        String locationAddress = ((EMLocationMessageBody) body).getAddress();
                        double latitude = ((EMLocationMessageBody) body).getLatitude();
                        double longitude = ((EMLocationMessageBody) body).getLongitude();
                        // The location fields are read but not stored, so a teacher's location
                        // message enters the list without them.
                        break;
                    case VOICE://语音消息
                        long length = ((EMVoiceMessageBody) body).getLength();
                        log("音频文件大小：" + length);
                        log("音频文件名：" + ((EMVoiceMessageBody) body).getFileName());
                        String url_v = ((EMVoiceMessageBody) body).getRemoteUrl();
                        log("音频url：" + url_v);
                        // The URL and length go into filepath and voiceTime, which the voice click
                        // handler plays and checks.
                        messageInfo.setFilepath(url_v);
                        messageInfo.setVoiceTime(length);
                        break;
                    case VIDEO://视频消息
                        long videoSize = ((EMVideoMessageBody) body).getVideoFileLength();
                        log("视频文件大小：" + videoSize);
                        long time = ((EMVideoMessageBody) body).getDuration();
                        log("视频的时间长度: " + time);
                        String videoRemotePath = ((EMVideoMessageBody) body).getRemoteUrl();
                        log("视频remote路径: " + videoRemotePath);
                        String videoThumUrl = ((EMVideoMessageBody) body).getThumbnailUrl();
                        log("视频thumUrl路径: " + videoThumUrl);
                        // Video reuses filepath and voiceTime for its remote URL and duration.
                        messageInfo.setFilepath(videoRemotePath);
                        messageInfo.setVoiceTime(time);
                        break;
                    case FILE://文件消息
                        String fileName = ((EMFileMessageBody) body).getFileName();
                        String fileRemotePath = ((EMFileMessageBody) body).getRemoteUrl();
                        log(fileName + " 文件Url路径: " + fileRemotePath);
                        // Files keep the remote URL, which onFileClick opens, and a prefixed name
                        // for display.
                        messageInfo.setFilepath(fileRemotePath);
                        messageInfo.setFileName("文件：" + fileName);
                        break;
                    case CMD://透传消息
                        EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) body;
                        String action = cmdMsgBody.action();//获取自定义action
                        // A CMD message reaches no list. By this point it has already updated
                        // lastMsgTime and lastDate, so the next real message may get no time
                        // label.
                        continue;
                }

                // Only teacher messages reach the chat list. Live messages (isGetMsg true) go to
                // the adapter one at a time; history stays in messageInfos until the bulk add
                // below.
                if (Tools.equals_lower(m.getFrom(), Configs.chatRoomTeacherImAccount)) {
                    // 老师正常消息，加到聊天列表
                    messageInfos.add(messageInfo);
                    if (isGetMsg) {
                        chatAdapter.add(messageInfo);
                    }
                }
                log("isGetMsg=" + isGetMsg + "  chatAdapter.getCount()=" + chatAdapter.getCount());
            }
            try {
                if (!isGetMsg) {
                    // 如果isGetMsg == false，代表进入了页面，需要加载缓存中所有的留言
                    log("第一次进 加载所有信息");
                    // On the history pass, the whole messageInfos list is pushed into the adapter
                    // at once.
                    chatAdapter.addAll(messageInfos);
                }
                log("isGetMsg=" + isGetMsg + "最后加载数量  chatAdapter.getCount()=" + chatAdapter.getCount());

                if (chatList != null) {
                    // Always ends at the newest item; an empty adapter gives index -1.
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                } else {
                    log("chatList 是空");
                }

                // Redraws even when nothing was added, for example after a batch of CMD messages
                // only.
                chatAdapter.notifyDataSetChanged();

                // Each consult view is refreshed only if it exists and consultList has rows, and
                // it then scrolls to its last row.
                if (rightTop_adapter != null && rightTop_list != null && consultList.size() > 0) {
                    rightTop_adapter.noticeChanged(consultList);
                    rightTop_list.smoothScrollToPosition(consultList.size() - 1);
                }
                if (bottom_adapter != null && bottom_list != null && consultList.size() > 0) {
                    bottom_adapter.noticeChanged(consultList);
                    bottom_list.smoothScrollToPosition(consultList.size() - 1);
                }
            } catch (Exception e) {
                log("listNotice add e=" + e.toString());
            }
        } catch (Exception e) {
            log("parseMsg e=" + e.toString());
        }
    }

    /**
     * 弹律师信息
     */
    private void popLawer() {
        log("Configs.chatTarget=" + Configs.chatTarget);
        // No card is shown when no lawyer data is loaded or when chatTarget is 2.
        if (MyHttp.lawer == null || Configs.chatTarget == 2) return;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.corners_edit_white);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.99f;            //透明度
        lp.dimAmount = 0.5f;        //黑暗度
        // lp.y of -100 moves the centred card 100 px up; with App.w 1080 it is 734 px wide.
        lp.y = -100;
        lp.height = App.h / 2;
        lp.width = (int) (App.w * 0.68);
        window.setAttributes(lp);
        window.setContentView(R.layout.poplawer);
        window.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ImageView imgV_head = (ImageView) window.findViewById(R.id.imgV_head);
        GlideApp.with(this).load(MyHttp.lawer.getHeadUrl()).circleCrop().placeholder(R.mipmap.zx_headimg).into(imgV_head);

        ((TextView) window.findViewById(R.id.tv_layName)).setText(MyHttp.lawer.getLawyerName());
        ((TextView) window.findViewById(R.id.tv_layOffice)).setText(MyHttp.lawer.getOrgTypeDesc());
        ((TextView) window.findViewById(R.id.tv_zxl)).setText(MyHttp.lawer.getConsultationQuantity());
        ((TextView) window.findViewById(R.id.tv_dz)).setText(MyHttp.lawer.getHighPraiseRate() + "%");

        if (MyHttp.lawer.getBusinessList() != null) {
            LinearLayout LL_fl = (LinearLayout) window.findViewById(R.id.LL_fl);
            int num = MyHttp.lawer.getBusinessList().size();
            // At most three business tags: a list of five shows its first three.
            if (num > 3) {
                num = 3;
            }
            for (int i = 0; i < num; i++) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.law_fl_item, LL_fl, false);
                LL_fl.addView(inflate);
                ((TextView) inflate.findViewById(R.id.tv_fl)).setText((CharSequence) MyHttp.lawer.getBusinessList().get(i));
            }
        }
    }

    /**
     * 是否超过3天 约等于70小时
     */
    private Boolean isInvalid(int position) {
        // A stored time of 0 counts as still valid.
        if (messageInfos.get(position).getLongTime() == 0) return false;
        // More than 70 hours old counts as expired: a message from 71 hours ago returns true, one
        // from 69 hours ago returns false.
        if (Tools.hour_TimeDifference(new Date(messageInfos.get(position).getLongTime()), new Date()) > 70) {
            return true;
        }
        return false;
    }

    /**
     * 设置item点击监听
     */

    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(int position) {
            // Positions index messageInfos, so this relies on it holding the same items in the
            // same order as chatAdapter. Only type 1 headers open the lawyer card, and popLawer
            // may still return early.
            if (messageInfos.get(position).getType() == 1) {
                popLawer();
            }
        }

        @Override
        public void onImageClick(View view, int position) {
            // The tapped view's screen position and size go to FullImageActivity as a sticky
            // event, posted before the activity starts; overridePendingTransition(0, 0) turns off
            // the default window animation.
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            FullImageInfo info = new FullImageInfo();
            info.setLocationX(loc[0]);
            info.setLocationY(loc[1]);
            info.setWidth(view.getWidth());
            info.setHeight(view.getHeight());
            info.setImageUrl(messageInfos.get(position).getImageUrl());
            EventBus.getDefault().postSticky(info);
            Intent intent = new Intent(ChatRoom.this, FullImageActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        @Override
        public void onVoiceClick(ImageView imageView, int position) {
            // An expired voice clip is refused before any animation starts.
            if (isInvalid(position)) {
                Tools.notice(ChatRoom.this, "声音超过3天，已失效");
                return;
            }
            // A clip still animating is reset to its still icon before the new one starts.
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }

            // Type 1 uses the left-hand icons and type 2 the right-hand ones; any other type
            // reuses the last pair chosen.
            switch (messageInfos.get(position).getType()) {
                case 1:
                    animationRes = R.drawable.voice_left;
                    res = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    animationRes = R.drawable.voice_right;
                    res = R.mipmap.icon_voice_right3;
                    break;
            }
            animView = imageView;
            animView.setImageResource(animationRes);
            // The cast requires animationRes to be an animation-list drawable.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();

            try {
                MediaManager.playSound(messageInfos.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // animView is the field, so completion resets whichever clip was started
                        // last.
                        animView.setImageResource(res);
                    }
                });
            } catch (Exception e) {
                log("播放语音异常：e=" + e.toString());
            }
        }

        @Override
        public void onTextClick(TextView textView, int position) {
            // 复制内容
            log("onTextClick:" + position);
            // A tap on text copies its full displayed text.
            Tools.copy(ChatRoom.this, textView.getText().toString());
            Tools.notice(ChatRoom.this, "内容已复制到剪切板");
        }

        @Override
        public void onFileClick(TextView textView, int position) {
            if (isInvalid(position)) {
                Tools.notice(ChatRoom.this, "文件已失效");
                return;
            }
            try {
                Configs.webUrl = messageInfos.get(position).getFilepath();
                log("onFileClick:" + position + "  webUrl=" + Configs.webUrl);
                // An empty or missing path stops here. Otherwise the URL goes to any app that
                // handles ACTION_VIEW, and a failure such as having no handler is only logged.
                if (Configs.webUrl == null || Configs.webUrl.equals("")) return;

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(Configs.webUrl);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                log(e.toString());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume chatType=" + Configs.chatType);
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop Configs.chatType=" + Configs.chatType);
    }

    @Override
    public void onBackPressed() {
        // When interceptBackPress returns true, the press is consumed and the activity stays open.
        if (!mDetector.interceptBackPress()) {
            log("-->onBackPressed  super.onBackPressed()");
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        log("-->onDestroy  Configs.chatIng=" + Configs.chatIng);
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);


        // 移除消息监听
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        // With both SDK listeners removed, this instance gets no new callbacks; runnables already
        // posted stop at parseMsg's null guard.
        EMClient.getInstance().removeConnectionListener(connectionListener);


        chatList = null;
        emotionVoice = null;
        editText = null;
        voiceText = null;
        emotionButton = null;
        emotionAdd = null;
        emotionSend = null;
        viewpager = null;
        emotionLayout = null;

        mDetector = null;
        fragments = null;
        chatEmotionFragment = null;
        chatFunctionFragment = null;
        adapter = null;
        // Nulling chatAdapter is what makes any later parseMsg call return early.
        chatAdapter = null;
        layoutManager = null;
        messageInfos = null;
        // The overlay is owned by this activity, so it is dismissed before the activity's window
        // goes away.
        if (rightTopDialog != null) {
            rightTopDialog.dismiss();
            rightTopDialog = null;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; nothing is rebuilt when the configuration changes.
        log("-->onConfigurationChanged");
    }


    /**
     * 连接状态监听
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            log("连接成功 onConnected");
        }

        @Override
        public void onDisconnected(final int error) {
            // Posted to the UI thread because the notices below show UI.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A removed account or a login on another device is only logged; for any other
                    // error, the notice depends on whether a network is available.
                    if (error == EMError.USER_REMOVED) {
                        log("显示帐号已经被移除");
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        log("显示帐号在其他设备登录");
                    } else {
                        if (NetUtils.hasNetwork(ChatRoom.this)) {
                            log("连接不到聊天服务器");
                            Tools.notice(ChatRoom.this, "连接不到聊天服务器");
                        } else {
                            Tools.notice(ChatRoom.this, "当前网络不可用，请检查网络设置");
                            log("当前网络不可用，请检查网络设置");
                        }
                    }
                }
            });
        }
    }
}
