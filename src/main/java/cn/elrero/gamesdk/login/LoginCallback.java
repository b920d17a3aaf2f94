package cn.elrero.gamesdk.login;

/**
 * 登录回调
 * code ：0为成功，其余为失败
 * msg：成功时为用户名，失败时为错误信息
 */
public interface LoginCallback {
    void onResult(int code, String msg);
}
