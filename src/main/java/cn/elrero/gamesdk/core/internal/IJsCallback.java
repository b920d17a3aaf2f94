package cn.elrero.gamesdk.core.internal;

/**
 * Call of a web page through the jimiJS bridge (SdkJsImpl).
 */
public interface IJsCallback {

    /**
     * @param code   1000-1007，见 SdkJsImpl
     * @param result 页面传来的数据
     */
    void onResult(int code, String result);
}
