/*
 * Shows a payment web page inside a centered dialog and turns events from that page into
 * PaymentCallback results. The constructor builds the window and then the WebView, whose
 * JavaScript bridge, registered as "jimiJS", feeds codes into jsCallback. That callback opens
 * other apps, reports the payment outcome or forwards page data. Page loads using two app schemes
 * are handed to external apps through browsable intents, and a loading GIF is hidden when a page
 * finishes. The close button or the back key report a cancel with code -1.
 */
package cn.elrero.gamesdk.billing.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.billing.PaymentCallback;
import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.hawkeye.ToastUtils;
import cn.yyxx.support.ui.GifView;

import java.io.File;
import java.net.URISyntaxException;

public class ChargeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

  private PaymentCallback callback;
  private String url;
  private View contentView;
  private Context context;
  private String imageUrl;
  private GifView gifView;

  public ChargeDialog(Context context, String url, String imgUrl, PaymentCallback callback) {
    super(context);
    this.url = url;
    this.context = context;
    this.callback = callback;
    this.imageUrl = imgUrl;
    // initWindow must run first, because initWebView looks up views inside contentView, which
    // initWindow inflates and sets.
    initWindow(context);
    initWebView(context);
    setOnKeyListener(this);
  }

  /**
   * Does nothing when no GIF was created, which is the case unless the image URL ends in ".gif";
   * onPageFinished calls it after every page load.
   */
  private void hideLoading() {
    if (gifView != null) {
      gifView.setPaused(true);
      gifView.setVisibility(View.GONE);
    }
  }

  private void initWindow(Context context) {
    setCanceledOnTouchOutside(false);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The platform requires requestWindowFeature before setContentView; calling it after content
    // is added throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    contentView = LayoutInflater.from(context)
        .inflate(ResUtils.getResId(context, "qs_core_charge_dialog", "layout"), null);
    setContentView(contentView);
    // The window wraps the inflated layout and is centered; when no attributes are returned,
    // sizing is skipped.
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    if (lp != null) {
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.CENTER;
    }
  }

  private void openUrl(String url) {
    Logger.d("url : " + url);
    Intent intent;
    if (TextUtils.isEmpty(url) || "mqqwpa://".equals(url)) {
      if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
        Intent intentApp = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        context.startActivity(intentApp);
        return;
      }
      ToastUtils.toastInfo(context, "\u8bf7\u5148\u5b89\u88c5QQ");
      return;
    } else {
      try {
        intent = parseBrowsableIntent(url);
        context.startActivity(intent);
      } catch (URISyntaxException | ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Parses intent: URIs as well as plain URLs, then clears the explicit component and selector and
   * adds the browsable category. The intent therefore resolves only to activities that accept
   * browsable links, not to a component named in the URL.
   */
  private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.setComponent(null);
    intent.setSelector(null);
    return intent;
  }

  /**
   * Launches the main activity of this package if it is installed, otherwise shows a toast.
   */
  private void openWechat() {
    if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
      Intent intentApp = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
      context.startActivity(intentApp);
      return;
    } else {
      ToastUtils.toastInfo(context, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
    }
  }

  /**
   * Receives codes from the page through SdkJsImpl. 1002 opens the URL in resultData, 1003
   * launches the other app, 1005 reports the payment outcome and 1006 forwards page data; other
   * codes are ignored.
   */
  private final IJsCallback jsCallback = new IJsCallback() {
    @Override
    public void onResult(int resultCode, String resultData) {
      switch (resultCode) {
        // 打开QQ
        case 1002:
          openUrl(resultData);
          break;
        // 打开微信
        case 1003:
          openWechat();
          break;
        // 支付流程结束
        case 1005:
          // Only the exact string "1" counts as success and gives code 0; null, empty or any other
          // value, such as "0" or "true", gives -1.
          if (TextUtils.isEmpty(resultData) || !resultData.equals("1")) {
            callback.onResult(-1, "\u652f\u4ed8\u5931\u8d25");
          } else {
            callback.onResult(0, "\u652f\u4ed8\u6d41\u7a0b\u5b8c\u6210");
          }
          break;
        // 页面回传数据
        case 1006:
          // Empty data is dropped, so code 1 always carries a non-empty payload.
          if (!TextUtils.isEmpty(resultData)) {
            callback.onResult(1, resultData);
          }
          break;
        default:
          break;
      }
    }
  };

  private void initWebView(final Context context) {
    FrameLayout container = findViewById(ResUtils.getResId(context, "qs_core_webview_container", "id"));
    final WebView webView = contentView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
    webView.setVerticalScrollBarEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    SdkJsImpl jsImpl = new SdkJsImpl(jsCallback);
    // Page script reaches jsCallback through this object under the name jimiJS; it is registered
    // before the load below so the first page can use it.
    webView.addJavascriptInterface(jsImpl, "jimiJS");
    ImageView closeIv = contentView.findViewById(ResUtils.getResId(context, "qs_core_iv_close", "id"));
    // 关闭按钮标记
    closeIv.setTag(1001);
    closeIv.setOnClickListener(this);
    // The loading GIF is used only for ".gif" image URLs, so imageUrl must be non-null here. The
    // file is looked up in the app's external "image" directory under the MD5 of the URL, with a
    // bundled drawable used when no such file exists yet.
    if (imageUrl.endsWith(".gif")) {
      String fileName = Md5Utils.encodeByMD5(imageUrl);
      File file = new File(context.getExternalFilesDir("image"), fileName);
      gifView = new GifView(context);
      if (file.exists()) {
        gifView.setGifResource(file);
      } else {
        gifView.setGifResource(ResUtils.getResId(context, "qs_core_loading_img", "drawable"));
      }
      container.addView(gifView);
    }
    WebSettings webSetting = webView.getSettings();
    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    webSetting.setAllowFileAccess(true);
    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSetting.setSupportZoom(true);
    webSetting.setSaveFormData(true);
    webSetting.setSavePassword(true);
    webSetting.setBuiltInZoomControls(false);
    webSetting.setUseWideViewPort(true);
    webSetting.setSupportMultipleWindows(false);
    webSetting.setAppCacheEnabled(true);
    webSetting.setDomStorageEnabled(true);
    webSetting.setJavaScriptEnabled(true); //webview必须设置支持Javascript
    webSetting.setGeolocationEnabled(true);
    webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
    webSetting.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
    webSetting.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
    webSetting.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
    webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
    CookieSyncManager.createInstance(context);
    CookieSyncManager.getInstance().sync();
    // Without a connection, an inline message is loaded instead of the page; the explicit UTF-8
    // charset keeps the non-ASCII text readable.
    boolean network = DeviceInfoUtils.isNetworkConnected(context);
    if (network) {
      webView.loadUrl(url);
    } else {
      webView.loadData("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u91cd\u8bd5", "text/html; charset=UTF-8", null);//解决中文乱码问题
    }
    WebViewClient webViewClient = new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so pages with invalid certificates are not
        // shown.
        handler.cancel();//拒绝无效证书
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL itself; false lets it load
        // normally, which is the result for every URL outside the two app schemes.
        boolean result = false;
        // For this scheme, a missing target package replaces the page with an inline message and
        // returns false.
        if (url.startsWith("weixin://wap/pay")) {
          if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            result = true;
            try {
              Context cx = view.getContext();
              Intent intent = parseBrowsableIntent(url);
              cx.startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            webView.loadData("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1", "text/html; charset=UTF-8", null);//解决中文乱码问题
          }
          return result;
        }
        // This scheme is always claimed with true, and a failed startActivity is only printed.
        if (url.startsWith("alipays://")) {
          result = true;
          try {
            Intent intent = parseBrowsableIntent(url);
            Context cx = view.getContext();
            cx.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
          return result;
        }
        return result;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after each finished load, including the offline message, so the GIF also goes away
        // when there is no network.
        hideLoading();
      }
    };
    webView.setWebViewClient(webViewClient);
  }

  @Override
  public void onClick(View v) {
    if (v == null) {
      return;
    }
    // This depends on the Integer tag set in initWebView; the close button is the only view that
    // registers this listener.
    int type = (int) v.getTag();
    if (type == 1001) {
      // 关闭支付弹窗
      if (isShowing()) {
        dismiss();
      }
      // Closing reports code -1 after the dialog is dismissed.
      if (callback != null) {
        callback.onResult(-1, "\u53d6\u6d88\u652f\u4ed8");
      }
    }
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Only the release of the back key is handled, so one press reports one cancel. Returning
    // false keeps the dialog's default back handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      callback.onResult(-1, "\u53d6\u6d88\u652f\u4ed8");
    }
    return false;
  }
}
