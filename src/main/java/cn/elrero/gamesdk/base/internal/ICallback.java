package cn.elrero.gamesdk.base.internal;

/**
 * Result of a QSGameSdk call to the game.
 */
public interface ICallback {

    /**
     * @param code 0 成功，其他为失败
     * @param msg  回调信息
     */
    void onResult(int code, String msg);
}
