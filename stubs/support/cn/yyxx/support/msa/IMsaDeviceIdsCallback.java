/*
 * Stands in for the outside utility library cn.yyxx.support: the answer of the device-id (OAID) service.
 */
package cn.yyxx.support.msa;

import java.util.Map;

public interface IMsaDeviceIdsCallback {

    void onIdsRead(int errCode, String errMsg, Map<String, String> valueMap);
}
