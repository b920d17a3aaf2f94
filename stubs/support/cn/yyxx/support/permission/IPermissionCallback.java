/*
 * Stands in for the outside utility library cn.yyxx.support: the answer to a runtime permission request.
 */
package cn.yyxx.support.permission;

import java.util.List;

public interface IPermissionCallback {

    /** Called last, once the request is over. */
    void onProxyFinish();

    /** verifyAll: every permission asked for was granted. */
    void onGranted(List<String> grants, boolean verifyAll);

    /** verifyAll: every permission asked for was denied. */
    void onDenied(List<String> denials, boolean verifyAll);
}
