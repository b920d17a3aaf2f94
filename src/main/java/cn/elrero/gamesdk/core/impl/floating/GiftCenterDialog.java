/*
 * Dialog that shows the gift center web page beside or below the game and acts on commands the
 * page sends back. A GIF loading image covers the page until the first onPageFinished hides it.
 * The page calls a JavaScript interface registered as jimiJS, and its callback maps result codes
 * to launching another app, opening a URL or logging out.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.impl.AnalyticsBridge;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.hawkeye.ToastUtils;
import cn.yyxx.support.ui.GifView;

import java.io.File;
import java.net.URISyntaxException;

/**
 * @Description 礼包中心
 */
public class GiftCenterDialog extends Dialog {
    private View contentView;
    private GifView gifView;
    private String webUrl;
    private String imageUrl;

    public GiftCenterDialog(Context context, String webUrl, String imageUrl, boolean isLandscape) {
        super(context);
        this.webUrl = webUrl;
        this.imageUrl = imageUrl;
        // Order matters: initWindow inflates and sets contentView, which initWebView then searches
        // for the WebView.
        initWindow(context, isLandscape);
        initWebView(context);
    }

    /**
     * Runs on every page finish; after the first it just repeats the pause and hide.
     */
    private void pauseGif() {
        if (null != gifView) {
            gifView.setPaused(true);
            gifView.setVisibility(View.GONE);
        }
    }

    private void initWebView(Context context) {
        // Both ids are resolved by name at run time through ResUtils rather than generated
        // resource constants.
        FrameLayout frameLayout = findViewById(ResUtils.getResId(context, "qs_core_webview_container", "id"));
        WebView webView = contentView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");
        // Only URLs ending in .gif get a loading overlay. It uses the cached file named by the
        // URL's MD5 when present, else a bundled drawable; for other URLs pauseGif finds nothing
        // to do.
        if (imageUrl.endsWith(".gif")) {
            String md5 = Md5Utils.encodeByMD5(imageUrl);
            File file = new File(context.getExternalFilesDir("image"), md5);
            gifView = new GifView(context);
            if (file.exists()) {
                gifView.setGifResource(file);
            } else {
                gifView.setGifResource(ResUtils.getResId(context, "qs_core_loading_img2", "drawable"));
            }
            frameLayout.addView(gifView);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // LOAD_NO_CACHE makes every load skip the HTTP cache and go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The legacy cookie manager has to be created before sync is called on its instance.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
        // Without a connection an inline HTML message is loaded in place of webUrl.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(webUrl);
        } else {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                WebView.HitTestResult result = webView.getHitTestResult();
                boolean flag = false;
                if ((url.startsWith("http:") || url.startsWith("https:")) && webView.canGoBack()) {
                    if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                        webView.loadUrl(url);
                        flag = true;
                    }
                }
                return flag;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                pauseGif();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });
    }

    /**
     * Makes a transparent, title-less, edge-to-edge window. Landscape gets full height and half
     * the display width on the start edge; portrait gets full width and half the display height at
     * the bottom. Example: a 2400 px wide landscape display yields a 1200 px panel.
     */
    private void initWindow(Context context, boolean isLandscape) {
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(ResUtils.getResId(context, "qs_core_floating_center", "layout"),
                null);
        setContentView(contentView);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (null != layoutParams) {
            if (isLandscape) {
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                // The cast requires context to be an Activity; any other Context type throws
                // ClassCastException here.
                layoutParams.width = DensityUtils.getDisplayWidth((Activity) context) / 2;
                layoutParams.gravity = Gravity.START;
            } else {
                layoutParams.height = DensityUtils.getDisplayHeigth((Activity) context) / 2;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM;
            }
        }
    }

    /**
     * Codes from SdkJsImpl: 1002 launches an app from result, 1003 opens another installed app,
     * 1004 opens result in an outside viewer, and 1007 logs out. Other codes are ignored.
     */
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int code, String result) {
            switch (code) {
                case 1002:
                    launchMobileQQ(getContext(), result);
                    break;
                case 1003:
                    launchWeChat(getContext());
                    break;
                case 1004:
                    openUrl(getContext(), result);
                    break;
                case 1007:
                    logout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing unless a float logout callback is registered. On response code 0 it clears
     * login info, reports success, hides the logo, cancels the scheduled worker if present,
     * reports the logout to analytics and closes the dialog if it is showing. Any other code
     * reports -1 and leaves state untouched.
     */
    private void logout() {
        if (null != SdkBridgeImpl.sFloatLogoutCallback) {
            SdkRequest.getInstance().accountLogout(getContext(), new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        SdkBackLoginInfo.getInstance().reset();
                        SdkBridgeImpl.sFloatLogoutCallback.onResult(0, "账号登出成功");
                        FloatingManager.getInstance().hideFloating();
                        if (null != SdkBridgeImpl.sScheduledWorker) {
                            SdkBridgeImpl.sScheduledWorker.cancel();
                        }
                        AnalyticsBridge.reportLogout(getContext());
                        if (isShowing()) {
                            dismiss();
                        }
                    } else {
                        SdkBridgeImpl.sFloatLogoutCallback.onResult(-1, "账号登出失败");
                    }
                }
            });
        }
    }

    /**
     * Hands the URL to any activity that handles ACTION_VIEW; if none exists the exception is only
     * printed.
     */
    private void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL or the bare scheme string opens the package's launcher activity, or shows a
     * toast if it is not installed. Any other value is parsed as an intent URI. The browsable
     * category is added and the explicit component and selector are cleared, so only activities
     * that accept browsable intents for that data can receive it. Parse errors and missing
     * handlers are only printed.
     */
    private void launchMobileQQ(Context context, String url) {
        Logger.d("launcherMobileQQ , url : " + url);
        if (TextUtils.isEmpty(url) || "mqqwpa://".equals(url)) {
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ");
            }
        } else {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the package's launcher activity if it is installed, otherwise shows a toast asking the
     * user to install it.
     */
    private void launchWeChat(Context context) {
        Logger.d("launcherWeChat");
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            context.startActivity(intent);
        } else {
            ToastUtils.toastInfo(getContext(), "请先安装微信");
        }
    }
}
