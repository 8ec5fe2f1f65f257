/*
 * Hosts the service website in a full-screen WebView, starting at a find page whose URL is built
 * from Configs.inputWebUrl and Configs.flIndex. The WebView client keeps same-origin navigation
 * inside the view and sends other URLs to an external viewer. The chrome client grants geolocation
 * only to the app's own origin, drives a loading indicator during the first load, and sends file
 * inputs to a system picker. The picker's answer comes back through onActivityResult, which passes
 * the chosen files to the callback the chrome client stored. The header buttons, the hardware back
 * key and onBackPressed all step back through WebView history before leaving the screen.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.fragment.TT_Fragment;
import a.law12348.AndroidToJs;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class HeadlineNews_A extends BaseActivity {
    private WebView webView;
    private IconfontView btn_back;

    private String firstUrl = "";
    /**
     * isLoading and isFirst control the progress indicator: it is shown at most once, during the
     * first load. isFirst also becomes false when any page other than the find page finishes
     * loading.
     */
    private boolean isLoading = false;
    private boolean isFirst = true;

    private static final int FILECHOOSER_RESULTCODE = 2;
    public static final int REQUEST_SELECT_FILE = 1001;
    /**
     * Pending file-chooser callback stored by onShowFileChooser. It is answered once and then
     * cleared, so an old callback is never reused.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * On Lollipop and later, parseResult turns a cancelled pick or a missing intent into null, and
     * otherwise into the chosen URIs. On older versions the single-URI callback gets the intent
     * data only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getBaseContext(), "Failed to Upload Image",
                    Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webv);
        findViewById(R.id.include_navB).setVisibility(View.GONE);

        btn_back = (IconfontView) findViewById(R.id.btn_back);

        // Steps back through WebView history first, and leaves the activity only when no history
        // is left.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_middle)).setText("广东法律服务网");
        IconfontView icon_left = (IconfontView) findViewById(R.id.icon_left);
        // The left header icon is hidden, but it is given the same history-aware back handler.
        icon_left.setVisibility(View.GONE);
        icon_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webView);

        // For example, with flIndex 2 the base URL gets
        // find?activeIndex=2&souce=schedule&device=android appended. The parameter names are sent
        // exactly as written here.
        firstUrl = Configs.inputWebUrl + "find?activeIndex=" + Configs.flIndex + "&souce=schedule&device=android";
        initWebView(firstUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        if ("debug".equals("release") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo applicationInfo = getApplicationInfo();
            if (0 != (applicationInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log("shouldOverrideUrlLoading---url=" + url);
                super.shouldOverrideUrlLoading(view, url);
                if (!TT_Fragment.isAppOrigin(url)) { // other sites open outside, away from the app bridge
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log("onPageFinished---url=" + url);
                super.onPageFinished(view, url);
                if (url.contains("#/find")) {
                    findViewById(R.id.include_navB).setVisibility(View.GONE);
                    btn_back.setText("");
                } else {
                    isFirst = false;
                    findViewById(R.id.include_navB).setVisibility(View.GONE);
                    btn_back.setText("");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView view, ValueCallback<Uri[]> filePath,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                log("5.0+ onShowFileChooser");
                // Only one chooser callback may be open at a time. A callback still waiting is
                // answered with null first, which closes that request before the new one is
                // stored.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePath;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the chooser intent, the callback is dropped and
                    // false tells WebView that no chooser was shown.
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only when the asking origin is the app's own. retain is false,
                // so the answer is not remembered and the page is asked again next time.
                callback.invoke(origin, TT_Fragment.isAppOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Window progress runs from 0 to 10000, while WebView reports 0 to 100, hence the
                // factor: 45 percent becomes 4500.
                setProgress(newProgress * 100);
                if (isFirst) {
                    log("第一次进来");
                    // Treats 80 percent as loaded. The first report at or above 80 hides the
                    // indicator and clears isFirst, so later page loads show no indicator. Below
                    // 80, isLoading makes sure the indicator is shown only once.
                    if (newProgress >= 80) {
                        log("endLoading progress" + newProgress);
                        shutDownProgress();
                        isFirst = false;
                        isLoading = false;
                    } else if (newProgress >= 0 && !isLoading) {
                        log("startLoading progress" + newProgress);
                        showProgress();
                        isLoading = true;
                    }
                }
            }
        });

        // Some older system WebViews add bridge objects under these names on their own. Removing
        // them leaves lawApp as the only native interface this code gives to pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, as the platform
            // decides, instead of blocking all of them.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setBlockNetworkImage(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(false);// 不允许访问file文件
        mWebSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        mWebSettings.setSupportZoom(true); // 支持缩放
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSavePassword(false); // 不保存密码
        // 开启数据库
        mWebSettings.setDatabaseEnabled(true);
        // Geolocation permission data is kept in an app-private directory named database.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationEnabled(true);// 启用地理定位
        mWebSettings.setGeolocationDatabasePath(dir);// 设置定位的数据库路径
        mWebSettings.setDomStorageEnabled(true);

        // Exposes AndroidToJs to page scripts as lawApp. It is added before loadUrl so that the
        // first page can already see it.
        webView.addJavascriptInterface(new AndroidToJs(this, webView), "lawApp");

        log("头条url=" + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log("onKeyDown webView.canGoBack()=" + webView.canGoBack());
        // Consumes the back key while the WebView has history, so the key goes back one page
        // instead of closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            log("111111111 head");
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            log("onBackPressed 222222 head");
            webView.goBack();
        } else
            super.onBackPressed();
    }

}
