/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): how long to wait for a reply and
 * how often to try again after a timeout; each retry waits the previous timeout times (1 + backoffMultiplier).
 */
package cn.yyxx.support.volley.source;

public class DefaultRetryPolicy {

    final int initialTimeoutMs;
    final int maxNumRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
