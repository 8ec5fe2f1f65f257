/*
 * Bridges a WebView page to the app: each @JavascriptInterface method can be called from page
 * script, and either returns session values held in static Configs fields or acts on the hosting
 * Activity. goAndroid routes navigation requests. For the chat room class it runs a chain of
 * callbacks: startTopic, then signIn with the IM credentials in Configs, then joinChatRoom, which
 * records the room in Configs and opens ChatRoom.
 */
package a.law12348;

import a.chat.ui.activity.ChatRoom;
import a.util.Configs;
import a.util.MyHttp;
import a.util.Tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

public class AndroidToJs {
	private Activity mContext;
	private View mView;

	public AndroidToJs(Activity context, View view) {
		mContext = context;
		mView = view;
	}

	@JavascriptInterface
	public String token() {// 把得到的token返回给网页
		return Configs.token;
	}

	@JavascriptInterface
	public String userData() {// 把得到的user返回给网页
		return Configs.userData;
	}

	@JavascriptInterface
	public String deviceId() {// 把得到的deviceId返回给网页
		return Configs.deviceId;
	}

	@JavascriptInterface
	public int loginState() {// 把得到的登录状态返回给网页，1为已登录，0为未登录
		// Returns 1 only when Configs.token is non-empty and MyHttp.userData is set; an empty
		// token alone gives 0.
		int re = 0;
		if (!Configs.token.isEmpty() && MyHttp.userData != null)
			re = 1;
		else
			re = 0;
		return re;
	}

	@JavascriptInterface
	public void quitH5() {
		mContext.finish();
	}

	@JavascriptInterface
	public void goAndroid(String className, String h5_p1, String h5_p2) {// h5打开新页面
		try {
			// Both parameters go into static Configs before dispatch, so the screen opened next
			// can read them.
			Configs.h5_p1 = h5_p1;//聊天室调用下 h5_p1为聊天室主题id
			Configs.h5_p2 = h5_p2;
			Log.e("h5 goAndroid", "p1=" + h5_p1 + " p2=" + h5_p2 + "   sCls=" + className);
			if (className.equals("a.chat.ui.activity.ChatRoom")) {
				new MyHttp().startTopic(mContext, new MyHttp.Listener() {
					public void onDo(String value) {
						signIn(value);
					}
				}, h5_p1);
			} else {
				// Map_A and Chat are never launched from here. Other names are resolved by
				// reflection, and an unknown name ends in the ClassNotFoundException notice.
				if (!className.equals("a.fragment.Map_A") && !className.equals("a.chat.ui.activity.Chat")) {
					Class<?> cls = Class.forName(className);
					Tools.h5ToActivity(mContext,cls,h5_p1,h5_p2);
				}
				// Opening the login screen also closes this one.
				if (className.equals("a.fragment.activity.Login_A")) mContext.finish();
			}
		} catch (ClassNotFoundException e) {
			Tools.notice(mContext, className + "类名无效");
		}
	}

	@JavascriptInterface
	public void androidLogin() {// 前往登录页
		Tools.toLogin(mContext);
		mContext.finish();
	}

	@JavascriptInterface
	public void androidBrowser(String url) {// 浏览器打开url
		Log.e("h5 androidBrowser", "url=" + url);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		mContext.startActivity(i);
	}

	@JavascriptInterface
	public void androidShare(String title, String url) {// 打开分享
		// Relative links get the site prefix: with inputWebUrl X, "/n/1" becomes X + "/n/1"; a url
		// that already contains X is left as it is.
		if (!url.contains(Configs.inputWebUrl)) url = Configs.inputWebUrl + url;
		Tools.pop_share(mContext, url, title);
	}

	@JavascriptInterface
	public void androidCallTel(String cTel) {
		Tools.callPhone(mContext, cTel);
	}

	private void signIn(final String roomId) {
		// Both IM credentials must be non-empty before joinChatRoom is reached; otherwise only a
		// notice is shown.
		if (Configs.chatSelf_imAcc.length() > 0 && Configs.chatSelf_imPwd.length() > 0) {
			new MyHttp().signIn(mContext, Configs.chatSelf_imAcc, Configs.chatSelf_imPwd,
					new MyHttp.Listener() {
						public void onDo(String value) {
							joinChatRoom(roomId);
						}
					});
		} else
			Tools.notice(mContext, "后台返回IM账号异常");
	}

	private void joinChatRoom(final String roomId) {
		try {
			EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
				public void onSuccess(EMChatRoom joinedRoom) {
					try {
						// 从服务器获取聊天室详情
						EMChatRoom room = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(roomId);
						Configs.chatTo_imAcc = room.getId();
						Configs.chatRoomName = room.getName();
					} catch (Exception e) { // 获取详情失败时用加入返回的房间
						Configs.chatTo_imAcc = roomId;
						Configs.chatRoomName = joinedRoom.getName();
					}
					// ChatRoom starts only after Configs.chatTo_imAcc and chatRoomName are set, on
					// either branch.
					Intent intent = new Intent(mContext, ChatRoom.class);
					mContext.startActivity(intent);
				}

				public void onError(int i, String s) {
					Tools.notice(mContext, "加入课堂失败，请稍后再试");
				}
			});
		} catch (Exception e) {
		}
	}
}
