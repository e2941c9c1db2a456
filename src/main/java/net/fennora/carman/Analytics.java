/*
 * Static facade that routes analytics events and page, lifecycle and profile notifications to one
 * shared subclass instance held in mInstance. Each public static method forwards to a matching
 * hook on that instance and does nothing when it is null, so events sent before an instance is set
 * or after destroy() are lost. ActionKey overloads unwrap the key's value, and for the
 * two-argument form its parameterName, into the String overloads. Those String overloads write a
 * debug log line before dispatch. The onActionOnline variants forward only while DebugManager
 * reports the ONLINE environment.
 */
package net.fennora.carman;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import analytics.ActionKey;
import app.debug.DebugManager;
import app.debug.EnvironmentType;
import net.fennora.carman.utils.L;

public abstract class Analytics {
    /**
     * Only destroy() writes this field in this class, and only to null; whatever sets it must do
     * so before events are expected to reach a backend.
     */
    protected static Analytics mInstance;


    /**
     * Runs the instance's onDestroy() before clearing the reference, so the hook sees a live
     * instance; a second call is a no-op.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.onDestroy();
            mInstance = null;
        }
    }

    public abstract void onDestroy();

    /**
     * Uses the key's own parameterName as the event key, e.g. onAction(k, "x") reaches
     * onActionImpl(k.value, k.parameterName, "x") through the three-String overload.
     */
    public static void onAction(@NonNull ActionKey action, String text) {
        Analytics.onAction(action.value, action.parameterName, text);
    }

    /**
     * Here the caller supplies the key instead of parameterName; outside ONLINE the event is
     * dropped without logging.
     */
    public static void onActionOnline(@NonNull ActionKey action, String key, String text) {
        if (DebugManager.getInstance().getEnvironmentType() == EnvironmentType.ONLINE) {
            Analytics.onAction(action.value, key, text);
        }
    }

    public static void onKillProcess(Context context) {
        if (mInstance != null) {
            mInstance.onKillProcessImpl(context);
        }
    }

    protected abstract void onActionImpl(String action, String value);

    protected abstract void onActionImpl(String action, String key, String value);

    public static void onPageEnd(String pageName) {
        if (mInstance != null) {
            mInstance.onPageEndImp(pageName);
        }
    }

    public static void onPageStart(String pageName) {
        if (mInstance != null) {
            mInstance.onPageStartImp(pageName);
        }
    }

    public static void onPause(Activity activity) {
        if (mInstance != null) {
            mInstance.onPauseImp(activity);
        }
    }

    protected abstract void onPageEndImp(String pageName);

    protected abstract void onPageStartImp(String pageName);

    protected abstract void onPauseImp(Activity activity);

    public static void onProfileSignIn(String userId, String provider) {
        if (mInstance != null) {
            mInstance.onProfileSignInImp(userId, provider);
        }
    }

    protected abstract void onProfileSignInImp(String userId, String provider);

    public static void onProfileSignOff() {
        if (mInstance != null) {
            mInstance.onProfileSignOffImp();
        }
    }

    protected abstract void onProfileSignOffImp();

    public static void onResume(Activity activity) {
        if (mInstance != null) {
            mInstance.onResumeImp(activity);
        }
    }

    protected abstract void onResumeImp(Activity activity);

    public abstract void onKillProcessImpl(Context context);

    public static void onAction(@NonNull ActionKey action, String key, String text) {
        Analytics.onAction(action.value, key, text);
    }

    public static void onAction(@NonNull ActionKey action, Map<String, String> map) {
        Analytics.onAction(action.value, map);
    }

    public static void onActionOnline(@NonNull ActionKey action, Map<String, String> map) {
        if (DebugManager.getInstance().getEnvironmentType() == EnvironmentType.ONLINE) {
            Analytics.onAction(action.value, map);
        }
    }

    /**
     * Logs even when no instance is set, so the debug log can show events that never reached a
     * backend.
     */
    public static void onAction(@NonNull String action, String text) {
        L.d("MobclickAgent", String.format("onAction() action:%s, val:%s", action, text));
        if (mInstance != null) {
            mInstance.onActionImpl(action, text);
        }
    }

    /**
     * The environment check comes first, so outside ONLINE these variants neither log nor
     * dispatch.
     */
    public static void onActionOnline(@NonNull String action, String text) {
        if (DebugManager.getInstance().getEnvironmentType() == EnvironmentType.ONLINE) {
            L.d("MobclickAgent", String.format("onAction() action:%s, val:%s", action, text));
            if (mInstance != null) {
                mInstance.onActionImpl(action, text);
            }
        }
    }

    public static void onAction(@NonNull String action, String key, String value) {
        L.d("MobclickAgent", String.format("onAction() action:%s, key:%s, val:%s", action, key, value));
        if (mInstance != null) {
            mInstance.onActionImpl(action, key, value);
        }
    }

    public static void onActionOnline(@NonNull String action, String key, String value) {
        if (DebugManager.getInstance().getEnvironmentType() == EnvironmentType.ONLINE) {
            L.d("MobclickAgent", String.format("onAction() action:%s, key:%s, val:%s", action, key, value));
            if (mInstance != null) {
                mInstance.onActionImpl(action, key, value);
            }
        }
    }

    /**
     * The map form without a count forwards a value of 1 to the map hook.
     */
    public static void onAction(@NonNull String action, Map<String, String> map) {
        L.d("MobclickAgent", String.format("onAction() action:%s, map:%s", action, map));
        if (mInstance != null) {
            mInstance.onActionImpl(action, map, 1);
        }
    }

    /**
     * value is passed through unchanged; the log formats it with %s.
     */
    public static void onAction(@NonNull String action, Map<String, String> map, int value) {
        L.d("MobclickAgent", String.format("onAction() action:%s, map:%s, value:%s", action, map, value));
        if (mInstance != null) {
            mInstance.onActionImpl(action, map, value);
        }
    }

    public static void onActionOnline(@NonNull String action, Map<String, String> map) {
        if (DebugManager.getInstance().getEnvironmentType() == EnvironmentType.ONLINE) {
            L.d("MobclickAgent", String.format("onAction() action:%s, map:%s", action, map));
            if (mInstance != null) {
                mInstance.onActionImpl(action, map, 1);
            }
        }
    }

    public static void onActionOnline(@NonNull String action, Map<String, String> map, int value) {
        if (DebugManager.getInstance().getEnvironmentType() == EnvironmentType.ONLINE) {
            L.d("MobclickAgent", String.format("onAction() action:%s, map:%s, value:%s", action, map, value));
            if (mInstance != null) {
                mInstance.onActionImpl(action, map, value);
            }
        }
    }


    /**
     * Single hook for every map event; value is 1 unless a caller passes its own count.
     */
    protected abstract void onActionImpl(String action, Map map, int value);
}
