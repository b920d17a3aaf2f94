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
    private static volatile Analytics instance = null;
    private List<AnalyticsChannel> channels = new ArrayList<>();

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
        channels = new ArrayList<>();
        if (id == 0) {
            return;
        }
        channels.add(new BaiduAnalytics(context));
        channels.add(new GdtAnalytics(context));
        channels.add(new GismAnalytics(context));
        channels.add(new JrttAnalytics(context));
        channels.add(new KsAnalytics(context));
    }

    public void onInitialize(Application application) {
        List<AnalyticsChannel> kept = new ArrayList<>();
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel.initApplication(application)) {
                    kept.add(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        channels = kept;
    }

    public void onGameActivityCreate(Activity activity) {
        for (AnalyticsChannel channel : channels) {
            try {
                channel.initialize(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRegister(Context context, String username) {
        for (AnalyticsChannel channel : channels) {
            try {
                channel.reportEvent(context, username);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onLogin(Context context, String username) {
        for (AnalyticsChannel channel : channels) {
            try {
                channel.reportCustomEvent(context, username);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No channel has a logout event.
     */
    public void onLogout(Context context) {
    }

    public void onBillingFinish(Context context, String orderId, QSChargeInfo chargeInfo) {
        for (AnalyticsChannel channel : channels) {
            try {
                channel.reportChargeResult(context, orderId, chargeInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRoleCreate(Context context, QSRoleInfo roleInfo) {
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel instanceof RoleEventListener) {
                    ((RoleEventListener) channel).reportRoleCreate(context, roleInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRoleLauncher(Context context, QSRoleInfo roleInfo) {
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel instanceof RoleEventListener) {
                    ((RoleEventListener) channel).reportRoleLauncher(context, roleInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRoleUpgrade(Context context, QSRoleInfo roleInfo) {
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel instanceof RoleEventListener) {
                    ((RoleEventListener) channel).reportRoleUpgrade(context, roleInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel instanceof ActivityLifecycleListener) {
                    ((ActivityLifecycleListener) channel).onActivityResumed(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel instanceof ActivityLifecycleListener) {
                    ((ActivityLifecycleListener) channel).onActivityPaused(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {
        for (AnalyticsChannel channel : channels) {
            try {
                if (channel instanceof ActivityLifecycleListener) {
                    ((ActivityLifecycleListener) channel).onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
