/*
 * Receives DCloud core status callbacks. When the core is ready it initialises the SDK and
 * requests all features. When init ends it creates a webview for a local HTML page, attaches it
 * hidden and shows it once the page finishes loading. The layout listener registered in the
 * constructor shares the webview field set in onCoreInitEnd.
 */
package a.HBuilder.integrate;

import a.util.Configs;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

class WebviewModeListener implements ICore.ICoreStatusListener {
	LinearLayout btns = null;
	Activity activity = null;
	ViewGroup mRootView = null;
	IWebview webview = null;

	public WebviewModeListener(Activity activity, ViewGroup mRootView) {
		// With a null argument the constructor returns early and leaves every field null.
		if (activity == null || mRootView == null) {
			return;
		}
		this.activity = activity;
		this.mRootView = mRootView;
		btns = new LinearLayout(activity);
		this.mRootView.setBackgroundColor(Color.WHITE);
		this.mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Layout passes can run before onCoreInitEnd assigns webview, and the
						// resulting exception is ignored.
						try {
							webview.onRootViewGlobalLayout(mRootView);
						} catch (Exception e) {
						}
					}
				});
	}


	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		// The separator keeps a single query string: "list" gives "#list?souce=schedule", and
		// "list?id=1" gives "#list?id=1&souce=schedule".
		String split = "?";
		if(Configs.h5_who.contains("?")){
			split = "&";
		}
		String url="file:///android_asset/apps/H5E7CA666/www/index.html#"+Configs.h5_who+split+"souce=schedule";
		Log.e("SDK_webView url=", url);
		webview = SDK.createWebview(activity, url, "H5E7CA666", new IWebviewStateListener() {
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				IWebview webview = null;
				switch (pType) {
				case IWebviewStateListener.CREATED:
					// 先隐藏新建的WebView，再挂到根布局上
					webview = (IWebview) pArgs;
					webview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
					SDK.attach(mRootView, webview);
					break;
				case IWebviewStateListener.PAGE_FINISHED:
					// 显示WebView
					WebviewModeListener.this.webview.obtainFrameView().obtainMainView()
							.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				return null;
			}
		});
		final WebView webviewInstance = webview.obtainWebview();
		webviewInstance.setOnKeyListener(new View.OnKeyListener() {  
			@Override 
			public boolean onKey(View v, int keyCode, KeyEvent event) {  
				// Back steps through webview history and consumes the key; otherwise false leaves
				// the key to the activity.
				if((keyCode == KeyEvent.KEYCODE_BACK)){
					if(webviewInstance.canGoBack()){
						webviewInstance.goBack();
						return true;
					}
				} 
				return false;  
			}  
		});  
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		try {
			SDK.initSDK(coreHandler);
			SDK.requestAllFeature();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

}
