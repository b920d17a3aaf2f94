/*
 * A single instance fans out SDK events to a list of analytics channel objects that each event
 * walks in turn. init must come before onInitialize, since onInitialize only filters the list init
 * built. Until onInitialize runs, every channel made by init receives events. Registration maps to
 * reportEvent and login to reportCustomEvent. Role and activity lifecycle events go only to
 * channels that also implement RoleEventListener or ActivityLifecycleListener.
 */
package cn.elrero.gamesdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.analytics.callback.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.callback.AnalyticsChannel;
import cn.elrero.gamesdk.analytics.callback.RoleEventListener;
import cn.elrero.gamesdk.analytics.channels.BaiduAnalytics;
import cn.elrero.gamesdk.analytics.channels.GdtAnalytics;
import cn.elrero.gamesdk.analytics.channels.GismAnalytics;
import cn.elrero.gamesdk.analytics.channels.JrttAnalytics;
import cn.elrero.gamesdk.analytics.channels.KsAnalytics;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatcher that AnalyticsBridge reaches by reflection. init creates the channels, onInitialize
 * keeps those whose initApplication succeeds, and every other event goes to each kept channel.
 * A channel that throws is skipped for that event only.
 */
public class Analytics {
    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread reading a
     * non-null instance also sees it fully constructed.
     */
    private static volatile Analytics instance = null;
    /**
     * Starts as an empty list, so events sent before init reach no channel and do nothing.
     */
    private List<AnalyticsChannel> channels = new ArrayList<>();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    private Analytics() {
    }

    /**
     * An id of 0 means no analytics is configured, so no channel is created.
     */
    public void init(Context context, int id) {
        // A fresh list on each call, so calling init again discards every channel from earlier
        // calls, including those kept by onInitialize.
        channels = new ArrayList<>();
        if (id == 0) {
            return;
        }
        // Insertion order is the order in which every event reaches the channels.
        channels.add(new BaiduAnalytics(context));
        channels.add(new GdtAnalytics(context));
        channels.add(new GismAnalytics(context));
        channels.add(new JrttAnalytics(context));
        channels.add(new KsAnalytics(context));
    }

    public void onInitialize(Application application) {
        // Kept channels go into a separate list because adding to channels while each iterates it
        // would throw ConcurrentModificationException. A channel whose initApplication throws is
        // caught in each and is not kept.
        List<AnalyticsChannel> kept = new ArrayList<>();
        each(channel -> {
            if (channel.initApplication(application)) {
                kept.add(channel);
            }
        });
        // Swapping the reference drops every channel whose initApplication returned false or
        // threw.
        channels = kept;
    }

    public void onGameActivityCreate(Activity activity) {
        each(channel -> channel.initialize(activity));
    }

    public void onRegister(Context context, String username) {
        each(channel -> channel.reportEvent(context, username));
    }

    public void onLogin(Context context, String username) {
        each(channel -> channel.reportCustomEvent(context, username));
    }

    /**
     * No channel has a logout event.
     */
    public void onLogout(Context context) {
    }

    /**
     * orderId and chargeInfo pass to each channel unchanged.
     */
    public void onBillingFinish(Context context, String orderId, QSChargeInfo chargeInfo) {
        each(channel -> channel.reportChargeResult(context, orderId, chargeInfo));
    }

    /**
     * Channels that do not implement RoleEventListener are skipped without error; the same holds
     * for the other two role events.
     */
    public void onRoleCreate(Context context, QSRoleInfo roleInfo) {
        each(channel -> {
            if (channel instanceof RoleEventListener) {
                ((RoleEventListener) channel).reportRoleCreate(context, roleInfo);
            }
        });
    }

    public void onRoleLauncher(Context context, QSRoleInfo roleInfo) {
        each(channel -> {
            if (channel instanceof RoleEventListener) {
                ((RoleEventListener) channel).reportRoleLauncher(context, roleInfo);
            }
        });
    }

    public void onRoleUpgrade(Context context, QSRoleInfo roleInfo) {
        each(channel -> {
            if (channel instanceof RoleEventListener) {
                ((RoleEventListener) channel).reportRoleUpgrade(context, roleInfo);
            }
        });
    }

    /**
     * Only channels implementing ActivityLifecycleListener see resume, pause and destroy.
     */
    public void onResume(Activity activity) {
        each(channel -> {
            if (channel instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) channel).onActivityResumed(activity);
            }
        });
    }

    public void onPause(Activity activity) {
        each(channel -> {
            if (channel instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) channel).onActivityPaused(activity);
            }
        });
    }

    public void onDestroy(Activity activity) {
        each(channel -> {
            if (channel instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) channel).onActivityDestroyed(activity);
            }
        });
    }

    /** Sends one event to each kept channel; a channel that throws is skipped for that event only. */
    private void each(Event event) {
        for (AnalyticsChannel channel : channels) {
            // Only Exception is caught, so an Error thrown by a channel propagates and the
            // remaining channels miss that event.
            try {
                event.send(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-method interface, so each event can be written as a lambda. Its method declares no
     * checked exceptions, so lambdas passed to each cannot throw them.
     */
    private interface Event {
        void send(AnalyticsChannel channel);
    }
}
