/*
 * Callback contract notified with an Activity when it is created.
 */
package cn.elrero.gamesdk.analytics.callback;

import android.app.Activity;

public interface ActivityCreateListener {
    void onActivityCreated(Activity activity);
}
