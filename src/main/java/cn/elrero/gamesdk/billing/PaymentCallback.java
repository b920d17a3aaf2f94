package cn.elrero.gamesdk.billing;

public interface PaymentCallback {

  /**
   * @param code -1 取消或失败 0 支付流程完成 1 页面返回数据
   * @param msg 回调信息
   */
  void onResult(int code, String msg);
}
