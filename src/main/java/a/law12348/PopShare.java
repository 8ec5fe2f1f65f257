package a.law12348;

import a.fragment.adapter.grideAdapter;
import a.law12348.wxapi.Util;
import a.util.Configs;
import a.util.Tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Share sheet that slides up from the bottom: WeChat friend, moments, favourites, QQ and QZone.
 * baseTxt is the message text, webUrl the page shared.
 */
public class PopShare extends PopupWindow {
    private Activity activity;
    private String baseTxt;
    private String webUrl;

    public PopShare(Activity activity, String baseTxt, String webUrl) {
        super(activity);
        this.activity = activity;
        this.baseTxt = baseTxt;
        this.webUrl = webUrl;

        View view = LayoutInflater.from(activity).inflate(R.layout.popshare, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.search_focused));
        //从底部弹出的动画
        setAnimationStyle(R.style.AnimBottom);

        int[] iconData = new int[]{
                R.mipmap.share_wechat,
                R.mipmap.share_wechatmoments,
                R.mipmap.share_wechatfavorite,
                R.mipmap.share_qq,
                R.mipmap.share_qzone
        };
        String[] textData = new String[]{"微信好友", "微信朋友圈", "微信收藏", "QQ", "QQ空间"};
        GridView gv = (GridView) view.findViewById(R.id.GridView_line);
        gv.setAdapter(new grideAdapter(activity, iconData, textData));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Positions 0-2 are the WeChat scenes, 3 is QQ and 4 is QZone.
                if (position <= 2) shareToWx(position);
                else shareToQQ(position == 4);
            }
        });
    }

    private void shareToWx(int scene) {
        if (!Tools.isWeixinAvilible(activity)) {
            Tools.notice(activity, "您的手机未安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getString(R.string.app_name);
        msg.description = baseTxt;
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.desk_12348);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 80, 80, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;//0：微信好友；1：微信朋友圈；2：微信收藏
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Configs.wxAppID, true);
        api.registerApp(Configs.wxAppID);
        api.sendReq(req);
    }

    private void shareToQQ(boolean isQzone) {
        if (!Tools.isQQClientAvailable(activity)) {
            Tools.notice(activity, "您的手机未安装QQ");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getString(R.string.app_name));
        params.putString("summary", baseTxt);
        params.putString("targetUrl", webUrl);
        params.putString("appName", activity.getString(R.string.app_name));
        //QQ空间为1，QQ好友为2
        params.putInt("cflag", isQzone ? 1 : 2);
        Tencent mTencent = Tencent.createInstance(Configs.tencentAppID, activity.getApplicationContext());
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onError(UiError e) {
                Tools.notice(activity, "发送错误");
            }

            @Override
            public void onComplete(Object response) {
                Tools.notice(activity, "已完成");
            }

            @Override
            public void onCancel() {
                Tools.notice(activity, "已取消");
            }
        });
    }
}
