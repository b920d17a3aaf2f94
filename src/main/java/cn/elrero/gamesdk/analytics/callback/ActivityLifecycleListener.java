/*
 * Callback contract receiving an Activity when it resumes, pauses or is destroyed.
 */
package cn.elrero.gamesdk.analytics.callback;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
