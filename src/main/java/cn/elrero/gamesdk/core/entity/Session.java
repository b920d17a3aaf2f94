/*
 * Holds a session's account fields and serializes them into a JSONObject with the keys open_id,
 * user_name, user_pwd, login_token and login_type. reset returns every field to its initial value.
 */
package cn.elrero.gamesdk.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    public String openId = "";
    public String userName = "";
    public String userPwd = "";
    public String loginToken = "";
    /**
     * -1 is both the starting value and the value that reset restores.
     */
    public int loginType = -1;

    public Session() {
    }

    public void reset(){
        openId = "";
        userName = "";
        userPwd = "";
        loginToken = "";
        loginType = -1;
    }

    /**
     * Builds a new object on each call; if a put throws, the returned object holds only the keys
     * added before it.
     */
    public JSONObject toJSONObject(){
        JSONObject params = new JSONObject();
        try {
            params.put("open_id", openId);
            params.put("user_name", userName);
            params.put("user_pwd", userPwd);
            params.put("login_token", loginToken);
            params.put("login_type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String toString() {
        return "Session{" +
                "openId='" + openId + '\'' +
                ", userName='" + userName + '\'' +
                ", userPwd='" + userPwd + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
