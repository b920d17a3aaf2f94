/*
 * Carries one game role's profile (owner openId, role identity and level, server, balance, power,
 * VIP level, creation and level-change times and a free-form ext string) and converts it to and
 * from a JSON object with snake_case keys. toBean builds an instance from a JSON string, reading
 * each key only when present. The instance method toJsonString writes all thirteen keys back, so
 * the two round-trip. Parsing follows the same rules as QSChargeInfo, but there are no amount,
 * order or callback fields, and the object serializes itself rather than through a static helper.
 */
package cn.elrero.gamesdk.base.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传递角色信息的实体类
 */
public class QSRoleInfo implements Serializable {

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
    /**
     * roleCTime and roleLevelMTime are plain strings, mapped to "role_ctime" and
     * "role_level_mtime"; no format is checked on set or parse, so whatever the caller supplies is
     * passed through.
     */
    private String roleCTime = "";
    private String roleLevelMTime = "";
    /**
     * ext is stored and emitted as a string, so nested JSON placed here must be pre-encoded;
     * toJsonString escapes it as text rather than embedding it as an object.
     */
    private String ext = "";

    public String getBalance() {
        return balance;
    }

    public String getExt() {
        return ext;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPower() {
        return power;
    }

    public String getRoleCTime() {
        return roleCTime;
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

    public String getRoleLevelMTime() {
        return roleLevelMTime;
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

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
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

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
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
        return "QSRoleInfo{" +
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
                ", roleCTime='" + roleCTime + '\'' +
                ", roleLevelMTime='" + roleLevelMTime + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * JsonString 转 Bean 实体类
     */
    public static QSRoleInfo toBean(String qsRoleInfoJsonString) {

        // Null or "" returns null; any other string yields an instance even if it fails to parse.
        if (TextUtils.isEmpty(qsRoleInfoJsonString)) {
            return null;
        }

        QSRoleInfo qsRoleInfo = new QSRoleInfo();

        try {

            // Malformed text throws here, and the catch returns the freshly built instance with
            // every field still "".
            JSONObject jsonObject = new JSONObject(qsRoleInfoJsonString);

            // Missing keys are skipped so the "" defaults stand; getString converts numbers, so
            // {"role_level":35} gives "35".
            if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                qsRoleInfo.openId = jsonObject.getString("open_id");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_id")) {
                qsRoleInfo.roleId = jsonObject.getString("role_id");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_name")) {
                qsRoleInfo.roleName = jsonObject.getString("role_name");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_level")) {
                qsRoleInfo.roleLevel = jsonObject.getString("role_level");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_gender")) {
                qsRoleInfo.roleGender = jsonObject.getString("role_gender");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "server_no")) {
                qsRoleInfo.serverNo = jsonObject.getString("server_no");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "server_name")) {
                qsRoleInfo.serverName = jsonObject.getString("server_name");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "balance")) {
                qsRoleInfo.balance = jsonObject.getString("balance");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "power")) {
                qsRoleInfo.power = jsonObject.getString("power");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "vip_level")) {
                qsRoleInfo.vipLevel = jsonObject.getString("vip_level");
            }

            // The key spelling differs from the field name (role_ctime, not role_c_time, and
            // likewise role_level_mtime below); both directions of the conversion must use these
            // exact keys.
            if (JsonUtils.hasJsonKey(jsonObject, "role_ctime")) {
                qsRoleInfo.roleCTime = jsonObject.getString("role_ctime");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_level_mtime")) {
                qsRoleInfo.roleLevelMTime = jsonObject.getString("role_level_mtime");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "ext")) {
                qsRoleInfo.ext = jsonObject.getString("ext");
            }

        } catch (JSONException e) {
            // The error is only printed; fields assigned before the failure keep their values and
            // the rest stay "".
            e.printStackTrace();
        }

        return qsRoleInfo;

    }

    /**
     * Reads this object's own fields and returns "" if building the JSON throws. A field set to
     * null is dropped from the output because put removes the key, and toBean later reads it back
     * as "".
     */
    public String toJsonString() {

        String qsRoleInfoJsonStr = "";

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("open_id", openId);
            jsonObject.put("role_id", roleId);
            jsonObject.put("role_name", roleName);
            jsonObject.put("role_level", roleLevel);
            jsonObject.put("role_gender", roleGender);
            jsonObject.put("server_no", serverNo);
            jsonObject.put("server_name", serverName);
            jsonObject.put("balance", balance);
            jsonObject.put("power", power);
            jsonObject.put("vip_level", vipLevel);
            jsonObject.put("role_ctime", roleCTime);
            jsonObject.put("role_level_mtime", roleLevelMTime);
            jsonObject.put("ext", ext);

            qsRoleInfoJsonStr = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();

        }


        return qsRoleInfoJsonStr;

    }


}
