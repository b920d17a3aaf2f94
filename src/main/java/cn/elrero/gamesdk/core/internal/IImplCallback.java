package cn.elrero.gamesdk.core.internal;

/**
 * Result of a login or billing module to the core.
 */
public interface IImplCallback {

    /**
     * @param errCode 0 成功，-1 失败，billing 1 及以上为订单号
     * @param msg     回调信息
     */
    void onResult(int errCode, String msg);
}
