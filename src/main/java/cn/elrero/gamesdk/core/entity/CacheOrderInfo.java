/*
 * Holds one cached order record and converts it to and from a JSON string with the keys order_id,
 * order_cache_time, last_query_time, query_count and order_info. toJsonString writes exactly the
 * keys that fromJson reads, so a record written by one can be read back by the other.
 */
package cn.elrero.gamesdk.core.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheOrderInfo {
    public String orderId = "";
    public long orderCacheTime = 0;
    public int lastQueryTime = 0;
    public int queryCount = 0;
    public String orderInfo = "";

    public CacheOrderInfo() {
    }

    /**
     * Returns null only for a null or empty string; any other input yields an object. Parsing
     * stops at the first JSONException, so keys after the failing one, like missing keys, keep
     * their empty or zero defaults. For example {"order_id":"A1","query_count":3} gives orderId
     * A1, queryCount 3 and orderCacheTime 0.
     */
    public static CacheOrderInfo fromJson(String jsonStr) {
        CacheOrderInfo cacheOrderInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            cacheOrderInfo = new CacheOrderInfo();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (JsonUtils.hasJsonKey(jsonObject, "order_id")) {
                    cacheOrderInfo.orderId = jsonObject.getString("order_id");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "order_cache_time")) {
                    cacheOrderInfo.orderCacheTime = jsonObject.getLong("order_cache_time");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "last_query_time")) {
                    cacheOrderInfo.lastQueryTime = jsonObject.getInt("last_query_time");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "query_count")) {
                    cacheOrderInfo.queryCount = jsonObject.getInt("query_count");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "order_info")) {
                    cacheOrderInfo.orderInfo = jsonObject.getString("order_info");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cacheOrderInfo;
    }

    /**
     * Expects a non-null record. On a JSONException the empty string is returned rather than
     * partial JSON, because toString runs only after every put succeeds.
     */
    public static String toJsonString(CacheOrderInfo cacheOrderInfo){
        String orderInfoData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", cacheOrderInfo.orderId);
            jsonObject.put("order_cache_time", cacheOrderInfo.orderCacheTime);
            jsonObject.put("last_query_time", cacheOrderInfo.lastQueryTime);
            jsonObject.put("query_count", cacheOrderInfo.queryCount);
            jsonObject.put("order_info", cacheOrderInfo.orderInfo);
            orderInfoData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfoData;
    }

    @Override
    public String toString() {
        return "CacheOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", orderCacheTime=" + orderCacheTime +
                ", lastQueryNode=" + lastQueryTime +
                ", queryCount=" + queryCount +
                ", orderInfo='" + orderInfo + '\'' +
                '}';
    }
}
