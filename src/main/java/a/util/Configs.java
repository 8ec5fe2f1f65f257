package a.util;

import com.baidu.mapapi.model.LatLng;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class Configs {
    public static final String wxAppID ="YOUR_WX_APP_ID"; //微信应用标识
    public static final String kAppId = "YOUR_QQ_APP_ID"; //腾讯开放开台申请得到的APPID
    public static final String kAppSecret = "YOUR_QQ_APP_KEY"; //腾讯开放开台申请得到的APPkey
    public static final int range_km = 3; // 获取 附近 律师半径
    /**
     * These strings are key names for stored login data; changing one leaves entries saved under
     * the old key unreadable.
     */
    public static final String save_account = "cnmbfafdasfadsr";  //保存登录账号
    public static final String save_password = "fdj055etegtit3anak";  //保存登录密码
    public static final String save_token = "sfdasfassssaa";  //保存登录令牌
    public static final String save_loginTimes = "faff2rfadfaa";  //保存登录 失败次数
    public static final String save_loginErrTime = "fdafsaf3243s232";  // 保存登录错误时间
    public static final String key_inputUrl = "fadf2afda2f3fa";
    public static final String key_ToNextView = "fafaftonelsxtvie";
    public static final String key_SaveSearchKeys = "gdafarfs3rsfsfsdafdafs"; //保存搜索key
    public static final String dataGroup = "dataGroup";
    public static final int iSmsSecond = 60; //短信 间隔

    /**
     * Both stay null until assigned.
     */
    public static String h5_p1,h5_p2; //线上 的h5 重定向的固定 主 路径
    public static final boolean isSign = false; // 是否为 签名 版本的
    public static final boolean isLogE = true; // 是否为 log E模式

    public static final String shareTitle = "便民咨询平台"; //分享给微信好友 显示的消息
    public static LatLng moveLatLng; //在 地图 view 选中的位置

    /**
     * Tab index from 0 to 3, with 1 as the default.
     */
    public static int flIndex = 1; //设置主view的位置 [默认在1(马上咨询)]  0:找律师 2:资讯 3:个人
    /**
     * Boxed and initially null; unboxing it before assignment throws NullPointerException.
     */
    public static Boolean isGztPage; //设置主view的位置 是否为 GztPage
    /**
     * Also null until assigned.
     */
    public static Boolean isCanBack; // 是否在 主页面点了 BACK键，如果是，下次 返回则关闭app
    public static String cityName = "广州市"; //城市名称
    public static String locationCityCode = ""; //城市code

    public static final boolean isTest = false; //true:测试版本 ，false:线上版本
    public static final boolean isOpenTwoPhase = true; //min91 是否为  命令拼接的手机号码的 单首次接口.

    public static String url = "https://app.legalservice.example";
    public static String inputWebUrl = "http://192.168.124.30:8080/#/"; //输入的 web地址
    public static String socketUrl = "wss://socket.example"; // 律师待接单推送的 websocket 地址

    public static final String url_user_Login  = "/app/v1/api/user/loginSystemPermissionByNew"; //登录
    /**
     * Built once at class load from url; assigning url later does not change shareUrl.
     */
    public static String shareUrl = url+"/app/legal/common/app/toDownloadView"; //分享给微信好友 显示的连接

    public static final String tencentAppID = "YOUR_TENCENT_APP_ID"; //Q Q 分享ID
    public static enum EnumLoginType {
        /**
         * getValue() returns the number given here, not the ordinal: tel_code gives 20 while its
         * ordinal is 1.
         */
        acc_pwd(5),tel_code(20),oauth(60);

        private final int value;
        EnumLoginType(int value){
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    //===========变量===========
    public static LatLng myLatLng = new LatLng(23.160282, 113.275189); //我现在的位置
    /**
     * Null until assigned.
     */
    public static MiPushMessage miPushMsg; //  小米 推送 消息过来的信息
    /**
     * Boxed like isGztPage, but it starts as false rather than null.
     */
    public static Boolean isFromPush = false; //是否是 推送 过来的
    public static String deviceId = "gdsf"; //设备id
    public static String version="1.0.1"; //app版本号

    //==========apk 更新时的 数据==========
    public static String apk_version = ""; //最新版本号
    public static String apk_UpdatesContents = ""; //apk更新的内容
    public static String apk_UpdateUrl = ""; //更新的地址
    public static int apk_isMustUpdate = 0; //是否为 强制更新


    public static String token = "";  //登录令牌
    public static String userData = ""; //用户数据
    public static String h5_who = ""; // 对应h5的 界面
    public static String webTitle = ""; //对应webview的 界面标题
    public static String webUrl = ""; // webview 需要加载的 网页地址
    public static int loginTimes = 0; //登录失败的次数
    public static Boolean isConsult = false; //是否为 在线咨询

    //====操作im=====
    public static String kConsultId = ""; //咨询者id ,当前为咨询者时，则为 user的 id

     /***
      * 0:无权限
      * 1:普通
      * 2:律师
      * 3:管理员(后台状态给到的)
      * 4:仅有聊天室 操作权限的
      * 5:虚拟用户 状态
      * 6:工作人员（具有可以办单的身份）***/
    public static int chatType = 0; //如果为 在线咨询，则是 会话类型，若是 群聊，则是群聊的 权限类型
    public static Boolean chatIng = false;// 目前是否在 拨打 界面

    public static int chatTarget = 1; //当前拨打的目标 0: 未知, 1:个人,2:群
    public static String chatTo_imAcc = "";
    public static String chatTo_headUrl = "";

    public static String chatSelf_imAcc = "";
    public static String chatSelf_imPwd = "";
    public static String chatSelf_headUrl = "";

    public static String chatRoomName = ""; //对应房间名称
    public static String chatRoomId = ""; //对应 群聊的room id
    public static String chatRoomTeacherImAccount = "user1";  //获取 对应 的老师的 im 账号(用于 对应pc端指定的 老师 去处理该问题)
}
