package cn.elrero.gamesdk.core.internal;

public interface ResultCallback {

    /**
     * @param code 0 成功 -1 失败
     * @param msg  回调信息
     */
    void onResult(int code, String msg);
}
