package cn.elrero.gamesdk.core.internal;

import cn.elrero.gamesdk.core.entity.CacheOrderInfo;

/**
 * Final status of a polled order.
 */
public interface OrderStatusCallback {

    /**
     * @param isSuccess true 已支付
     */
    void onResult(CacheOrderInfo orderInfo, boolean isSuccess);
}
