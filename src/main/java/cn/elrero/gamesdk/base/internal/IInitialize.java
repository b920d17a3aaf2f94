package cn.elrero.gamesdk.base.internal;

/**
 * Result of initialize, passed from QSGameSdk to the bridge.
 */
public interface IInitialize {

    /**
     * @param returnCode 0 初始化成功，-1 初始化失败
     * @param msg        回调信息
     */
    void onResult(int returnCode, String msg);
}
