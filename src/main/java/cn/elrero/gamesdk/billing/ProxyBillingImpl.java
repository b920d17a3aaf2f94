/*
 * Opens the payment dialog for a page URL and an image URL, and forwards each dialog result code
 * and message unchanged to the caller's IImplCallback.
 */
package cn.elrero.gamesdk.billing;

import android.app.Activity;

import cn.elrero.gamesdk.billing.dialog.ChargeDialog;
import cn.elrero.gamesdk.core.internal.IImplCallback;

/**
 * 支付代理实现类
 */
public class ProxyBillingImpl {

  private ChargeDialog chargeDialog = null;

  public void start(final Activity activity, String url, String imgUrl, final IImplCallback callback) {
    // Only one dialog is kept. A previous one is dismissed before the new one replaces it, so
    // repeated start calls do not stack dialogs.
    if (chargeDialog != null) {
      chargeDialog.dismiss();
      chargeDialog = null;
    }
    chargeDialog = new ChargeDialog(activity, url, imgUrl, new PaymentCallback() {
      @Override
      public void onResult(int code, String msg) {
        callback.onResult(code, msg);
      }
    });
    chargeDialog.show();
  }
}
