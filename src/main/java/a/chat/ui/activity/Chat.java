/*
 * Runs one consultation chat between a user (Configs.chatTarget 1) and a lawyer
 * (Configs.chatTarget 2) on the Hyphenate IM SDK, with optional voice or video calls when
 * Configs.chatType is 1 or 2. onCreate binds the views and calls initWidget, which loads stored
 * messages for the current consultation, registers the message listener and sets Configs.chatIng
 * to true; it then starts any requested call and the inactivity timer. Sent and received messages
 * become MessageInfo objects kept in messageInfos and in chatAdapter, and their extension
 * attributes carry the consultation id that filtering and ending depend on. Much state is static
 * or lives in Configs and MyHttp, so it is shared with other pages and with later Chat instances.
 * Ending a consultation runs clickEndChat, which sends an "end" command, tells the server and then
 * runs receiveCmd_end locally; the peer runs receiveCmd_end when that command arrives.
 */
package a.chat.ui.activity;

import a.Lawer.Law_BottomNav_A;
import a.Lawer.Law_Fragt_2_F;
import a.Lawer.Law_chat_item;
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
import a.law12348.App;
import a.law12348.GlideApp;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs;
import a.util.EaseNotifier;
import a.util.MyHttp;
import a.util.Tools;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCallStateChangeListener;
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
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.NetUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.superrtc.sdk.VideoView;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the navigation bar items through onClick; the chat list, input panel and call
 * windows use their own listeners.
 */
public class Chat extends BaseActivity implements View.OnClickListener {
    /**
     * Set first in onCreate and cleared in onDestroy, unless a newer page has replaced it; dialogs
     * use it as their context.
     */
    public static Chat activityInstance;
    /**
     * Static so a later Chat page can find and remove the listener an earlier page registered;
     * getMsgListener removes the old one before adding its own, so this class has at most one
     * listener registered with the chat manager at a time.
     */
    private static EMMessageListener msgListener;
    /**
     * Added in onCreate and removed in onDestroy, so only a living page reacts to connection loss.
     */
    private EMConnectionListener connectionListener;
    /**
     * True between onResume and onStop. It is static, so every Chat instance and every listener
     * sees the same foreground flag. It decides whether top pop-ups, the "consultation ended"
     * notice and the reset of a lawyer's unread count apply.
     */
    private static Boolean isChatPage = false;//是否在聊天页面
    private static Boolean isReceiveApp = false;//是否收到指令
    /**
     * Set to true when any new message is parsed or a call is accepted. The inactivity timer reads
     * and clears it at each check, and a call disconnect closes the call window only while it is
     * true.
     */
    private static Boolean isHaveMsg = false;//是否有消息互动
    /**
     * Toggled by the minimize button of the call window; true while the window is shrunk to its
     * small corner size.
     */
    private static Boolean isVoiceMin = false;
    /**
     * Holds the last timestamp label that was shown. A message gets a time label only when its
     * formatted time differs from this one. Because it is static, the comparison carries over
     * between pages and between history and live messages.
     */
    private static String lastDate = "";//上个收到的时间
    private static Boolean isSending = false;
    private static Boolean isH5_back = false;//是否从H5页面回来，回来后才检查是否结束
    /**
     * Used only when there is no consultId. Stored messages older than this value are then
     * dropped. With the default 0 no stored message is older, so all of them are kept.
     */
    private static double startHistoryTime;//当前页面开始时间戳，没有咨询ID时小于这个时间的历史消息丢弃
    /**
     * Selects the evaluation URL built in toH5PJ and the szType attribute (1 or 0) sent with every
     * message. An incoming message with szType 1 from a new user also sets it to true.
     */
    public static Boolean is1VS1 = false;//是否是指定对象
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
    private EmotionInputDetector mDetector;
    private ArrayList<Fragment> fragments;
    private ChatEmotionFragment chatEmotionFragment;
    private ChatFunctionFragment chatFunctionFragment;
    private CommonFragmentPagerAdapter adapter;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private List<MessageInfo> messageInfos;
    /**
     * consultId is compared with the "id" attribute of messages to filter history and to match end
     * commands. onDestroy sets it to null.
     */
    private String chatTarget_userId, chatTarget_userName, consultId;//对方ID，对方昵称，当前聊天需要接受的消息的ID
    private TextView tv_chatTitle, tv_waiting, tv_middle;//标题，等待提示，标题
    private Boolean isInCalling = false;//是否通话中
    private Boolean isClickBack = false;//是否点击了返回
    /**
     * Sent as the action of a command message. The receiver treats any new command whose action
     * contains "end" as the end of a consultation.
     */
    private String endCmdMsg = "end";
    /**
     * Set to true when an incoming message has szToName "weixin" or a command has the action
     * "wx_start". After that, each text a lawyer sends is also pushed through
     * MyHttp.pushWeixinMsg. Nothing in this class sets it back to false.
     */
    private Boolean isNeedSend_TemplateMsg = false; //是否需要推送微信模板消息
    /**
     * Overwritten from the "userId" attribute of every parsed message, so it holds the value from
     * the last parsed message, or an empty string when the attribute is missing.
     */
    private String fromUserId = ""; //发送消息时要推送给哪个用户
    /**
     * Only compared with the message parsed just before, so a duplicate is skipped only when it
     * arrives straight after its twin.
     */
    private String lastImMsgId;//上一条解析的IM消息ID，防止重复显示

    /**
     * Full-screen call window created by chat_Video_Vocie. The accept handler creates it only
     * while this is null, so one call opens one window.
     */
    private AlertDialog vv_dialog;
    // 通话相关
    protected EMCallSurfaceView opposite_surface;
    protected EMCallSurfaceView local_surface;
    protected EMCallStateChangeListener callStateListener;
    /**
     * "Call connecting" waiting dialog from popCallConnect. It is dismissed when the call is
     * accepted, when dialing fails, when the call window closes and when the inactivity timer ends
     * the consultation.
     */
    private AlertDialog dialog;
    /**
     * Read from the intent. It makes onCreate show the waiting dialog, and it must be true for an
     * accepted call to open the call window.
     */
    private Boolean ispopCallConnect = false;
    /**
     * The voice bubble that is animating now. res is the still frame it must return to, and
     * animationRes is the animation drawable that was put on it.
     */
    private ImageView animView;
    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;
    /**
     * Created in initNotifier and reset in onResume and onStop. parseMsg calls it for every
     * message that is not a command.
     */
    private EaseNotifier notifier = null;
    AudioManager audioManager;
    /**
     * Voice-call stream volume that setSpeekModle reads before each switch.
     */
    int currVolume;
    Vibrator vibrator;
    /**
     * Intent flag. Together with the lawyer role it makes onCreate send a delayed greeting.
     */
    Boolean isStartChat;

    /*聊天列表点击事件*/
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(int position) {
            log("点击头像 position=" + position + "   messageInfos.size()=" + messageInfos.size());
            // parseMsg gives type 1 to messages not sent by this account, so only a tap on the
            // peer's avatar opens the lawyer card.
            if (position >= messageInfos.size()) return;
            if (messageInfos.get(position).getType() == 1) popLawer(); //点击对方头像弹出律师信息
        }

        @Override
        public void onImageClick(View view, int position) {
            log("点击图片 position=" + position + "   messageInfos.size()=" + messageInfos.size());
            if (position >= messageInfos.size()) return;
            String imageUrl = messageInfos.get(position).getImageUrl();
            String filepath = messageInfos.get(position).getFilepath();
            log("onFileClick:" + position + "  imgUrl=" + imageUrl + "  filepath=" + filepath);
            // A non-empty imageUrl wins. Without one, the bubble's filepath is decoded locally by
            // openImg.
            if (imageUrl != null && !imageUrl.equals("")) { //网络图片
                // The bubble's screen position and size travel with the image so the full-image
                // page can start from where the bubble is.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                FullImageInfo fullImageInfo = new FullImageInfo();
                fullImageInfo.setLocationX(location[0]);
                fullImageInfo.setLocationY(location[1]);
                fullImageInfo.setWidth(view.getWidth());
                fullImageInfo.setHeight(view.getHeight());
                log("点击图片 position=" + position + "   messageInfos.size()=" + messageInfos.size());
                if (position < messageInfos.size()) {
                    log(messageInfos.get(position).toString());
                    log("点击图片url=" + imageUrl);
                    fullImageInfo.setImageUrl(imageUrl);
                }
                // Posted as a sticky event before the activity starts, so FullImageActivity can
                // still receive it once it registers.
                EventBus.getDefault().postSticky(fullImageInfo);
                startActivity(new Intent(Chat.this, FullImageActivity.class));
                // Passing 0 for both animations turns off the default activity transition.
                overridePendingTransition(0, 0);
            } else { //本地图片
                openImg(view, filepath);
            }
        }

        @Override
        public void onVoiceClick(final ImageView imageView, int position) {
            log("点击声音 position=" + position + "   messageInfos.size()=" + messageInfos.size());
            if (position >= messageInfos.size()) return;
            // A voice message older than the limit in isInvalid is refused before any playback or
            // animation starts.
            if (isInvalid(position)) {
                Tools.notice(Chat.this, "声音超过3天，已失效");
                return;
            }
            // Returns the bubble that played before to its still frame. This must run before the
            // switch below assigns res for the new bubble, or the old bubble would get the new
            // bubble's frame.
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            // Type 1 is the peer's message (left bubble) and type 2 is this account's (right
            // bubble). Any other type keeps the drawables from the previous tap.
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
            // The cast assumes the animation resource set just above inflates to an
            // AnimationDrawable.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            // The completion listener resets the animView field, not the captured imageView. If
            // another bubble started playing in the meantime, that newer bubble is the one reset.
            MediaManager.playSound(messageInfos.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animView.setImageResource(res);
                }
            });
        }

        @Override
        public void onTextClick(TextView textView, int position) {
            log("onTextClick:" + position);
            // Any tap on a text bubble copies its whole text; there is no selection.
            Tools.copy(Chat.this, textView.getText().toString());
            Tools.notice(Chat.this, "内容已复制到剪切板");
        }

        @Override
        public void onFileClick(TextView textView, int position) {
            log("点击文件 position=" + position + "   messageInfos.size()=" + messageInfos.size());
            if (position >= messageInfos.size()) return;
            if (isInvalid(position)) {
                Tools.notice(Chat.this, "文件已失效");
                return;
            }
            try {
                MessageInfo messageInfo = messageInfos.get(position);
                log(messageInfo.toString());
                String filepath = messageInfo.getFilepath();
                log("onFileClick:" + position + "  filepath=" + filepath);
                // An empty or null path makes the tap do nothing.
                if (filepath == null || filepath.equals("")) return;
                // A path without "http:" or "https:" counts as local. Local paths containing .png,
                // .jpg or .jpeg open in the in-app image viewer; other local files go to the
                // intent built by Tools.openFile.
                if (!filepath.contains("http:") && !filepath.contains("https:")) { //本地文件
                    if (!filepath.contains(".png") && !filepath.contains(".jpg") && !filepath.contains(".jpeg")) {
                        startActivity(Tools.openFile(Chat.this, filepath));
                    } else {
                        openImg(textView, filepath);
                    }
                } else { //网络文件用浏览器打开
                    // Remote files are not downloaded here. The URL is stored in Configs.webUrl
                    // and opened with ACTION_VIEW by whatever app handles it.
                    Configs.webUrl = filepath;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Configs.webUrl));
                    startActivity(intent);
                }
            } catch (Exception e) {
                log("onFileClick e=" + e.toString());
            }
        }
    };

    /**
     * Only the launch intent of the notifier's provider is customized; the title, icon and text
     * methods return null or 0. The intent reopens Chat with SINGLE_TOP, so a Chat already on top
     * gets onNewIntent with the "userId" extra, and onNewIntent compares that extra with
     * Configs.chatTo_imAcc.
     */
    void initNotifier() {
        notifier = new EaseNotifier(this);
        notifier.setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                return null;
            }

            @Override
            public String getLatestText(EMMessage message, int number, int userNumber) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                Log.e("notice", "收到通知：" + message);
                Intent i = new Intent(getApplicationContext(), Chat.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("chatType", Configs.chatType);
                // In a one-to-one chat the peer is the sender. For other chat types the recipient,
                // which is the conversation id, is passed instead.
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    i.putExtra("userId", message.getFrom());
                } else {
                    i.putExtra("userId", message.getTo());
                }
                return i;
            }
        });
    }

    /*开启录音权限*/
    private void checkRecord_Permission() {
        // The request is asynchronous and uses request code 1. This method does not wait for the
        // answer, so the page goes on loading whether or not the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                log("无录音权限");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        // Dialogs built later in onCreate, such as popCallConnect, use activityInstance as their
        // context, so it must be set before them.
        activityInstance = this; //最先获取activity
        Intent intent = getIntent();
        is1VS1 = intent.getBooleanExtra("is1VS1", false);
        ispopCallConnect = intent.getBooleanExtra("ispopCallConnect", false); //是否执行马上拨打电话
        Boolean isZbls = intent.getBooleanExtra("isZbls", false);
        isStartChat = intent.getBooleanExtra("isStartChat", false);//开始咨询
        startHistoryTime = intent.getDoubleExtra("startHistoryTime", 0);//历史消息起始时间
        String chatTarget_imAcc = intent.getStringExtra("chatTarget_imAcc"); //对方IM号
        chatTarget_userId = intent.getStringExtra("chatTarget_userId");
        chatTarget_userName = intent.getStringExtra("chatTarget_userName");
        consultId = intent.getStringExtra("consultId"); //当前咨询ID
        log("--------进入聊天页面收到上个页面传过来的咨询ID consultId=" + consultId);
        String chatTypeName = "";
        // The chatType values 0, 1 and 2 are text, voice and video. Elsewhere only 1 and 2 enable
        // calls, and -1 blocks sending in sendMsg.
        switch (Configs.chatType) {
            case 0:
                chatTypeName = "图文";
                break;
            case 1:
                chatTypeName = "语音";
                break;
            case 2:
                chatTypeName = "视频";
                break;
        }
        if (Configs.chatTarget == 1)
            log("\r\n-->onCreate  --------" + chatTypeName + "聊天，我是用户,聊天对象：" + chatTarget_userName + "  consultId=" + consultId);
        else
            log("\r\n-->onCreate  ---------" + chatTypeName + "聊天，我是律师,聊天对象：" + chatTarget_userName + "  consultId=" + consultId);
        log("is1VS1=" + is1VS1 + "  isStartChat=" + isStartChat + " 传过来的对方IM账号=" + chatTarget_imAcc + " configs.chatTo_imAcc=" + Configs.chatTo_imAcc + "  chatTarget_userId=" + chatTarget_userId + " 咨询中数量=" + MyHttp.userConsultList_ing.size());
        // Binding must come before initWidget, which passes the bound views to the input detector
        // and the list.
        ButterKnife.bind(this);
        // Registering makes this page receive the MessageInfo objects posted to MessageEventBus.
        EventBus.getDefault().register(this);
        chatList = (EasyRecyclerView) findViewById(R.id.chat_list);
        App.initStatus(this, true);
        isSending = false;
        checkRecord_Permission(); //开启录音权限
        // 读取存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            for (String perm : mPermissionList) {
                if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    log("无录音权限 for=" + perm);
                    break;
                }
            }
        }
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //软键盘位移监听
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.ll_chat));
        //初始化导航栏
        initNavBar();
        // initWidget also sets Configs.chatIng to true. The greeting and the timer below depend on
        // that, because sendMsg and runEndChat do nothing once a consultation has ended.
        initWidget();
        //获取聊天环信对话
        EMClient.getInstance().chatManager().loadAllConversations();
        // The listener is kept in a field so onDestroy can remove this exact instance.
        EMClient.getInstance().addConnectionListener(connectionListener = new Chat.MyConnectionListener());//添加一个长链接错误监听器
        // A call is set up only when the intent asked for one and the consultation is voice or
        // video. The user side dials at once, while the lawyer side shows the waiting dialog and
        // answers automatically when the call state becomes CONNECTED.
        if (ispopCallConnect && (Configs.chatType == 1 || Configs.chatType == 2)) {
            //判定语音通话或视频通话
            isInCalling = true; //正在通话中
            popCallConnect();
            if (Configs.chatTarget == 1) {
                toCall(); // 从别的页面拨打时弹出框就直接拨电话
            }
        }
        // 律师端开始咨询
        if (isStartChat && Configs.chatTarget == 2) { //是否律师端开始咨询
            String name = MyHttp.userData != null ? MyHttp.userData.getName() : "";

            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent("您好，我是广东法律服务网网络平台的" + name + "律师，请问有什么法律问题咨询？");

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendMsg(messageInfo);
                }
            }, 2000);
        }
        // Runs the same back logic as the back key. On the user side, with an active consultation,
        // that means the end-consultation prompt.
        if (isZbls) onBackPressed();
        initNotifier();
        vv_AddCallStateListener(); //电话监听
        // Starts the first inactivity check.
        runEndChat(); // 长时间没有消息互动时自动结束咨询
    }

    /* 拨打电话*/
    private void toCall() {
        log(" 用户拨打电话 Configs.chatType=" + Configs.chatType);
        if (Configs.chatType == 1 || Configs.chatType == 2) {
            try {
                String to = Configs.chatTo_imAcc;
                if (Configs.chatType == 2) {
                    EMClient.getInstance().callManager().makeVideoCall(to);
                } else { //语音
                    EMClient.getInstance().callManager().makeVoiceCall(to);
                }
                isInCalling = true;
            } catch (final EMServiceNotReadyException e) {
                e.printStackTrace();
                // The failure is handled on the UI thread: the waiting dialog closes, known error
                // codes get a Chinese message, any other code shows the exception's own message,
                // and isInCalling goes back to false so the back key works again.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        String toast = e.getMessage();
                        log("拨打电话异常 e=" + e.getMessage());
                        if (e.getErrorCode() == 802) { //The_other_is_not_online
                            log("The_other_is_not_online");
                            toast = "客服未在线";
                        } else if (e.getErrorCode() == EMError.USER_NOT_LOGIN) { //Is_not_yet_connected_to_the_server
                            log("Is_not_yet_connected_to_the_server");
                            toast = "连接不到环信服务器";
                        } else if (e.getErrorCode() == EMError.INVALID_USER_NAME) { //illegal_user_name
                            log("illegal_user_name");
                            toast = "客服环信账号无效";
                        } else if (e.getErrorCode() == 801) { //The_other_is_on_the_phone_busy
                            log("The_other_is_on_the_phone_busy");
                            toast = "客服正在通话中";
                        } else if (e.getErrorCode() == 2) { // can_not_connect_chat_server_connection
                            log("can_not_connect_chat_server_connection");
                            toast = "不能连接到咨询服务器";
                        }
                        Toast.makeText(Chat.this, toast, Toast.LENGTH_SHORT).show();
                        isInCalling = false;
                    }
                });
            }
        }
    }

    /*拨打电话 */
    private void popCallConnect() {
        if (isFinishing()) {
            return;
        } else {
            try {
                // The dialog is stored in the field dialog so the call state listener and
                // closeCallPhoneView can dismiss it later.
                dialog = new AlertDialog.Builder(activityInstance).create();
                dialog.show();
                // The dialog can still be closed with the back key, which only logs through the
                // cancel listener.
                dialog.setCanceledOnTouchOutside(false); //禁止dialog 点击外部
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(R.drawable.search_focused);
                window.setWindowAnimations(R.style.AnimBottom);  //添加动画
                window.setGravity(Gravity.CENTER);
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                lp.dimAmount = 0.5F;
                // Width is two thirds of App.w and height half of that.
                lp.width = App.w * 2 / 3;
                lp.height = lp.width / 2;
                window.setAttributes(lp);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        log("关闭弹出");
                    }
                });
                // The custom layout is set after show(), because an AlertDialog installs its own
                // layout the first time it is shown and would replace content set earlier.
                window.setContentView(R.layout.consult_waiting);
                // The call state listener rewrites this text as the connection progresses.
                tv_waiting = (TextView) window.findViewById(R.id.tv_waiting);
                tv_waiting.setText("通话连接中...");
            } catch (Exception e) {
                log("popCallPhone e=" + e.toString());
            }
        }
    }

    /*无互动计时器：用户端14分钟、律师端7分钟没有消息互动时提示，再过2分钟仍无互动则自动结束*/
    private void runEndChat() {
        isHaveMsg = false;
        // Example: a lawyer uses 420 s. If a message arrives at minute 3, the check at minute 7
        // sees isHaveMsg, clears it and starts a new 7-minute wait. So the warning comes after 7
        // to 14 minutes without messages, depending on when the last one arrived.
        int time = Configs.chatTarget == 2 ? 420 : 840; //秒
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The posted runnables are never removed. This check is what stops them once a
                // consultation has ended, even on a page that has since closed, or once a newer
                // page, with its own timer, has replaced this one.
                if (!Configs.chatIng || (activityInstance != null && activityInstance != Chat.this)) return; //聊天已结束，返回
                log("8分钟循环----是否有消息互动 isHaveMsg=" + String.valueOf(isHaveMsg));
                if (isHaveMsg) {
                    isHaveMsg = false;
                    runEndChat(); //继续计时
                } else {
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setContent("自动发送：因双方长时间没有进行咨询互动，本次服务将在2分钟后自动结束");
                    // The warning goes out through sendMsg, which does not set isHaveMsg; only a
                    // message or call event from the peer counts as interaction.
                    sendMsg(messageInfo);
                    isHaveMsg = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!Configs.chatIng || (activityInstance != null && activityInstance != Chat.this)) return; //聊天已结束，返回
                            log("2分钟循环----是否有消息互动 isHaveMsg=" + String.valueOf(isHaveMsg));
                            // A reply during the 2 minutes restarts the full cycle instead of only
                            // cancelling the end.
                            if (isHaveMsg) {
                                isHaveMsg = false;
                                runEndChat(); //继续计时
                            } else {
                                try {
                                    MessageInfo messageInfo = new MessageInfo();
                                    messageInfo.setContent("自动发送：因双方长时间没有进行咨询互动，本次咨询服务自动结束");
                                    sendMsg(messageInfo);
                                    isHaveMsg = false;
                                    // Ends without a prompt: this sends the end command, calls the
                                    // server and runs the local end handling. The call windows are
                                    // closed after that.
                                    clickEndChat(false);
                                    if (vv_dialog != null) {
                                        vv_dialog.dismiss();
                                        vv_dialog = null;
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                } catch (Exception e) {
                                    log("2分钟循环 e=" + e.toString());
                                }
                            }
                        }
                    }, 2 * 60 * 1000);
                }
            }
        }, time * 1000);
    }

    /*导航栏*/
    private void initNavBar() {
        // The left icon is the back button. Pages opened from a push notification hide it.
        IconfontView icon_left = (IconfontView) findViewById(R.id.icon_left);//返回
        icon_left.setText(getResources().getString(R.string.font_back));
        icon_left.setOnClickListener(this);
        log("是否是推送进来的，推送进来的不显示返回按钮 isFromPush=" + Configs.isFromPush);
        if (Configs.isFromPush) icon_left.setVisibility(View.GONE);
        else icon_left.setVisibility(View.VISIBLE);
        tv_middle = (TextView) findViewById(R.id.tv_middle);//标题
        if (chatTarget_userName != null) tv_middle.setText(chatTarget_userName + "");
        IconfontView icon_right = (IconfontView) findViewById(R.id.icon_right);//更多
        // The right icon is hidden but keeps its listener, which opens popMenu. The text button
        // next to it ends the consultation.
        icon_right.setVisibility(View.GONE); //->改为右上结束会话
        icon_right.setOnClickListener(this);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);//结束咨询
        tv_right.setText("结束咨询");
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.icon_left: //返回
                //通话中返回时提示确认是否结束通话
                if (Configs.chatIng && Configs.chatType > 0 && isInCalling) {
                    new MyHttp().Listen_OkCancel(this, "返回会结束当前语音或视频通话，确定结束吗？", new MyHttp.Listener_Ok_Err() {
                        @Override
                        public void onOk(String code) {
                            try {
                                EMClient.getInstance().callManager().endCall(); //结束通话
                                if (local_surface != null) { // no call window yet while still connecting
                                    local_surface.getRenderer().dispose();
                                    local_surface = null;
                                }
                                if (opposite_surface != null) {
                                    opposite_surface.getRenderer().dispose();
                                    opposite_surface = null;
                                }
                                closeCallPhoneView(); //关挂断电话窗口
                                isInCalling = false;
                                onBackPressed();
                            } catch (EMNoActiveCallException e) {
                                log("endCall e=" + e.toString());
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onErr(String desc) {
                        }
                    });
                } else {//正常返回
                    onBackPressed();
                }
                break;
            case R.id.tv_right: //结束会话
                // The end button works only while a consultation is active and asks for
                // confirmation first.
                if (Configs.chatIng) clickEndChat(true);
                else Tools.notice(this, "当前咨询已经结束");
                break;
            case R.id.icon_right: //更多
                popMenu();
                break;
        }
    }

    /*弹出菜单*/
    private void popMenu() {
        if (isFinishing()) {
            return;
        } else {
            // This local dialog is separate from the field dialog used for call connecting, so
            // opening the menu does not affect the call windows.
            AlertDialog dialog = new AlertDialog.Builder(activityInstance).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.search_focused);
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            lp.dimAmount = 0.5F;
            // Size and offsets are in dp scaled by App.density. For example, at density 3 the menu
            // is 444 by 798 px, placed 216 px down and 18 px in from the right.
            lp.y = (int) (72 * App.density);
            lp.x = (int) (6 * App.density);
            lp.height = (int) (266 * App.density);
            lp.width = (int) (148 * App.density);
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.setContentView(R.layout.listview_only);
            ListView listView = (ListView) window.findViewById(R.id.listView);
            String[] arr = new String[]{"转客服", "转专服", "代预约", "代申办", "生成工单"};
            listView.setAdapter(new ListAdapter(window.getContext(), arr, null, new int[]{R.array.arr_icon_chatMenu, R.array.arr_icon_chatMenuColor}));
            // Every menu entry closes the menu and shows the same notice; no entry starts an
            // action.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.cancel();
                    Tools.notice(Chat.this, "建设中");
                }
            });
        }
    }

    /*结束咨询按钮点击和更多菜单结束咨询*/
    private void clickEndChat(Boolean isTip) {
        // Stores the id before anything else runs, so MyHttp can read which consultation to end.
        Configs.kConsultId = consultId; //记录要结束的咨询ID
        if (isTip) { //是否需要提示
            new MyHttp().Listen_OkCancel(this, "您将结束本次咨询服务？", new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String code) {
                    // Order: the peer is told first by the end command, then the server, and the
                    // local handling runs last with a null desc. With a null desc, stateEndNotice
                    // uses its default text.
                    sendCmdMsg(endCmdMsg);
                    httpEndConsult();
                    receiveCmd_end(null, consultId);
                }

                @Override
                public void onErr(String desc) {
                }
            });
        } else {
            sendCmdMsg(endCmdMsg);
            httpEndConsult();
            receiveCmd_end(null, consultId);
        }
    }

    /*接受结束消息: 律师端从咨询中列表移除该咨询，用户端结束当前咨询*/
    private void receiveCmd_end(String desc, String endConsultId) {
        // Lawyer side: endConsultId must not be null; the first in-progress entry with that id is
        // removed, and only then the list is refreshed, the red dot hidden and the end reported.
        // User side: acts only when the id is the open consultation's, both null included.
        log(desc + "-->结束咨询操作 Configs.chatIng=" + Configs.chatIng + "   Configs.chatTarget=" + Configs.chatTarget + "  isChatPage=" + isChatPage);
        // In the lawyer branch, the end of the open consultation shows the end dialog. The end of
        // another consultation only shows a short notice, and only when this page is in the
        // foreground.
        if (Configs.chatTarget == 2) { // 律师端：从咨询中列表移除结束的咨询
            List<Law_chat_item> userConsultList_ing = MyHttp.userConsultList_ing;
            log("1-- userConsultList_ing.size=" + userConsultList_ing.size());
            Boolean isRMdata = false;//是否删除了对象
            for (int i = 0; i < userConsultList_ing.size(); i++) {
                if (endConsultId.equals(userConsultList_ing.get(i).getConsultId())) {
                    MyHttp.userConsultList_ing.remove(i);
                    isRMdata = true;
                    break;
                }
            }
            log("结束的咨询ID是否在咨询中=" + isRMdata + "    删除咨询中后咨询中数量=" + MyHttp.userConsultList_ing.size());
            if (!isRMdata) return;
            //刷新进行中数组
            if (Law_Fragt_2_F.adapter_1 != null) {
                log("通知刷新进行中数组  ing.size=" + MyHttp.userConsultList_ing.size());
                Law_Fragt_2_F.adapter_1.noticeChanged(MyHttp.userConsultList_ing);
            }
            //隐藏底部咨询消息提示红点
            if (Law_BottomNav_A.v_isHaveMsg != null)
                Law_BottomNav_A.v_isHaveMsg.setVisibility(View.GONE);
            log("2-- userConsultList_ing.size=" + MyHttp.userConsultList_ing.size() + "  isChatPage=" + isChatPage);
            if (endConsultId.equals(consultId)) stateEndNotice(desc); //要结束的是当前聊天窗口
            else if (isChatPage) Tools.notice(this, "有用户结束了咨询");
        } else if (TextUtils.equals(endConsultId, consultId)) {//接收结束消息
            // Setting Configs.chatIng to false here at once stops sendMsg and makes pending timer
            // runnables return. The evaluation prompt appears only after the IM logout callback.
            isInCalling = false;
            Configs.chatIng = false;
            new MyHttp().imLogout(this, new MyHttp.Listener() {
                @Override
                public void onDo(String response) {
                    toH5PJ(); // 跳转H5评论
                }
            });
        }
    }

    /*通知服务器结束咨询*/
    public static void httpEndConsult() {
        // No id is passed, so MyHttp chooses what to end (clickEndChat sets Configs.kConsultId
        // first). Both callbacks ignore the result.
        new MyHttp().httpEndConsult(new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String code) {
            }

            @Override
            public void onErr(String desc) {
            }
        });
    }

    /*跳转H5 评价*/
    private void toH5PJ() {
        if (Configs.chatTarget == 2) {//律师端不需要弹出评价
            log("律师端 不需要去评价");
        } else {
            // Without loaded lawyer data no evaluation prompt appears at all.
            if (MyHttp.lawer == null) return;
            new MyHttp().Listen_Ok(this, "去评价", "咨询已结束，您对本次服务是否满意？", new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String code) {
                    if (MyHttp.lawer != null && MyHttp.userData != null) {
                        if (consultId != null) {
                            // evaluateType is 13 for other chat types, 15 when chatType is 1 and
                            // 17 when chatType is 2.
                            int type = 13;
                            if (Configs.chatType == 1) type = 15; // 语音
                            else if (Configs.chatType == 2) type = 17;
                            String h5Url;
                            // The two URLs differ in who is evaluated. For a chosen lawyer it is
                            // chatTarget_userId with source "twzx"; otherwise it is
                            // MyHttp.lawer.getUserId() with source "consult". Values are appended
                            // as they are.
                            if (is1VS1) { // 对指定律师评价
                                h5Url = "myEvaluateMsg?whatePJ=10&souce=twzx&appraisedId=" + chatTarget_userId
                                        + "&orderNumber=" + MyHttp.lawer.getOrderNumber() //订单ID
                                        + "&personId=" + MyHttp.userData.getAccountId() + "&personName=" + MyHttp.userData.getName() //评论人ID和评论人名字
                                        + "&serviceIdRef=" + consultId + "&appraisedName=" + MyHttp.lawer.getLawyerName() //咨询ID 被评论人名称
                                        + "&evaluateType=" + type + "&orgname=" + MyHttp.lawer.getOrgTypeDesc() //evaluateType 图文,语音,视频 orgname-律师事务所类型
                                        + "&time=" + Tools.getCurrentTime(null);
                                Tools.toH5(Chat.this, h5Url, true);
                            } else { // 常规评价
                                h5Url = "myEvaluateMsg?whatePJ=10&source=consult&serviceIdRef=" + consultId
                                        + "&personId=" + MyHttp.userData.getAccountId() + "&personName=" + MyHttp.userData.getName() //评论人ID和评论人名字
                                        + "&appraisedId=" + MyHttp.lawer.getUserId() + "&appraisedName=" + MyHttp.lawer.getLawyerName() //被评论人ID 被评论人名称
                                        + "&evaluateType=" + type + "&orderNumber=" + MyHttp.lawer.getOrderNumber() + "&orgname=" + MyHttp.lawer.getOrgTypeDesc() //evaluateType 图文,语音,视频 orgname-律师事务所类型
                                        + "&time=" + Tools.getCurrentTime(null);
                                Tools.toH5(Chat.this, h5Url, true);
                            }
                            // Marks that an evaluation page was opened, so onResume shows the end
                            // notice when the user comes back.
                            isH5_back = true;
                        } else Tools.notice(activityInstance, "咨询ID为空，不能评价");
                    }
                }

                @Override
                public void onErr(String desc) {

                }
            });
        }
    }

    /*发送透传消息*/
    public void sendCmdMsg(String actionMsg) {
        //创建一条透传消息
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(actionMsg);
        //设置接收方
        cmdMsg.setTo(Configs.chatTo_imAcc);
        //设置消息body
        cmdMsg.addBody(cmdBody);
        setAtt_params(cmdMsg); //设置扩展参数
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        // The status callback is attached after sendMessage, and all of its methods are empty, so
        // the result of the command is not used.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });


    }


    /*初始化输入框部分*/
    private void initWidget() {
        // messageInfos and the adapter are created before the history load, because parseMsg
        // appends to both.
        messageInfos = new ArrayList<>();
        fragments = new ArrayList<>();
        // The emotion fragment is page 0 and the function fragment is page 1 of the input view
        // pager. Page 0 is shown first.
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);
        //对于viewPager的适配器
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        //初始化输入控件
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

        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(editText);


        chatAdapter = new ChatAdapter(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {//滑动监听器
                                         @Override
                                         public void onScrollStateChanged(RecyclerView
                                                                                  recyclerView, int newState) {
                                             // Dragging and settling to idle both drop the adapter
                                             // handler's pending callbacks and redraw the list.
                                             // Dragging also closes the emotion panel and the soft
                                             // keyboard.
                                             switch (newState) {
                                                 case RecyclerView.SCROLL_STATE_SETTLING://滑动到目标位置
                                                     break;
                                                 case RecyclerView.SCROLL_STATE_DRAGGING: //拖动
                                                     if (chatAdapter != null && chatAdapter.handler != null) {
                                                         chatAdapter.handler.removeCallbacksAndMessages(null);
                                                         chatAdapter.notifyDataSetChanged();
                                                     }
                                                     if (mDetector != null) {
                                                         mDetector.hideEmotionLayout(false);
                                                         mDetector.hideSoftInput();
                                                     }
                                                     break;
                                                 case RecyclerView.SCROLL_STATE_IDLE:  //当屏幕停止滚动
                                                     if (chatAdapter != null && chatAdapter.handler != null) {
                                                         chatAdapter.handler.removeCallbacksAndMessages(null);
                                                         chatAdapter.notifyDataSetChanged();
                                                     }
                                                     break;
                                             }
                                         }

                                         @Override
                                         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                             super.onScrolled(recyclerView, dx, dy);
                                         }
                                     }

        );

        chatAdapter.addItemClickListener(itemClickListener);

        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() { //布局改变监听器
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a shrinking layout scrolls to the last message. A growing layout does
                // nothing.
                if (oldBottom != -1 && oldBottom > bottom) { //布局变矮（如弹出键盘）时滚动到底部，-1表示第一次加载
                    chatList.requestLayout();
                    chatList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter == null) log("---1--- chatAdapter=null");
                            if (chatList == null) log("---1--- chatList=null");
                            if (chatList != null && chatAdapter != null) {
                                log("------监听listview加载完毕 chatAdapter.getCount()=" + chatAdapter.getCount());
                                // The item count is read when the post runs, after the layout pass
                                // requested just before, so new items are included.
                                chatList.scrollToPosition(chatAdapter.getCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        //获取历史信息
        getHostoryMsg();
        //开启聊天消息监听
        getMsgListener();
        //咨询进行中
        Configs.chatIng = true; //当前咨询聊天状态
    }

    /**
     * Only one top pop-up exists at a time. popMsg dismisses the previous one before it shows a
     * new one.
     */
    private AlertDialog popMsgDialog = null;// 顶部消息弹框

    /*点击打开本地聊天图片*/
    private void openImg(View v, String thumbPath) {
        try {
            //使用BitmapFactory工厂，把图片的路径转成Bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
            int imgW = bitmap.getWidth();
            // 传入的对象
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            FullImageInfo fullImageInfo = new FullImageInfo();
            fullImageInfo.setLocationX(location[0]);
            fullImageInfo.setLocationY(location[1]);
            fullImageInfo.setWidth(v.getWidth());
            fullImageInfo.setHeight(v.getHeight());
            log("点击图片 imgW=" + imgW);
            // The whole decoded bitmap travels in the sticky event rather than the path.
            fullImageInfo.setBitmap(bitmap);
            EventBus.getDefault().postSticky(fullImageInfo);
            startActivity(new Intent(this, FullImageActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            log("openLocImg e=" + e.toString());
        }
    }

    /*输入框发出的消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo messageInfo) {
        sendMsg(messageInfo);
    }

    /*发送消息：文本、图片、短语音、文件*/
    private void sendMsg(final MessageInfo messageInfo) {
        // Sending needs a chat type other than -1 and an active consultation. Otherwise the only
        // result is a notice, shown only when this page is in the foreground.
        if (Configs.chatType != -1 && Configs.chatIng) {
            EMMessage message = null;
            try {
                // The message kind is chosen by the first field set, in this order: content,
                // imageUrl, filepath with voiceTime above 0, then filepath alone. A MessageInfo
                // with none of them is dropped by the null check below.
                if (messageInfo.getContent() != null) { //文本
                    log("发送文本内容：" + messageInfo.getContent());
                    message = EMMessage.createTxtSendMessage(messageInfo.getContent(), Configs.chatTo_imAcc);
                    // The template push runs only on the lawyer side, after the flag was set by an
                    // incoming message, and goes to fromUserId, which is taken from the last
                    // parsed message.
                    if (isNeedSend_TemplateMsg && Configs.chatTarget == 2 && MyHttp.userData != null) {
                        log("发送微信推送模板消息");
                        String url = Configs.inputWebUrl + "consultation2?lawyerid=" + MyHttp.userData.getLayId();
                        new MyHttp().pushWeixinMsg(null, MyHttp.userData.getName(), messageInfo.getContent(), fromUserId, url, new MyHttp.Listener() {
                            @Override
                            public void onDo(String response) {
                            }
                        });
                    }
                } else if (messageInfo.getImageUrl() != null) { //图片
                    log("发送图片的url=" + messageInfo.getImageUrl());
                    message = EMMessage.createImageSendMessage(messageInfo.getImageUrl(), false, Configs.chatTo_imAcc);
                } else if (messageInfo.getFilepath() != null && messageInfo.getVoiceTime() > 0) { //短语音
                    if (isInCalling) {
                        Tools.notice(this, "通话中不能发短语音消息");
                        return;
                    }
                    int voiceTime = (int) messageInfo.getVoiceTime();
                    log("voiceTime=" + voiceTime);
                    // For example, voiceTime 800 is refused as too short and 1500 is sent with
                    // length 1500. A call in progress blocks voice messages before this check.
                    if (voiceTime < 1000) {
                        Tools.notice(this, "录制时间过短");
                        return;
                    }
                    message = EMMessage.createVoiceSendMessage(messageInfo.getFilepath(), voiceTime, Configs.chatTo_imAcc);
                } else if (messageInfo.getFilepath() != null) { //文件
                    message = EMMessage.createFileSendMessage(messageInfo.getFilepath(), Configs.chatTo_imAcc);
                }
                if (message == null) {
                    log("发送消息为空");
                    return;
                }
                setAtt_params(message);
                // Returns only when both are null; with just one of them null the method goes on.
                if (chatList == null && chatAdapter == null) {
                    log("发送 chatList == null chatAdapter == null  返回");
                    return;
                }
                String timestampString = DateUtils.getTimestampString(new Date());
                if (!timestampString.equals(lastDate)) {
                    messageInfo.setTime(timestampString);
                    lastDate = timestampString;
                }
                messageInfo.setHeader(Configs.chatSelf_headUrl);
                // The message is added as type 2 in state 3 and shown before the SDK send, so the
                // bubble appears at once. The callbacks then change the state on the same object
                // to 5 or 4 and redraw.
                messageInfo.setType(2);
                messageInfo.setSendState(3); //发送中
                messageInfos.add(messageInfo);
                chatAdapter.add(messageInfo);
                if (chatList != null && chatAdapter != null) {
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                }
                EMClient.getInstance().chatManager().sendMessage(message);
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        log("发送成功。" + Configs.chatSelf_imAcc + " 发给 " + Configs.chatTo_imAcc + "   chatAdapter=" + chatAdapter + "  messageInfos=" + messageInfos);
                        // SDK status callbacks are moved to the UI thread before they touch the
                        // adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageInfo.setSendState(5); //发送成功
                                if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        log(code + "消息发送 error=" + error);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageInfo.setSendState(4); //发送失败
                                if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            } catch (Exception e) {
                log("发消息异常 e=" + e.toString());
            }
        } else if (isChatPage) {
            Tools.notice(this, "当前咨询已经结束，只能查看聊天记录");
        }
    }

    /*设置消息扩展参数和推送内容*/
    private void setAtt_params(EMMessage message) {
        // These attributes are what parseMsg reads on the other side: "id" for the consultation,
        // "userId", "szFromName", "szToName" and "szType". "szFromName" is the sender's own name
        // from MyHttp.userData, or an empty string.
        if (message == null) return;
        String toName = chatTarget_userName;
        String selfName = "";
        if (MyHttp.userData != null && MyHttp.userData.getName() != null) selfName = MyHttp.userData.getName();
        int szType = is1VS1 ? 1 : 0;
        message.setAttribute("messageId", message.getMsgId());
        message.setAttribute("headUrl", Configs.chatSelf_headUrl);
        message.setAttribute("name", selfName);
        message.setAttribute("userId", chatTarget_userId);
        message.setAttribute("id", consultId);
        message.setAttribute("szType", szType);
        message.setAttribute("chatType", Configs.chatType);
        message.setAttribute("szFromName", selfName);
        message.setAttribute("szToName", toName);
        JSONObject extObject = new JSONObject();
        try {
            // Only text messages put their text into the push content; every other type uses a
            // fixed phrase. When toName is empty, the push text addresses the reader with a
            // generic word instead.
            String content = message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage() : "您有新的咨询消息";
            extObject.put("em_push_name", selfName);
            extObject.put("em_push_content", "对" + (Tools.isNull(toName) ? "您" : toName) + "说：" + content);
            // Joins the peer's user id and the consultation id with a comma; for example "u1" and
            // "c9" give "u1,c9".
            extObject.put("em_push_account", chatTarget_userId + "," + consultId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (message != null) message.setAttribute("em_apns_ext", extObject);
        log("发送扩展  message=" + message.toString() + "  consultId=" + consultId);
    }

    /*聊天消息监听*/
    private void getMsgListener() {
        // Only the newest page listens; it keeps counting the lawyer's unread messages after it closes.
        if (msgListener != null) EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        // Both normal and command messages go to parseMsg as new messages that are added to the
        // list one by one, on the UI thread. Read, delivered, recalled and changed events are only
        // logged.
        EMClient.getInstance().chatManager().addMessageListener(msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(final List<EMMessage> messages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseMsg(messages, true, true);
                    }
                });
            }

            @Override
            public void onCmdMessageReceived(final List<EMMessage> messages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseMsg(messages, true, true);
                    }
                });
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                log("收到已读回执:" + messages);
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                log("收到已送达回执:" + messages);
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                log("消息被撤回:" + messages);
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                log("消息状态变动:" + message + " change=" + change);
            }
        });
    }

    /*获取历史消息*/
    private void getHostoryMsg() {
        // The conversation is read off the UI thread, and parsing runs back on the UI thread. With
        // no conversation for Configs.chatTo_imAcc, nothing is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(Configs.chatTo_imAcc);
                if (conversation != null) {
                    final List<EMMessage> onlineMsgs = conversation.getAllMessages();
                    // Loads up to 100 stored messages older than the first in-memory message,
                    // using an empty start id when nothing is in memory.
                    final List<EMMessage> historyMsgs = conversation.loadMoreMsgFromDB(onlineMsgs.size() > 0 ? onlineMsgs.get(0).getMsgId() : "", 100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Stored messages are parsed first in one batch (isAddEach false)
                                // and the in-memory ones after them one by one, so older messages
                                // come first in the list.
                                parseMsg(historyMsgs, false, false);
                                parseMsg(onlineMsgs, false, true);
                            } catch (Exception e) {
                                log("getHostoryMsg e=" + e.toString());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /*解析消息 isNewMsg:是否新收到的消息 isAddEach:是否逐条加入列表*/
    private void parseMsg(List<EMMessage> msgs, Boolean isNewMsg, Boolean isAddEach) {
        if (isNewMsg) log("\r\n------------------------------------- 收到消息：" + msgs.toString());
        else log("\r\n>>>>>>>>>>>>>>>> 历史消息：" + msgs.toString());
        try {
            if (isNewMsg) {
                // Every new batch counts as interaction for the inactivity timer and vibrates for
                // 200 ms, even when the batch is later dropped.
                isHaveMsg = true; //有互动
                vibrator.vibrate(200);
                // A batch that arrives while the page is in the foreground but its views are
                // already released is dropped whole.
                if (isChatPage && (chatAdapter == null || chatList == null)) {
                    log("---当前聊天页面 消息多推送的 拦截返回");
                    return;
                }
            }
            log("-------当前咨询ID=" + consultId);
            for (EMMessage message : msgs) {
                double msgTime = message.getMsgTime();
                // Example: with consultId "AB12", a stored message whose "id" is "ab12" is kept,
                // and one with no "id" (read as "") is dropped.
                if (!isNewMsg) { //历史消息只保留当前咨询的
                    try {
                        // With a consultId, a stored message is kept only if its "id" attribute
                        // equals it, ignoring case. Without one, it is kept only if its time is
                        // not earlier than startHistoryTime. If reading the attribute throws, the
                        // message is kept.
                        String hisMsgId = message.getStringAttribute("id", "").toLowerCase();
                        if (Tools.isNull(consultId)) {
                            if (msgTime < startHistoryTime) continue;
                        } else if (hisMsgId != null && !hisMsgId.equals(consultId.toLowerCase())) {
                            log("过滤掉hisMsgId=" + hisMsgId);
                            continue;
                        }
                    } catch (Exception e) {
                        log("历史消息ID 过滤异常 e=" + e.toString());
                    }
                }
                // Live and history parsing share this field.
                if (lastImMsgId != null && lastImMsgId.equals(message.getMsgId())) {
                    log("上条消息相同不显示");
                    continue;
                }
                lastImMsgId = message.getMsgId();
                MessageInfo messageInfo = new MessageInfo();
                String fromName = message.getFrom();
                String msgConsultId = "";
                int szType = -1;
                // 读取扩展参数
                try {
                    msgConsultId = message.getStringAttribute("id", "");
                    fromUserId = message.getStringAttribute("userId", "");
                    fromName = message.getStringAttribute("szFromName", "");
                    String toName = message.getStringAttribute("szToName", "");
                    szType = message.getIntAttribute("szType", 0);
                    if (isNewMsg)
                        log("收到扩展 msgId=" + msgConsultId + " szType(0=客服 1=1VS1 2=微课堂)=" + szType + " fromUserId=" + fromUserId + " fromName=" + fromName + " toName=" + toName);
                    if (toName.equals("weixin")) isNeedSend_TemplateMsg = true;
                } catch (Exception e) {
                    log("获取扩展异常 e=" + e.toString());
                }
                if (isNewMsg)
                    log("chatTarget(1=市民用户，2=律师)=" + Configs.chatTarget + "  是否在聊天页面 isChatPage=" + isChatPage);
                // 律师端：更新咨询中列表
                try {
                    // Lawyer side, non-command messages only. The in-progress list is updated when
                    // there is no page, no consultId, or the message belongs to another
                    // consultation. The matching entry is found by the sender's IM id; for
                    // example, an unread count of 2 becomes 3.
                    if (Configs.chatTarget == 2 && message.getType() != EMMessage.Type.CMD) {
                        if (isNewMsg && (activityInstance == null || Tools.isNull(consultId) || !consultId.equals(msgConsultId))) {
                            Boolean isInList = false;
                            for (int i = 0; i < MyHttp.userConsultList_ing.size(); i++) {
                                Law_chat_item item = MyHttp.userConsultList_ing.get(i);
                                if (item == null || item.getImUserId() == null || !item.getImUserId().equals(message.getFrom()))
                                    continue;
                                log("咨询中列表的 ImUserId=" + item.getImUserId() + "  m.getFrom()=" + message.getFrom() + " Configs.chatTo_imAcc=" + Configs.chatTo_imAcc);
                                log("循环咨询中列表 i=" + i + "    之前未读数=" + item.getUnReadNums());
                                int unReadNums = item.getUnReadNums() + 1;
                                // A message from the open page's peer while the page is in the
                                // foreground resets the count to 0 instead of adding 1.
                                if (isChatPage && message.getFrom().equals(Configs.chatTo_imAcc)) unReadNums = 0;
                                log("写人未读数=" + unReadNums);
                                item.setUnReadNums(unReadNums);
                                if (!Tools.isNull(fromName) && fromName.length() > 0) item.setName(fromName);
                                MyHttp.userConsultList_ing.set(i, item);
                                if (Law_Fragt_2_F.adapter_1 != null)
                                    Law_Fragt_2_F.adapter_1.noticeChanged(MyHttp.userConsultList_ing);
                                if (Law_BottomNav_A.v_isHaveMsg != null)
                                    Law_BottomNav_A.v_isHaveMsg.setVisibility(View.VISIBLE);
                                isInList = true;
                                break;
                            }
                            // A sender not in the list is added at the front with one unread
                            // message. It also lends this page its consultation id, its 1VS1 flag
                            // and its title when the page has none yet.
                            if (!isInList) { //新来的用户加入咨询中列表
                                log("--1对1才有--->新来的用户信息  未在咨询中");
                                if (Tools.isNull(consultId) && !Tools.isNull(msgConsultId)) {
                                    log("1对1新消息 consultId为空，重新赋值为msgID=" + msgConsultId);
                                    consultId = msgConsultId;
                                }
                                if (szType == 1) is1VS1 = true;
                                Law_chat_item item = new Law_chat_item();
                                item.setChatType(0);
                                if (!Tools.isNull(msgConsultId)) item.setConsultId(msgConsultId);
                                item.setImUserId(message.getFrom());
                                log("1vs1 新消息的 imAcc=" + item.getImUserId());
                                if (!Tools.isNull(fromUserId)) item.setId(fromUserId);
                                if (!Tools.isNull(fromName) && fromName.length() > 0) {
                                    item.setName(fromName);
                                    if (chatTarget_userName == null) {
                                        chatTarget_userName = fromName;
                                        tv_middle.setText("" + fromName);
                                    }
                                }
                                if (message.getType() != EMMessage.Type.CMD) item.setUnReadNums(1);
                                else item.setUnReadNums(0);
                                MyHttp.userConsultList_ing.add(0, item);
                                if (Law_Fragt_2_F.adapter_1 != null)
                                    Law_Fragt_2_F.adapter_1.noticeChanged(MyHttp.userConsultList_ing);
                                if (Law_BottomNav_A.v_isHaveMsg != null)
                                    Law_BottomNav_A.v_isHaveMsg.setVisibility(View.VISIBLE);
                            }
                        }
                        // Past this point views are needed. A lawyer page whose views are gone
                        // skips the message instead of adding it.
                        if (chatAdapter == null || chatList == null) {
                            log("---parseMsg--- 环信多次推送中的异常 continue");
                            continue;
                        }
                        String content = "您有新的咨询消息";
                        if (message.getType() == EMMessage.Type.TXT)
                            content = ((EMTextMessageBody) message.getBody()).getMessage();
                        // On the lawyer side, a new message from someone other than the current
                        // peer only shows a top pop-up and is not added to this chat.
                        if (isNewMsg && !Tools.equals_lower(Configs.chatTo_imAcc, message.getFrom())) { //其他用户的消息弹出提示
                            log("不是对方发的消息。当前聊天对方IM号=" + Configs.chatTo_imAcc + " 消息的对方im号=" + message.getFrom());
                            popMsg(fromName, content);
                            continue;
                        }
                    }
                } catch (Exception e) {
                    log("消息加进 询中列表 异常 e=" + e.toString());
                }
                log("Configs.chatSelf_imAcc=" + Configs.chatSelf_imAcc + "    m.getFrom()=" + message.getFrom());
                // The sender is compared with this account ignoring case. A match becomes a
                // right-side bubble with this account's avatar; anything else becomes a left-side
                // bubble with the peer's avatar.
                if (Tools.equals_lower(message.getFrom(), Configs.chatSelf_imAcc)) { //自己发的
                    messageInfo.setType(2);
                    messageInfo.setHeader(Configs.chatSelf_headUrl);
                } else {
                    messageInfo.setType(1);
                    messageInfo.setHeader(Configs.chatTo_headUrl);
                }
                messageInfo.setLongTime(message.getMsgTime());
                String timestampString = DateUtils.getTimestampString(new Date(message.getMsgTime()));
                if (!timestampString.equals(lastDate)) {
                    log(timestampString + "  lastDate=" + lastDate + "  type=" + message.getType());
                    messageInfo.setTime(timestampString);
                    lastDate = timestampString;
                }
                EMMessageBody body = message.getBody();
                // The notifier gets every message except commands, before the type switch.
                if (message.getType() != EMMessage.Type.CMD) notifier.notify(message);
                switch (message.getType()) {
                    case TXT: {
                        String text = ((EMTextMessageBody) body).getMessage();
                        log("文本消息：" + text);
                        messageInfo.setContent("" + text);
                        break;
                    }
                    case IMAGE: {
                        String remoteUrl = ((EMImageMessageBody) body).getRemoteUrl();
                        String thumbnailUrl = ((EMImageMessageBody) body).getThumbnailUrl();
                        log("img w=" + (float) ((EMImageMessageBody) body).getWidth() + " url:" + remoteUrl);
                        log("图片缩略图url:" + thumbnailUrl);
                        messageInfo.setImageUrl(remoteUrl);
                        break;
                    }
                    case VOICE: {
                        log("收到短语音：" + message.toString());
                        long length = ((EMVoiceMessageBody) body).getLength();
                        log("音频文件大小：" + length);
                        // A zero length is replaced by 3000.
                        if (length == 0) length = 3000;
                        log("音频文件名：" + ((EMVoiceMessageBody) body).getFileName());
                        String remoteUrl = ((EMVoiceMessageBody) body).getRemoteUrl();
                        log("音频url：" + remoteUrl);
                        messageInfo.setFilepath(remoteUrl);
                        messageInfo.setVoiceTime(length);
                        break;
                    }
                    case VIDEO: {
                        log("视频文件大小：" + ((EMVideoMessageBody) body).getVideoFileLength());
                        long duration = ((EMVideoMessageBody) body).getDuration();
                        log("视频的时间长度: " + duration);
                        String remoteUrl = ((EMVideoMessageBody) body).getRemoteUrl();
                        log("视频remote路径: " + remoteUrl);
                        log("视频thumUrl路径: " + ((EMVideoMessageBody) body).getThumbnailUrl());
                        messageInfo.setFilepath(remoteUrl);
                        // Video messages reuse the file path and the voice time fields for their
                        // URL and duration.
                        messageInfo.setVoiceTime(duration);
                        break;
                    }
                    // Location values are read but not stored, so the message is added with no
                    // content, image or file set.
                    case LOCATION: {
                        ((EMLocationMessageBody) body).getAddress();
                        ((EMLocationMessageBody) body).getLatitude();
                        ((EMLocationMessageBody) body).getLongitude();
                        break;
                    }
                    case FILE: {
                        String fileName = ((EMFileMessageBody) body).getFileName();
                        String remoteUrl = ((EMFileMessageBody) body).getRemoteUrl();
                        log(fileName + " 文件Url路径: " + remoteUrl);
                        messageInfo.setFilepath(remoteUrl);
                        messageInfo.setFileName("文件：" + fileName);
                        break;
                    }
                    // Commands are never shown. Only a new "end" command runs receiveCmd_end, and
                    // it passes the message's own "id", so only the matching consultation ends.
                    case CMD: { //透传消息不显示
                        isReceiveApp = true;
                        String action = ((EMCmdMessageBody) body).action();
                        String role = "我是用户";
                        if (Configs.chatTarget == 2) role = "我是律师";
                        log(role + ",收到透传内容：" + action);
                        if (action.contains("end") && isNewMsg) {
                            log("当前咨询ID(不在页面是最后咨询ID）=" + consultId);
                            receiveCmd_end("对方已结束本次服务，本次咨询已结束", msgConsultId);
                        }
                        if (action.equals("wx_start")) isNeedSend_TemplateMsg = true;
                        continue;
                    }
                    default:
                        break;
                }
                if (messageInfos != null) {
                    messageInfos.add(messageInfo);
                    log("for循环内消息数量：messageInfos.size()=" + messageInfos.size() + "  chatAdapter.getCount()=" + chatAdapter.getCount());
                } else {
                    log("messageInfos is null");
                }
                // The list always gets the message. The adapter gets it here only when the batch
                // is added one by one; otherwise addAll runs after the loop.
                if (isAddEach && chatAdapter != null) {
                    log("在线消息，分别增加每一条消息");
                    chatAdapter.add(messageInfo);
                }
            }
            if (chatAdapter != null && chatList != null) {
                // addAll passes the whole messageInfos list, not just this batch. This gives no
                // duplicates only because stored history is the first batch parsed into an empty
                // list.
                if (!isAddEach && messageInfos != null) {
                    log("历史消息 增加所有消息（进一次页面只能加载所有消息一次，多次会重复消息）");
                    chatAdapter.addAll(messageInfos);
                }
                if (messageInfos != null)
                    log("解析消息完成：messageInfos.size()=" + messageInfos.size() + "  chatAdapter.getCount()=" + chatAdapter.getCount());
                chatList.scrollToPosition(chatAdapter.getCount() - 1);
            } else {
                log("---parseMsg完成--- 环信多次推送中的异常，返回不刷新页面");
            }
        } catch (Exception e) {
            log("解析消息 e=" + e.toString());
        }
    }

    /*顶部弹出其他用户的消息*/
    private void popMsg(String fromName, String msg) {
        log("popMsg   fromName=" + fromName + "  msg=" + msg + " isChatPage=" + isChatPage);
        if (isFinishing()) return;
        // Pop-ups appear only while a chat page is in the foreground.
        if (!isChatPage) {
            log("非聊天页面，不弹出顶部消息通知");
            return;
        }
        try {
            if (popMsgDialog != null) {
                popMsgDialog.dismiss();
                popMsgDialog = null;
            }
            popMsgDialog = new AlertDialog.Builder(activityInstance).create();
            popMsgDialog.show();
            Window window = popMsgDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.search_focused);
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            lp.dimAmount = 0.5F;
            // For example, at density 3 the margin is 63 px: the pop-up sits 31 px from the top,
            // is App.w minus 126 px wide and 200 px high.
            int margin = (int) (21 * App.density);
            lp.y = margin / 2;
            lp.height = 200;
            lp.width = App.w - margin * 2;
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.setContentView(LayoutInflater.from(activityInstance).inflate(R.layout.pop_msg, null));
            TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
            TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
            tv_name.setText("" + fromName);
            tv_msg.setText("" + msg);
            // Tapping the pop-up closes it and finishes the current Chat page.
            window.findViewById(R.id.ll_msg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popMsgDialog.dismiss();
                    popMsgDialog = null;
                    activityInstance.finish();
                }
            });
        } catch (Exception e) {
            log("弹消息异常 e=" + e.toString());
        }
    }

    /*弹出律师信息*/
    private void popLawer() {
        log("Configs.chatTarget=" + Configs.chatTarget);
        if (isFinishing()) return;
        // Only the user side sees the lawyer card, and only after MyHttp.lawer has been loaded.
        if (MyHttp.lawer != null && Configs.chatTarget != 2) {
            final AlertDialog dialog = new AlertDialog.Builder(activityInstance).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.corners_edit_white);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.99f;
            lp.dimAmount = 0.5F;
            lp.y = -100;
            lp.height = App.h / 2;
            // For example, App.w 1080 gives a width of 734 px, and the height is half of App.h.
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
            if (MyHttp.lawer.getBusinessList() != null) { //最多显示3个业务领域
                LinearLayout LL_fl = (LinearLayout) window.findViewById(R.id.LL_fl);
                int size = MyHttp.lawer.getBusinessList().size();
                // At most the first three business areas are listed.
                if (size > 3) size = 3;
                for (int i = 0; i < size; i++) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.law_fl_item, LL_fl, false);
                    LL_fl.addView(itemView);
                    ((TextView) itemView.findViewById(R.id.tv_fl)).setText((CharSequence) MyHttp.lawer.getBusinessList().get(i));
                }
            }
        }
    }

    /*超过70小时的消息视为失效*/
    private Boolean isInvalid(int position) {
        // A position outside the list and a message with time 0 both count as still valid.
        if (position >= messageInfos.size()) return false;
        if (messageInfos.get(position).getLongTime() == 0) return false;
        return Tools.hour_TimeDifference(new Date(messageInfos.get(position).getLongTime()), new Date()) > 70;
    }

    /*视频语音聊天*/
    private void chat_Video_Vocie() {
        if (isFinishing()) {
            return;
        } else {
            // The status bar is switched for the full-screen call window, and the cancel listener
            // switches it back.
            App.initStatus(this, false);
            try {
                vv_dialog = new AlertDialog.Builder(activityInstance).create();
                vv_dialog.show();
                vv_dialog.setOwnerActivity(this);
                Window window = vv_dialog.getWindow();
                window.setBackgroundDrawableResource(R.drawable.corners_edit_white);
                window.setWindowAnimations(R.style.AnimBottom);  //添加动画
                window.setGravity(Gravity.LEFT | Gravity.TOP);
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.9f;
                lp.dimAmount = 0.6F;
                lp.height = App.h;
                lp.width = App.w;
                // FLAG_NOT_FOCUSABLE keeps input focus off the call window, so key events such as
                // back still reach this activity.
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(lp);
                vv_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        log("vv_dialog onCancel");
                        App.initStatus(Chat.this, true);
                    }
                });
                window.setContentView(R.layout.em_video);
                tv_chatTitle = (TextView) window.findViewById(R.id.tv_chatTitle);
                opposite_surface = (EMCallSurfaceView) window.findViewById(R.id.opposite_surface);
                local_surface = (EMCallSurfaceView) window.findViewById(R.id.local_surface);

                final LinearLayout ll_bottom = (LinearLayout) window.findViewById(R.id.ll_bottom);
                TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
                ImageView imgV_head = (ImageView) window.findViewById(R.id.imgV_head);
                // For video, the two surfaces are handed to the call manager and the video stream
                // is resumed. For voice, the surfaces are hidden, the name from MyHttp.userData is
                // shown under a default avatar, and the voice stream is resumed.
                if (Configs.chatType == 2) {
                    // 设置EMCallViewScaleMode
                    opposite_surface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
                    local_surface.setZOrderMediaOverlay(true);
                    local_surface.setZOrderOnTop(true);

                    EMClient.getInstance().callManager().setSurfaceView(local_surface, opposite_surface);
                    EMClient.getInstance().callManager().resumeVideoTransfer();
                } else {
                    tv_name.setVisibility(View.VISIBLE);
                    imgV_head.setVisibility(View.VISIBLE);
                    imgV_head.setImageResource(R.mipmap.user_avatar);
                    if (MyHttp.userData != null && MyHttp.userData.getName() != null) {
                        tv_name.setText(MyHttp.userData.getName());
                    }
                    EMClient.getInstance().callManager().resumeVoiceTransfer();
                    opposite_surface.setVisibility(View.GONE);
                    local_surface.setVisibility(View.GONE);
                }

                // 窗口最小化
                window.findViewById(R.id.icon_min).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isVoiceMin) {
                            lp.x = App.w;
                            lp.y = (int) (68 * App.density);
                            lp.width = (int) (70 * App.density);
                            lp.height = (int) (95 * App.density);
                            window.setAttributes(lp);
                            local_surface.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                            App.initStatus(Chat.this, true);
                        } else {
                            lp.x = 0;
                            lp.y = 0;
                            lp.width = App.w;
                            lp.height = App.h;
                            window.setAttributes(lp);
                            local_surface.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                            App.initStatus(Chat.this, false);
                        }
                        isVoiceMin = !isVoiceMin;
                    }
                });

                // 点击对方画面恢复全屏
                opposite_surface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lp.x = 0;
                        lp.y = 0;
                        lp.width = App.w;
                        lp.height = App.h;
                        window.setAttributes(lp);
                        local_surface.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        App.initStatus(Chat.this, false);
                    }
                });

                final IconfontView icon_voice = (IconfontView) window.findViewById(R.id.icon_voice);// 静音
                icon_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // isVVing starts true and means voice is being sent, so the first tap
                            // mutes.
                            if (isVVing) {
                                EMClient.getInstance().callManager().pauseVoiceTransfer();
                                icon_voice.setText(getResources().getString(R.string.font_voice_pause));
                                Tools.notice(Chat.this, "已静音");
                            } else {
                                EMClient.getInstance().callManager().resumeVoiceTransfer();
                                icon_voice.setText(getResources().getString(R.string.font_voice));
                                Tools.notice(Chat.this, "已恢复语音");
                            }
                            isVVing = !isVVing;
                        } catch (HyphenateException e) {
                            log(e.toString());
                        }
                    }
                });

                // 挂断
                window.findViewById(R.id.imgV_end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MyHttp().Listen_OkCancel(Chat.this, "您将结束当前视频咨询？", new MyHttp.Listener_Ok_Err() {
                            @Override
                            public void onOk(String code) {
                                try {
                                    EMClient.getInstance().callManager().endCall(); //结束通话
                                    local_surface.getRenderer().dispose();
                                    local_surface = null;
                                    opposite_surface.getRenderer().dispose();
                                    opposite_surface = null;
                                    closeCallPhoneView(); //关挂断电话窗口
                                    clickEndChat(false);
                                } catch (EMNoActiveCallException e) {
                                    log("endCall e=" + e.toString());
                                }
                            }

                            @Override
                            public void onErr(String code) {
                            }
                        });
                    }
                });

                // 听筒/免提切换
                final IconfontView icon_change = (IconfontView) window.findViewById(R.id.icon_change);
                icon_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isHFing starts true, so the first tap switches to the earpiece.
                        if (isHFing) {
                            setSpeekModle(false);
                            icon_change.setText(getResources().getString(R.string.font_voice_tt));
                            Tools.notice(Chat.this, "已切换听筒");
                        } else {
                            setSpeekModle(true);
                            icon_change.setText(getResources().getString(R.string.font_voice_mt));
                            Tools.notice(Chat.this, "已切换免提");
                        }
                        isHFing = !isHFing;
                    }
                });


            } catch (Exception e) {
                log("pop chat_Video_Vocie e=" + e.toString());
            }
        }
    }

    private Boolean isVVing = true;
    private Boolean isHFing = true;

    void setSpeekModle(boolean state) {
        // Saves the current voice-call volume before switching. State true switches the speaker
        // on and raises the voice-call stream to its maximum; state false switches it off and sets
        // the stream to currVolume.
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The audio mode is set before each switch; the speaker and volume then change only
            // when the current speaker state differs from the one asked for.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION); //5.0+ 扬声器调节也是MODE_IN_COMMUNICATION
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }

        if (!audioManager.isSpeakerphoneOn() && state) { //切换成免提
            Tools.notice(this, "免提模式");
            audioManager.setSpeakerphoneOn(true);
            // 声音设置最大
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } else if (audioManager.isSpeakerphoneOn() && !state) {
            Tools.notice(this, "听筒模式");
            audioManager.setSpeakerphoneOn(false);
            // 声音设置回原来水平
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
        }
    }

    //接受通话
    public static void vv_anserCall() {
        try {
            Log.e("vv_anserCall", "---->vv_anserCall");
            EMClient.getInstance().callManager().answerCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
            Log.e("vv_anserCall", "vv_anserCall e=" + e.toString());
        }
    }

    /*音视频 电话长连接监听器*/
    private void vv_AddCallStateListener() {
        log("监听IM长连接  当前登录IM号=" + EMClient.getInstance().getCurrentUser() + "");
        // The SDK calls this listener off the UI thread, so every view change is posted with
        // runOnUiThread. The listener is removed in onBackPressed and onDestroy.
        callStateListener = new EMCallStateChangeListener() {
            public void onCallStateChanged(EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error) {
                log("监听状态callState=" + callState + "   callError=" + error);
                switch (callState) {
                    case CONNECTING: // 正在连接对方
                        log("正在连接对方....");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (tv_chatTitle != null)
                                    tv_chatTitle.setText("正在连接对方....");
                                if (tv_waiting != null)
                                    tv_waiting.setText("正在连接对方....");
                            }
                        });
                        break;
                    case CONNECTED: // 双方已经建立连接
                        log("双方通话建立连接中..1=市民用户，2=律师 Configs.chatTarget=" + Configs.chatTarget);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (tv_chatTitle != null) tv_chatTitle.setText("双方通话连接中....");
                                if (tv_waiting != null) tv_waiting.setText("双方通话连接中....");
                                //律师自动接通
                                if (Configs.chatTarget == 2) vv_anserCall();
                            }
                        });
                        break;
                    // Accepted and resumed states count as interaction, close the waiting dialog
                    // and open the call window, but only if the intent asked for a call and no
                    // call window exists yet.
                    case ACCEPTED: // 电话接通成功
                    case VOICE_RESUME:
                    case VIDEO_RESUME:
                        log("通话连接成功....");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isHaveMsg = true; //有互动
                                if (tv_chatTitle != null)
                                    tv_chatTitle.setText("连接成功：" + Configs.chatTo_imAcc);
                                if (tv_waiting != null)
                                    tv_waiting.setText("连接成功");
                                // 关闭待连接dialog
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // 弹出视频或语音框
                                if (vv_dialog == null && ispopCallConnect) chat_Video_Vocie();
                            }
                        });
                        break;
                    case DISCONNECTED: // 电话断了
                        log("通话已断开....");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // A disconnect closes the call window only while isHaveMsg is
                                // true; otherwise the window stays open.
                                if (isHaveMsg) {
                                    Tools.notice(Chat.this, "通话已断开");
                                    closeCallPhoneView(); //关挂断电话窗口
                                }
                            }
                        });
                        break;
                    case NETWORK_UNSTABLE: // 网络不稳定
                        if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
                            log("无通话数据....");
                        } else {
                            log("网络不稳定....");
                        }
                        break;
                    case NETWORK_NORMAL: // 网络正常
                        log("网络恢复正常....");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (Configs.chatType == 1 && tv_chatTitle != null)
                                    tv_chatTitle.setText("语音通话中");
                                else if (Configs.chatType == 2 && tv_chatTitle != null)
                                    tv_chatTitle.setText("视频通话中");
                            }
                        });
                        break;
                    case NETWORK_DISCONNECTED: // 网络断开了
                        log("网络连接断开....");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tv_chatTitle != null)
                                    tv_chatTitle.setText("网络已断开");
                            }
                        });
                        break;
                    default:
                        log("其他情况");
                        break;
                }

            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    // 关闭挂断电话窗口
    private void closeCallPhoneView() {
        log("挂断电话");
        // Restores the status bar. Clearing isInCalling lets the back key leave the page again.
        App.initStatus(Chat.this, true);

        isInCalling = false;
        if (vv_dialog != null) {
            vv_dialog.dismiss();
            vv_dialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("聊天 -->onResume chatType=" + Configs.chatType);
        // Marks the page as foreground and resets the notifier, which also decides whether a
        // lawyer's unread count is reset by parseMsg.
        isChatPage = true;
        notifier.reset();
        // A call still in progress gets its voice or video stream resumed.
        if (isInCalling) { //通话没有结束时恢复音视频流
            try {
                if (Configs.chatType == 1) {
                    EMClient.getInstance().callManager().resumeVoiceTransfer();
                } else if (Configs.chatType == 2) {
                    EMClient.getInstance().callManager().resumeVideoTransfer();
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        // After returning from the evaluation page of an ended consultation, the end notice is
        // shown once.
        if (!Configs.chatIng && isH5_back) { //当前聊天已结束，且是H5返回来的
            isH5_back = false;
            stateEndNotice(null);
        }
    }

    private void stateEndNotice(String desc) {
        // chatIng and isInCalling are cleared before the dialog, so leaving through onBackPressed
        // is neither refused nor turned into another end prompt.
        Configs.chatIng = false;
        isInCalling = false;  //有可能其他端结束咨询，这时需要在页面中结束通话和咨询
        if (desc == null) desc = "当前咨询已结束，继续留下查看记录？";
        new MyHttp().notice_L_R(this, "提示", desc, "返回", "留下", new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String code) {
            }

            @Override
            public void onErr(String code) {
                // The onErr callback leaves the page through onBackPressed; onOk keeps the page
                // open for reading.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("聊天 -->onStop Configs.chatType=" + Configs.chatType);
        // From here on, pop-ups and foreground notices stop and unread counts are kept.
        isChatPage = false;
        notifier.reset();
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while a call is in progress.
        if (isInCalling) {
            Tools.notice(activityInstance, "通话中，不能返回");
            return;
        } else {
            log("聊天 -->onBackPressed Configs.chatTarget=" + Configs.chatTarget + "  isInCalling=" + isInCalling + "  Configs.chatIng=" + Configs.chatIng);
            // On the user side, with an active consultation, back turns into the end-consultation
            // prompt, and the page stays.
            if (Configs.chatTarget == 1 && Configs.chatIng) { //用户端点击返回直接结束
                if (isInCalling) closeCallPhoneView();
                clickEndChat(true); //需要提示是否结束
                return;
            }

            if (mDetector != null && mDetector.interceptBackPress()) return; // only the open panel closes
            log("-->onBackPressed  super.onBackPressed()");
            // Removing the call listener here stops call events before the page finishes.
            if (callStateListener != null)
                EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
            finish();
            isClickBack = true;
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        log("聊天 -->onDestroy  Configs.chatIng=" + Configs.chatIng);
        super.onDestroy();
        // After this, end commands on the user side compare against null.
        consultId = null;
        if (activityInstance == this) activityInstance = null; // a newer page may have taken its place
        ButterKnife.unbind(this);
        // Unregistering from EventBus stops MessageEventBus from receiving messages. The message
        // listener is not removed here.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);

        if (callStateListener != null)
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        if (local_surface != null) {
            local_surface.getRenderer().dispose();
            local_surface = null;
        }
        if (opposite_surface != null) {
            opposite_surface.getRenderer().dispose();
            opposite_surface = null;
        }
        if (vv_dialog != null) {
            vv_dialog.dismiss();
        }
        if (popMsgDialog != null) {
            popMsgDialog.dismiss();
            popMsgDialog = null;
        }
        // The views and the adapter are set to null so callbacks that still arrive, such as
        // parseMsg from the static message listener or sendMsg from a timer, take their
        // null-checked paths instead of touching released views.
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
        chatAdapter = null;
        layoutManager = null;
        messageInfos = null;
        isReceiveApp = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log("-->onConfigurationChanged");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The "userId" extra comes from the notifier's launch intent.
        String username = intent.getStringExtra("userId");
        log("-->onNewIntent username=" + username + "  Configs.chatTo_imAcc=" + Configs.chatTo_imAcc);
        // An intent for the same peer stays on this page. An intent for another peer finishes this
        // page and starts a new Chat with that intent.
        if (Configs.chatTo_imAcc.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
        // On the lawyer side, opening a chat this way hides the bottom red dot.
        if (Configs.chatTarget == 2) { //律师接收消息聊天隐藏底部提示红点
            if (Law_BottomNav_A.v_isHaveMsg != null)
                Law_BottomNav_A.v_isHaveMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        log("111---onSaveInstanceState");
    }

    /*activity被系统杀掉的时候会调用，最小化被杀掉及被系统杀掉*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log("最小化或被杀掉后调---onSaveInstanceState");
    }

    /*环信账号在线监听*/
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            log("IM长连接监听 onConnected");
        }

        /**
         * Runs on the UI thread. A removed account only gets a notice. A login on another device
         * ends the consultation without a prompt and shows an OK notice. Any other error shows a
         * notice only when there is no network.
         */
        @Override
        public void onDisconnected(final int error) {
            Chat.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == EMError.USER_REMOVED) {
                        Tools.notice(Chat.this, "您的IM帐号已经被移除");
                        log("长连接中监听...您的IM帐号已经被移除");
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        log("显示帐号在其他设备登录");
                        clickEndChat(false);
                        try {
                            Tools.noticeClickOK(Chat.this, "您的IM帐号在其他设备登录，本次服务已结束");
                        } catch (Exception e) {
                        }
                    } else {
                        if (!NetUtils.hasNetwork(Chat.this)) {
                            log("长连接中监听...当前网络不可用，请检查网络设置");
                            Tools.notice(Chat.this, "当前网络不稳定，咨询可能异常");
                        }
                    }
                }
            });
        }
    }


}
