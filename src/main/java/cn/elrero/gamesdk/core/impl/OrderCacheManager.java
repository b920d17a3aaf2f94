/*
 * Keeps unconfirmed orders in persistent key-value storage, with order ids as keys, and polls the
 * server for each one's final status within 15 minutes. pollCachedOrders reloads every stored
 * order and hands each to scheduleQuery, which starts a timer whose ticks and finish call
 * queryOrderStatus. A definitive status removes the order, cancels its timer and reports to the
 * callback. Other responses either save the updated counters or drop the order after the fourth
 * query. The single shared instance owns the timer map.
 */
package cn.elrero.gamesdk.core.impl;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.OrderStatusCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.utils.SdkUtils;
import cn.yyxx.support.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCacheManager {
    /**
     * Timers are keyed by order id, and cancelling a timer never removes its entry. Scheduling the
     * same id again cancels the earlier timer and replaces the map entry.
     */
    private final HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * makes that happen once.
     */
    private static final class SingletonHolder {
        private static final OrderCacheManager instance = new OrderCacheManager();
    }

    private OrderCacheManager() {

    }

    public static OrderCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    public void cancelAllTimers() {
        if (countDownTimers.size() > 0) {
            for (CountDownTimer countDownTimer : countDownTimers.values()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }

    public void pollCachedOrders(Context context, OrderStatusCallback callback) {
        ArrayList<CacheOrderInfo> cacheOrders = loadCachedOrders();
        // Every storage key is read as an order id, and null, not an empty list, means storage
        // holds no keys.
        if (cacheOrders == null) {
            Logger.e("没有缓存的订单信息");
            return;
        }

        Logger.i("开始轮询缓存的订单信息");
        for (CacheOrderInfo cacheOrder : cacheOrders) {
            Logger.d("cache : " + cacheOrder.toString());
            // Each order gets its own timer, resumed from its saved lastQueryTime.
            scheduleQuery(context, cacheOrder, callback);
        }
    }

    public void saveOrder(CacheOrderInfo cacheOrderInfo) {
        SdkUtils sdkUtils = SdkUtils.getInstance();
        String json = CacheOrderInfo.toJsonString(cacheOrderInfo);
        // Stored under the order id, so saving the same order again overwrites its earlier record.
        sdkUtils.storage.encode(cacheOrderInfo.orderId, json);
    }

    public void cancelTimer(String orderId) {
        if (countDownTimers.size() > 0) {
            CountDownTimer countDownTimer = countDownTimers.get(orderId);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    public ArrayList<CacheOrderInfo> loadCachedOrders() {
        ArrayList<CacheOrderInfo> cacheOrders = new ArrayList<>();
        String[] arrays = SdkUtils.getInstance().storage.allKeys();
        if (arrays != null && arrays.length > 0) {
            for (String orderId : arrays) {
                cacheOrders.add(CacheOrderInfo.fromJson(SdkUtils.getInstance().storage.decodeString(orderId)));
            }
        } else {
            return null;
        }
        return cacheOrders;
    }

    public void scheduleQuery(Context context, CacheOrderInfo cacheOrderInfo, OrderStatusCallback callback) {
        // Cancelling first keeps one running timer per order when the same order is scheduled
        // again.
        cancelTimer(cacheOrderInfo.orderId);
        // The duration is 15 minutes less the minutes already spent, ticking every minute. A new
        // order with lastQueryTime 0 runs 900000 ms. One saved with lastQueryTime 3 runs 900000 -
        // 180000 = 720000 ms, so case 14 can never match for it.
        CountDownTimer countDownTimer = new CountDownTimer(15 * 60 * 1000 - cacheOrderInfo.lastQueryTime * 60 * 1000, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished 是剩余时间。单位：毫秒
                int minutes = (int) (millisUntilFinished / (60 * 1000));
                // minutes is the remaining time floored to whole minutes. Queries fire at 14, 12
                // or 8, roughly 1, 3 and 7 minutes into a full run. Each case sets the elapsed
                // minute and attempt number before querying, so a save in the response stores the
                // new progress.
                switch (minutes)  {
                    case 12: {
                        cacheOrderInfo.lastQueryTime = 3;
                        cacheOrderInfo.queryCount = 2;
                        queryOrderStatus(context, cacheOrderInfo, callback);
                        Logger.d("第二次查询 : " + cacheOrderInfo.orderId);
                        break;
                    }
                    case 8: {
                        cacheOrderInfo.lastQueryTime = 7;
                        cacheOrderInfo.queryCount = 3;
                        Logger.d("第三次查询 : " + cacheOrderInfo.orderId);
                        queryOrderStatus(context, cacheOrderInfo, callback);
                        break;
                    }
                    case 14: {
                        Logger.d("第一次查询 : " + cacheOrderInfo.orderId);
                        cacheOrderInfo.lastQueryTime = 1;
                        cacheOrderInfo.queryCount = 1;
                        queryOrderStatus(context, cacheOrderInfo, callback);
                        break;
                    }
                }
            }

            @Override
            public void onFinish() {
                Logger.d("第四次查询 : " + cacheOrderInfo.orderId);
                // The last attempt is marked with count 4, which lets a failed response drop the
                // order.
                cacheOrderInfo.lastQueryTime = 15;
                cacheOrderInfo.queryCount = 4;
                queryOrderStatus(context, cacheOrderInfo, callback);
            }
        }.start();
        countDownTimers.put(cacheOrderInfo.orderId, countDownTimer);
    }

    private void queryOrderStatus(Context context, CacheOrderInfo cacheOrderInfo, OrderStatusCallback callback) {
        SdkRequest.getInstance().fetchOrderStatus(context, cacheOrderInfo.orderId, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Only a success code with a non-empty body can settle the order. A body without
                // c_b_status changes nothing and leaves the timer running.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        JSONObject json = new JSONObject(resultInfo.data);
                        if (JsonUtils.hasJsonKey(json, "c_b_status")) {
                            removeOrder(cacheOrderInfo.orderId);
                            cancelTimer(cacheOrderInfo.orderId);
                            // Storage and timer are cleared before the callback, which receives
                            // true only when c_b_status equals 1.
                            callback.onResult(cacheOrderInfo, json.getInt("c_b_status") == 1);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed, and the order stays stored with its
                        // timer still running.
                        e.printStackTrace();
                    }
                } else {
                    // After the fourth attempt the order is dropped without calling the callback.
                    // Earlier failures save the updated counters, so a later pollCachedOrders
                    // resumes from there.
                    if (cacheOrderInfo.queryCount >= 4) {
                        Logger.d("查询次数越界，移除缓存订单 : " + cacheOrderInfo.orderId);
                        removeOrder(cacheOrderInfo.orderId);
                    } else {
                        saveOrder(cacheOrderInfo);
                    }
                }
            }
        });
    }

    public void removeOrder(String orderId) {
        SdkUtils.getInstance().storage.removeValueForKey(orderId);
    }
}
