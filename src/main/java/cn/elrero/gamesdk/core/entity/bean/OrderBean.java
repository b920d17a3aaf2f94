/*
 * Parses an order response JSON into an OrderBean. Missing keys keep their defaults, o_content is
 * Base64 decoded as UTF-8, and the callback_url key is stored in channelCallbackUrl.
 */
package cn.elrero.gamesdk.core.entity.bean;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONObject;

public class OrderBean {
    /**
     * Starts at 2, and target starts at 1, so a response without o_type or target yields those
     * values rather than 0.
     */
    public int oType = 2;
    public int realNameNeed = 0;
    public String oContent = "";

    public String orderId = "";
    public String channelCallbackUrl = "";
    public int userRegDate = 0;
    public int target = 1;

    public OrderBean(){
    }

    /**
     * Returns null only for a null or empty string; other input always produces a bean. Because
     * the catch covers every exception, parsing stops at the first bad key while earlier keys stay
     * set. For example {"o_type":1,"order_id":"A1"} gives oType 1, orderId A1, target 1 and an
     * empty oContent.
     */
    public static OrderBean fromJson(String jsonStr){
        OrderBean orderBean = null;
        if (!TextUtils.isEmpty(jsonStr)){
            orderBean = new OrderBean();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (JsonUtils.hasJsonKey(jsonObject, "o_type")){
                    orderBean.oType = jsonObject.getInt("o_type");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "real_name_need")){
                    orderBean.realNameNeed = jsonObject.getInt("real_name_need");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "o_content")){
                    String oContent = jsonObject.getString("o_content");
                    // An empty o_content is not decoded and leaves oContent empty.
                    if (!TextUtils.isEmpty(oContent)){
                        orderBean.oContent = new String(Base64Utils.decode(oContent), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "order_id")){
                    orderBean.orderId = jsonObject.getString("order_id");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "target")){
                    orderBean.target = jsonObject.getInt("target");
                }
                // Read from the plain callback_url key even though the field is named
                // channelCallbackUrl.
                if (JsonUtils.hasJsonKey(jsonObject, "callback_url")){
                    orderBean.channelCallbackUrl = jsonObject.getString("callback_url");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "user_reg_date")){
                    orderBean.userRegDate = jsonObject.getInt("user_reg_date");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return orderBean;
    }

    @Override
    public String toString() {
        return "OrderBean{" +
                "oType=" + oType +
                ", realNameNeed=" + realNameNeed +
                ", oContent='" + oContent + '\'' +
                ", orderId='" + orderId + '\'' +
                ", channelCallbackUrl='" + channelCallbackUrl + '\'' +
                ", userRegDate=" + userRegDate +
                ", target=" + target +
                '}';
    }
}
