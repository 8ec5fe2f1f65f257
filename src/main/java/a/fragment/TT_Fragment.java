/*
 * Shows the app's "find" H5 page in a WebView, with the layout's include_navB bar hidden. Link
 * clicks and geolocation requests are allowed in-app only when their scheme and host match
 * Configs.inputWebUrl, as isAppOrigin decides. The AndroidToJs bridge is exposed to page scripts
 * as "lawApp". Any failure while building the view is logged, and the root view is still returned.
 */
package a.fragment;

import a.base.BaseFragment;
import a.law12348.AndroidToJs;
import a.law12348.R;
import a.util.Configs;
import a.util.Tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TT_Fragment extends BaseFragment {
	
	private WebView webView;
	
	public static TT_Fragment newInstance(){
 		return new TT_Fragment();
 	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.webv, container,false);

		log("头条----->onCreateView");

		// A failure here only logs, so the fragment still shows its layout, possibly with nothing
		// loaded.
		try {

			rootView.findViewById(R.id.include_navB).setVisibility(View.GONE);

			webView = (WebView)rootView.findViewById(R.id.webView);

			// inputWebUrl is concatenated directly, so it must end where "find" can follow; a base
			// B with flIndex 2 gives Bfind?activeIndex=2&souce=schedule&device=android.
			String url = Configs.inputWebUrl + "find" +
					"?activeIndex=" + Configs.flIndex +
					"&souce=schedule" +
					"&device=android";

			initWebView(url);

		}catch (Exception e){log("TT_Fragment onCreateView e=" + e.toString());}


		return rootView;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url){
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppOrigin(url)) return false; // the app's own pages stay here
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); // other sites open outside, away from the app bridge
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading the resource that failed its certificate check instead
                // of continuing with it.
                handler.cancel();
            }
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
				 // Grants location only to the app's own origin; the false third argument means
				 // the choice is not kept for later requests.
				 callback.invoke(origin, isAppOrigin(origin), false);  
				 super.onGeolocationPermissionsShowPrompt(origin, callback);  
			}
		});
		
		// Below KITKAT only a notice is shown; from KITKAT on, the three named interfaces are
		// removed before the app's own bridge is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
			Tools.notice(getActivity(),"你现在访问的环境,可能导致远程代码任意执行.");  
	    } else {  
	        webView.removeJavascriptInterface("searchBoxJavaBridge_");  
	        webView.removeJavascriptInterface("accessibility");  
	        webView.removeJavascriptInterface("accessibilityTraversal");  
	    }  
        
		
		WebSettings settings_web = webView.getSettings();
        settings_web.setJavaScriptCanOpenWindowsAutomatically(true);
        
        settings_web.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings_web.setLoadWithOverviewMode(true);
        settings_web.setUseWideViewPort(true);
         
        settings_web.setJavaScriptEnabled(true);//支持JavaScript
        settings_web.setAllowFileAccess(false);
        settings_web.setBuiltInZoomControls(true);
        settings_web.setSupportZoom(true);
        
        settings_web.setDomStorageEnabled(true);  
        settings_web.setSavePassword(false);  
        settings_web.setDatabaseEnabled(true);  
        
        // A private app directory, which is used as the location permission database path.
        String dbPath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();  
        settings_web.setGeolocationEnabled(true);  
        settings_web.setGeolocationDatabasePath(dbPath);
        settings_web.setDomStorageEnabled(true);  
      
        
        // Page scripts reach AndroidToJs under the name lawApp, which is why links to other
        // origins are sent out of this WebView.
        webView.addJavascriptInterface(new AndroidToJs(getActivity(),webView), "lawApp");//webView js交互
		
		log("头条url=" + url);

		webView.loadUrl(url);
        
	}

	public static boolean isAppOrigin(String origin) {
		if (origin == null || Configs.inputWebUrl == null) return false;
		Uri page = Uri.parse(Configs.inputWebUrl);
		Uri requester = Uri.parse(origin);
		return page.getHost() != null
				&& page.getHost().equalsIgnoreCase(requester.getHost())
				&& page.getScheme() != null
				&& page.getScheme().equalsIgnoreCase(requester.getScheme());
	}
	

}
