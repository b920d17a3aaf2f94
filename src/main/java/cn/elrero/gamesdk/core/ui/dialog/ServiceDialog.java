/*
 * Web page dialog with a close icon: the constructor inflates its layout at wrap-content size,
 * then sets up a WebView that loads the url behind a GIF placeholder removed when a page finishes.
 * The page reaches the app through a jimiJS object backed by SdkJsImpl, and only flag 1002 is
 * acted on, opening an intent URI or launching a fixed app. The close icon carries tag 1001 and
 * routes its click to this dialog's onClick, which dismisses it.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.hawkeye.ToastUtils;
import cn.yyxx.support.ui.GifView;

import java.net.URISyntaxException;

public class ServiceDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String url;
    private GifView loadingView;
    private View rootView;
    /**
     * Only flag 1002 is handled; every other flag, including 1000, is ignored, so closing comes
     * from the native close icon.
     */
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int flag, String result) {
            switch (flag) {
                case 1002:
                    handleOpenUrl(result);
                    break;
            }
        }
    };

    public ServiceDialog(Context context, String url) {
        super(context);
        this.url = url;
        this.context = context;
        initWindow(context);
        initWebView(context);
    }

    private void initWindow(Context mContext) {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept in rootView for the later lookups in initWebView.
        rootView = LayoutInflater.from(mContext).inflate(ResUtils.getResId(mContext, "qs_core_service_dialog", "layout"), null);
        setContentView(rootView);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // Both dimensions wrap the content, so the dialog size comes from the layout itself
            // rather than from the screen width as in ForgetPwdDialog.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;//设置显示在中间
        }
    }

    private void handleOpenUrl(String uriString) {
        // Null or empty launches the fixed package, or shows a toast when it is not installed.
        if (TextUtils.isEmpty(uriString)) {
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ");
            }
        } else {
            Intent intent = null;
            try {
                // CATEGORY_BROWSABLE plus the cleared component and selector limit the parsed
                // intent to activities that accept browsable intents; parse failures and unmatched
                // intents are printed and otherwise dropped.
                intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initWebView(final Context mContext) {
        FrameLayout webViewContainer = findViewById(ResUtils.getResId(mContext, "qs_core_webview_container", "id"));
        // Both lookups depend on initWindow having already set the content view.
        WebView webView = rootView.findViewById(ResUtils.getResId(mContext, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");//在WebView增加一个jimiJS与app交互
        ImageView closeView = rootView.findViewById(ResUtils.getResId(mContext, "qs_core_iv_close", "id"));
        // onClick switches on this tag, so it must match the 1001 case there; any view given this
        // listener must carry an Integer tag for the cast in onClick.
        closeView.setTag(1001);
        closeView.setOnClickListener(this);
        loadingView = new GifView(mContext);
        loadingView.setGifResource(ResUtils.getResId(mContext, "qs_core_loading_img2", "drawable"));
        // The GIF shows over the container until hideLoadingView runs from onPageFinished.
        webViewContainer.addView(loadingView);

        WebSettings webSettings = webView.getSettings();
//        增加可访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
//        设置调整到屏幕宽度
        webSettings.setUseWideViewPort(true);
//        关闭多窗口
        webSettings.setSupportMultipleWindows(false);
//         增加保存页面信息功能 
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

//        开启JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 开启地理
        webSettings.setGeolocationEnabled(true);
        // The storage paths that follow are app-private directories that getDir creates when
        // missing.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
//        设置APPcache存储路径
        webSettings.setAppCachePath(mContext.getDir("appcache", Context.MODE_PRIVATE).getPath());
//        设置数据库存储路径
        webSettings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
//        设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The instance must be created before getInstance is called for the sync.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();
        // Without a network, a short inline message is loaded in place of the url.
        if (DeviceInfoUtils.isNetworkConnected(mContext)) {
            webView.loadUrl(url);
        } else {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An http or https link is loaded by hand only when the view has back history and
                // the hit test gives a known element type; otherwise, and for any other scheme,
                // returning false leaves the load to the WebView. On the first page, canGoBack is
                // false, so the default path is taken.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (!view.canGoBack()) {
                        return false;
                    }
                    if (hitTestResult == null) {
                        return false;
                    }
                    if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load rather than proceeding.
                handler.cancel();
            }
        });
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            // The GIF is paused as well as hidden, so it stops animating once out of view.
            loadingView.setPaused(true);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by tag rather than by view id, so another clickable view needs only setTag,
        // setOnClickListener(this) and a matching case here.
        if (view != null) {
            int tag = (int) view.getTag();
            switch (tag) {
                case 1001:
                    if (isShowing()) dismiss();
                    break;
            }
        }
    }
}
