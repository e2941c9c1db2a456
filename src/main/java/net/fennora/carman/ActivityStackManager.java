/*
 * Keeps track of the app's own activities by registering lifecycle callbacks on the Application in
 * attach(). It holds three pieces of state: a list of activities created and not yet destroyed, a
 * list of activities started and not yet stopped, and the last resumed activity. Each lifecycle
 * callback updates that state first and then notifies the registered ActivityLifeListener objects,
 * so a listener already sees the updated lists. Starting an activity may also schedule a debounced
 * check that leaves true-mirror mode. When the started list becomes empty, the app is treated as
 * gone to the background.
 */
package net.fennora.carman;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.KeyCodeEventUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenBrightnessUtils;

public class ActivityStackManager {

    /**
     * Volatile together with the double-checked locking in getInstance, so a thread that reads a
     * non-null value sees a fully constructed object.
     */
    private static volatile ActivityStackManager instance;
    /**
     * Activities between onActivityStarted and onActivityStopped. Its size drives isAppStarted and
     * the background check. It is a copy-on-write list, so it can be read from any thread without
     * taking a lock.
     */
    private final CopyOnWriteArrayList<Activity> activityStartStack = new CopyOnWriteArrayList<>();
    /**
     * Activities in creation order, each removed on destroy. It still holds stopped and finishing
     * activities, which is why findActivity filters with isActivityAlive.
     */
    private final CopyOnWriteArrayList<Activity> activityStack = new CopyOnWriteArrayList<>();
    /**
     * Set on resume and cleared only when that same activity is destroyed. After a pause or stop
     * it still points at the last resumed activity.
     */
    private Activity currentActivity;
    protected int state = -1;

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public interface StackMarker {
    }

    /**
     * Alive means non-null, not finishing and not yet destroyed. An activity stays in
     * activityStack until onActivityDestroyed, so this check is needed to skip ones that are
     * already on their way out.
     */
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * Set by attach. The callbacks that post stopMirrorRunnable are registered only after this is
     * assigned, so the runnable always has it when it calls PxcManager.getInstance.
     */
    private Application application;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this singleton, and
     * stopMirrorRunnable runs on that thread.
     */
    private final Handler handler = new Handler();
    // Leaves true mirror mode once an activity of the app has come to the front
    private final Runnable stopMirrorRunnable = () -> {
        // Acts only in an SDK build. The checks run in order: fixed true-mirror mode or float
        // mirror returns without change. Otherwise, if true mirror is on, a Da car is handed to
        // the connector, and any other car stops the overlay and clears the mirror flag.
        if (BuildConfigBridge.getImpl().isSdk()) {
            final boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
            L.d("ActivityStackManager", "mStopMirrorProjectionRunnable() isTrueMirror:" + isTrueMirror);
            if (PxcManager.getInstance(application).getCarConnector().isTrueMirrorMode()) {
                L.d("ActivityStackManager", "skip stop mirror when true mirror mode");
                return;
            }
            // Float mirror counts only when the car connector supports it and the build flag
            // enables it; one of the two alone does not skip.
            final boolean pxcFloatMirror = PxcManager.getInstance(application).getCarConnector().isSupportFloatMirror()
                    && BuildConfigBridge.getImpl().isPxcFloatMirror();
            if (pxcFloatMirror) {
                L.d("ActivityStackManager", "skip stop mirror when float mirror mode");
                return;
            }
            if (isTrueMirror) {
                CarConnection carConnector = PxcManager.getInstance(application).getCarConnector();
                if (carConnector.isDaCar()) {
                    carConnector.handleDaProduct("DAProduct type with onActivityStart");
                    return;
                }
                boolean screenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
                L.d("ActivityStackManager", "StopOverlayRunnable run() screenOffOrLocked: " + screenOffOrLocked);
                // When the screen is off or locked the overlay is left running, but the mirror
                // flag below is still cleared in both cases.
                if (!screenOffOrLocked) {
                    OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
                }
                MediaProjectService.getInstance().setMirror(false);
            }
        }
    };

    /**
     * A plain ArrayList guarded by synchronizing on itself in every add, remove and notify method.
     */
    private final List<ActivityLifeListener> lifeListeners = new ArrayList<>();

    @SuppressWarnings("all")
    public static abstract class ActivityLifeListener {
        public void onActivityStop(Activity activity, int runningAppCount) { }
        public void onActivityPause(Activity activity) { }
        public void onActivityStart(Activity activity) { }
        public void onActivityResume(Activity activity) { }

        /**
         * Called right after each callback with the tag from the notify method: "start", "resume"
         * or "pause". The stop notification also passes "pause". Returning true removes the
         * listener at once; the default false keeps it registered.
         */
        public boolean removeWhenCallback(String type) {
            return false;
        }
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            L.cd("ActivityStackManager", "onActivityCreated() activity: " + activity);
            // Added on create, not on start, so this list also holds activities that are in the
            // background.
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            L.cd("ActivityStackManager", "onActivityStarted() activity: " + activity);
            // The warning is logged only when addIfAbsent rejects the activity after contains
            // reported it absent, which means another thread added it in between.
            if (!activityStartStack.contains(activity) && !activityStartStack.addIfAbsent(activity)) {
                L.w("ActivityStackManager", "onActivityStarted: mActivityStartStack.addIfAbsent failed, activity: " + activity);
            }
            // If either flag is set, mirror state is left alone. Otherwise the runnable is removed
            // and posted again, so several starts within 200 ms run it once, 200 ms after the last
            // start.
            if (BuildConfigBridge.getImpl().supportFrontMirror() || BuildConfigBridge.getImpl().isOnlySupportMirror()) {
                L.w("ActivityStackManager", "onActivityStarted: retain trueMirror!");
            } else {
                L.w("ActivityStackManager", "onActivityStarted: quit trueMirror!");
                handler.removeCallbacks(stopMirrorRunnable);
                handler.postDelayed(stopMirrorRunnable, 200);
            }
            // Listeners are notified after the started list is updated, so isAppStarted() inside a
            // listener already counts this activity.
            notifyActivityStart(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            L.cd("ActivityStackManager", "onActivityResumed() activity: " + activity);
            // Only resume sets the current activity; pause does not clear it.
            currentActivity = activity;
            notifyActivityResume(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            L.cd("ActivityStackManager", "onActivityPaused() activity: " + activity);
            notifyActivityPause(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            L.cd("ActivityStackManager", "onActivityStopped() activity: " + activity);
            // remove returns false for an activity that was never recorded as started, for example
            // one started before attach registered the callbacks.
            if (!activityStartStack.remove(activity)) {
                L.w("ActivityStackManager", "onActivityStopped: mActivityStartStack.remove failed, activity=" + activity);
            }
            // Moving from activity A to B does not reach zero, because Android starts B before it
            // stops A. Zero is reached only when the last visible activity stops, such as after
            // pressing Home.
            if (activityStartStack.size() == 0) {
                KeyCodeEventUtil.onApp2Background();
                L.e("ActivityStackManager", "onActivityStopped: app isBackground, flush log", true);

                VMBridge.getImpl().writeLog("ActivityStackManager onActivityStopped: app isBackground, [FLUSH LOG]", true);
            }
            // Listeners get the count after removal, so 0 means the app has no started activity
            // left.
            notifyActivityStop(activity,activityStartStack.size());
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            L.cd("ActivityStackManager", "onActivityDestroyed() activity: " + activity);
            activityStack.remove(activity);
            // The current activity is cleared only when it is the one being destroyed; destroying
            // an older activity leaves it unchanged.
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    };

    private void notifyActivityStart(Activity activity) {
        // Listener callbacks run while this lock is held. A listener that wants to leave during a
        // callback should return true from removeWhenCallback, which removes it through
        // iterator.remove, rather than call removeActivityLifeListener. Null entries are skipped.
        synchronized (lifeListeners) {
            Iterator<ActivityLifeListener> iterator = lifeListeners.iterator();
            while (iterator.hasNext()) {
                ActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityStart(activity);
                    if (listener.removeWhenCallback("start")) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void notifyActivityStop(Activity activity,int size) {
        synchronized (lifeListeners) {
            Iterator<ActivityLifeListener> iterator = lifeListeners.iterator();
            while (iterator.hasNext()) {
                ActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityStop(activity,size);
                    if (listener.removeWhenCallback("pause")) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void notifyActivityResume(Activity activity) {
        synchronized (lifeListeners) {
            Iterator<ActivityLifeListener> iterator = lifeListeners.iterator();
            while (iterator.hasNext()) {
                ActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityResume(activity);
                    if (listener.removeWhenCallback("resume")) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void notifyActivityPause(Activity activity) {
        synchronized (lifeListeners) {
            Iterator<ActivityLifeListener> iterator = lifeListeners.iterator();
            while (iterator.hasNext()) {
                ActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityPause(activity);
                    if (listener.removeWhenCallback("pause")) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void addActivityLifeListener(@Nullable ActivityLifeListener listener) {
        synchronized (lifeListeners) {
            // The contains check stops one listener from being registered twice. A null can be
            // stored once and is then skipped by the notify loops.
            if (!lifeListeners.contains(listener)) {
                lifeListeners.add(listener);
                L.d("ActivityStackManager", "addActivityLifeListener() listener:" + listener);
            }
        }
    }

    public void removeActivityLifeListener(@Nullable ActivityLifeListener listener) {
        synchronized (lifeListeners) {
            // Removes the first equal entry, if any. Removing a listener that is not registered
            // only logs.
            lifeListeners.remove(listener);
            L.d("ActivityStackManager", "removeActivityLifeListener() listener:" + listener);
        }
    }

    // Searches from the most recently created activity that is still alive
    @Nullable
    public Activity findActivity(@NonNull Predicate<Activity> predicate) {
        // Returns null for an empty list or when nothing matches. The predicate is tested only on
        // activities that pass isActivityAlive.
        for (int i = activityStack.size() - 1; i >= 0; --i) {
            Activity activity = activityStack.get(i);
            if (isActivityAlive(activity) && predicate.test(activity)) {
                return activity;
            }
        }
        return null;
    }

    @Nullable
    public Activity getLastRemainActivity() {
        // Prefers the last resumed activity. Otherwise it falls back to the newest created
        // activity without the alive check, so the result may be finishing.
        if (currentActivity != null) {
            L.d("ActivityStackManager", "getLastRemainActivity: mCurrentActivity=" + currentActivity);
            return currentActivity;
        }
        int size = activityStack.size();
        if (size > 0) {
            Activity activity = activityStack.get(size - 1);
            L.d("ActivityStackManager", "getLastRemainActivity: activity=" + activity);
            return activity;
        }
        L.d("ActivityStackManager", "getLastRemainActivity: null");
        return null;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void attach(@NonNull Application application) {
        this.application = application;
        // Must run before the stacks, listeners or mirror check can see any lifecycle event.
        // Activities created earlier are never recorded.
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        L.d("ActivityStackManager", "onCreate() -->> application: " + application);
    }

    public boolean isAppStarted() {
        // True while at least one activity is between start and stop.
        return activityStartStack.size() > 0;
    }
}
