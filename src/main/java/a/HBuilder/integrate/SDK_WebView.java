/*
 * Hosts the DCloud runtime in WEBVIEW integrated mode inside a transparent FrameLayout, and
 * WebviewModeListener builds the page. Lifecycle, menu, key, configuration and result callbacks
 * are all forwarded to the EntryProxy created in onCreate, so onCreate must run before any of
 * them. Static helpers expose values from Configs and let page code open a native activity by
 * class name.
 */
package a.HBuilder.integrate;

import a.base.BaseActivity;
import a.law12348.App;
import a.law12348.R;
import a.util.Configs;
import a.util.Tools;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.FrameLayout;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class SDK_WebView extends BaseActivity {
	EntryProxy mEntryProxy = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.initStatus(this, true);
		// The null check stops the proxy from being created a second time if onCreate runs again
		// on this instance.
		if (mEntryProxy == null) {
			FrameLayout mRootView = new FrameLayout(this);
			mRootView.setBackgroundResource(R.color.transparent);
			mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this, mRootView));
			mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
			this.setContentView(mRootView);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		mEntryProxy.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mEntryProxy.onResume(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent whose flags are exactly new task, brought to front and reset-if-needed is not
		// forwarded. Any other flag set is passed to the proxy, including a superset of those
		// three.
		if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
			mEntryProxy.onNewIntent(this, intent);
		}
	}
	
	public static String token(){
		return Configs.token;
	}
	
	public static String userData(){
		return Configs.userData;
	}
	
	public static String deviceId(){
		return Configs.deviceId;
	}
	
	/**
	 * Stores both page parameters in Configs and starts the named activity unless the name
	 * contains the map or chat class. This screen closes in every case, so
	 * "a.chat.ui.activity.Chat" only stores the values and finishes. An unknown class name shows a
	 * notice and leaves the screen open.
	 */
	public static void goAndroid(SDK_WebView mContext, String cls, String h5_p1, String h5_p2){
		try {
			Configs.h5_p1=h5_p1;
			Configs.h5_p2=h5_p2;
			Log.e("h5 goAndroid", "p1="+h5_p1+" p2="+h5_p2);
			if(!cls.contains("a.fragment.Map_A") && !cls.contains("a.chat.ui.activity.Chat")){
				Tools.toActivity(mContext, Class.forName(cls));
			}
			mContext.finish();
		} catch (ClassNotFoundException e) {
			Tools.notice(mContext, cls+"类名无效");
		}
	}
	
	public static void test(String id, String name) {
		System.err.println(id);
		System.err.println(name);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryProxy.onStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The proxy sees the key first, and the Activity default runs only when the proxy reports
		// it unhandled. onKeyUp and onKeyLongPress use the same order.
		Object[] params = new Object[]{keyCode, event};
		boolean b_reback = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, params);
		if (!b_reback) {
			b_reback = super.onKeyDown(keyCode, event);
		}
		return b_reback;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Object[] params = new Object[]{keyCode, event};
		boolean b_reback = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, params);
		if (!b_reback) {
			b_reback = super.onKeyUp(keyCode, event);
		}
		return b_reback;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Object[] params = new Object[]{keyCode, event};
		boolean b_reback = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, params);
		if (!b_reback) {
			b_reback = super.onKeyLongPress(keyCode, event);
		}
		return b_reback;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
		 // Orientation is read from the current resources rather than from newConfig. Any
		 // exception here is printed and swallowed.
		 int orientation = this.getResources().getConfiguration().orientation;
		 if (mEntryProxy != null) {
		 	mEntryProxy.onConfigurationChanged(this, orientation);
		 }
		 super.onConfigurationChanged(newConfig);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the proxy, and the superclass is not called.
		mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
	}
	
}
