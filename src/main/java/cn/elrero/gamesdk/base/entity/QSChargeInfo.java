/*
 * Holds the details of one charge request (player, role, server, order and amount) and converts
 * them to and from a flat JSON object whose snake_case keys mirror the camelCase fields, for
 * example cpOrderId under "cp_order_id". toBean reads a JSON string into a new instance, and
 * toJsonString writes an instance back out using the same fourteen keys, so a string produced by
 * one can be read by the other. Getters and setters give direct access with no checks. Every field
 * starts as an empty string or zero, so an unset value is never null unless a setter stores one.
 */
package cn.elrero.gamesdk.base.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起充值的实体类
 */
public class QSChargeInfo implements Serializable {

    /**
     * Every text field defaults to "", so toString and toJsonString produce empty values rather
     * than null for anything the caller never set.
     */
    private String openId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleGender = "";
    private String serverNo = "";
    private String serverName = "";
    private String balance = "";
    private String power = "";
    private String vipLevel = "";
    private String cpOrderId = "";
    private String productName = "";
    /**
     * The only numeric field: it is read with getInt and written as a JSON number, while every
     * other value travels as a string.
     */
    private int amount = 0;
    private String cpCallbackInfo = "";

    public int getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCpCallbackInfo() {
        return cpCallbackInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPower() {
        return power;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerNo() {
        return serverNo;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including identifiers such as openId and
        // cpOrderId verbatim.
        return "QSChargeInfo{" +
                "openId='" + openId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", serverNo='" + serverNo + '\'' +
                ", serverName='" + serverName + '\'' +
                ", balance='" + balance + '\'' +
                ", power='" + power + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", productName='" + productName + '\'' +
                ", amount=" + amount +
                ", cpCallbackInfo='" + cpCallbackInfo + '\'' +
                '}';
    }

    /**
     * JsonString 转 Bean 实体类
     */
    public static QSChargeInfo toBean(String qsChargeInfoJsonString) {

        // TextUtils.isEmpty is true for both null and "", so either input returns null instead of
        // an instance; a non-empty but malformed string does not take this path.
        if (TextUtils.isEmpty(qsChargeInfoJsonString)) {
            return null;
        }

        // Created before parsing so that a failure midway still leaves an object with defaults to
        // return.
        QSChargeInfo qsChargeInfo = new QSChargeInfo();

        try {

            // Text that is not a JSON object throws JSONException here, which jumps straight to
            // the catch and returns this instance with all defaults.
            JSONObject jsonObject = new JSONObject(qsChargeInfoJsonString);

            // Each key is copied only when JsonUtils.hasJsonKey reports it, so absent keys leave
            // the field at "" rather than failing; getString coerces non-string values, so
            // {"role_level":10} yields roleLevel "10".
            if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                qsChargeInfo.openId = jsonObject.getString("open_id");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_id")) {
                qsChargeInfo.roleId = jsonObject.getString("role_id");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_name")) {
                qsChargeInfo.roleName = jsonObject.getString("role_name");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_level")) {
                qsChargeInfo.roleLevel = jsonObject.getString("role_level");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_gender")) {
                qsChargeInfo.roleGender = jsonObject.getString("role_gender");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "server_no")) {
                qsChargeInfo.serverNo = jsonObject.getString("server_no");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "server_name")) {
                qsChargeInfo.serverName = jsonObject.getString("server_name");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "balance")) {
                qsChargeInfo.balance = jsonObject.getString("balance");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "power")) {
                qsChargeInfo.power = jsonObject.getString("power");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "vip_level")) {
                qsChargeInfo.vipLevel = jsonObject.getString("vip_level");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "cp_order_id")) {
                qsChargeInfo.cpOrderId = jsonObject.getString("cp_order_id");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "product_name")) {
                qsChargeInfo.productName = jsonObject.getString("product_name");
            }

            // getInt accepts a number or a numeric string: {"amount":"6"} gives 6 and 6.9 gives 6.
            // A value like "abc" throws, which skips the cp_callback_info assignment, so that
            // field keeps its "" default.
            if (JsonUtils.hasJsonKey(jsonObject, "amount")) {
                qsChargeInfo.amount = jsonObject.getInt("amount");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "cp_callback_info")) {
                qsChargeInfo.cpCallbackInfo = jsonObject.getString("cp_callback_info");
            }


        } catch (JSONException e) {
            // The error is only printed; the caller receives a partially filled object and cannot
            // tell it from a complete one.
            e.printStackTrace();
        }

        // Non-null for every non-empty input, whether or not parsing succeeded.
        return qsChargeInfo;

    }

    /**
     * Bean 实体类 转 JsonString
     */
    public static String toJsonString(QSChargeInfo qsChargeInfo) {

        // Returned unchanged if building the object throws, so callers must treat "" as a failed
        // conversion; the argument must be non-null because its fields are read directly.
        String qsChargeInfoJsonStr = "";

        try {

            JSONObject jsonObject = new JSONObject();

            // Keys match those read by toBean one for one. A field a setter has set to null is
            // removed by put rather than stored, so toBean later sees it as absent and uses "".
            jsonObject.put("open_id", qsChargeInfo.openId);
            jsonObject.put("role_id", qsChargeInfo.roleId);
            jsonObject.put("role_name", qsChargeInfo.roleName);
            jsonObject.put("role_level", qsChargeInfo.roleLevel);
            jsonObject.put("role_gender", qsChargeInfo.roleGender);
            jsonObject.put("server_no", qsChargeInfo.serverNo);
            jsonObject.put("server_name", qsChargeInfo.serverName);
            jsonObject.put("balance", qsChargeInfo.balance);
            jsonObject.put("power", qsChargeInfo.power);
            jsonObject.put("vip_level", qsChargeInfo.vipLevel);
            jsonObject.put("cp_order_id", qsChargeInfo.cpOrderId);
            jsonObject.put("product_name", qsChargeInfo.productName);
            // Written as a number, e.g. 600 rather than "600"; toBean's getInt reads either form.
            jsonObject.put("amount", qsChargeInfo.amount);
            jsonObject.put("cp_callback_info", qsChargeInfo.cpCallbackInfo);

            qsChargeInfoJsonStr = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return qsChargeInfoJsonStr;

    }


}
