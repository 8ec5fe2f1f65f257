/*
 * Opens one web page in a WebView with JavaScript and DOM storage on and file access off, and
 * exposes an AndroidToJs object to the page as lawApp. The back button steps through the page's
 * history before it leaves the activity.
 */
package a.law12348;

import a.base.BaseActivity;
import a.util.Configs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * In-app browser: loads Configs.webUrl with the "lawApp" bridge, as HeadlineNews_A does; the title comes
 * from Configs.webTitle and the extra "cancelHead" hides the head bar.
 */
public class WebV extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webv);
        // 是否隐藏头部
        if (getIntent().getBooleanExtra("cancelHead", false)) {
            findViewById(R.id.include_navB).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_middle)).setText(Configs.webTitle);
        // One listener serves both back controls and goes through onBackPressed, so they also step
        // back through the web history first.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(back);
        findViewById(R.id.icon_left).setOnClickListener(back);

        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        webView.addJavascriptInterface(new AndroidToJs(this, webView), "lawApp");
        log("webUrl=" + Configs.webUrl);
        webView.loadUrl(Configs.webUrl);
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two back presses return to the first page and a
        // third closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }
}
