/*
 * Runs permission requests one at a time. Callers add a RequestPermissionAction to the head of the
 * shared static `actions` queue. A handler on a private HandlerThread takes the oldest entry from
 * the tail and waits while voice is alive. It answers true at once for requests that are already
 * granted, and otherwise opens PermissionRequestActivity through the main thread. If the app isn't
 * started, MyActivityStackListener holds the launch until an activity next starts or resumes.
 * `state` marks the manager busy from STATE_START until endRequestPermission, removeRequest or
 * cancelAllPermissionRequest sets STATE_END. The current request's `permissionList`, `listener`
 * and `checkingPermission` are changed by preRequestPermission, moveToNextPermission and
 * onPermissionResult.
 */
package net.fennora.carman.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.PermissionRequestActivity;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.PermissionBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.permission.ScreenCapturePermission;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;

public class PermissionRequestManager {

    /**
     * The handler takes a new queued request only in STATE_DEFAULT or STATE_END; the other three
     * states count as busy in isRequestState.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_START = 1;
    private static final int STATE_REQUESTING = 2;
    private static final int STATE_REQUESTED_PERMISSION = 3;
    private static final int STATE_END = 4;
    /**
     * Message that takes the next queued request; it is also posted after each finished, skipped
     * or failed request, so the queue keeps moving.
     */
    private static final int MSG_NEW_PERMISSION_ACTION = 1;

    /**
     * Same handling as MSG_NEW_PERMISSION_ACTION. It is re-posted under its own code, and each
     * queued action still picks its flow from its own onPhone flag.
     */
    private static final int MSG_NEW_PERMISSION_ACTION_PHONE = 2;

    @IntDef({STATE_DEFAULT, STATE_START, STATE_REQUESTING, STATE_REQUESTED_PERMISSION, STATE_END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestState {
        // Ensure that the annotation isn't preserved in the class file.
    }

    /**
     * Callback of the request now shown. initPermission replaces it without calling the old one;
     * onPermissionResult calls it once and then clears it.
     */
    @Nullable
    private PermissionCheck.RequestResultListener listener;
    /**
     * Title of checkingPermission, set by preRequestPermission; reset sets it to null rather than
     * back to the empty string.
     */
    private String content = "";

    /**
     * Permissions of the request now shown, in the caller's order; getCheckingPermissionList hands
     * out this same instance, so callers see later changes.
     */
    @NonNull
    private final ArrayList<AppPermission> permissionList;
    /**
     * First entry of permissionList at preRequestPermission; while it is null, isRequesting
     * reports false and requestedState refuses to advance.
     */
    private AppPermission checkingPermission;

    /**
     * Note - state
     */
    private int state = STATE_DEFAULT;

    /**
     * Started in the constructor and stopped in onDestroy; every queue message is handled on its
     * looper.
     */
    private final HandlerThread thread;
    private final Handler permissionHandler;
    /**
     * Registered with ActivityStackManager for the manager's whole life; it holds the launch that
     * waits for the app to come to the front.
     */
    private final MyActivityStackListener myActivityStackListener;

    /**
     * Note - interface
     */
    public interface OnShowFrontListener {
        /**
         * Called at most once per arming, about a second after the first activity start or resume
         * that follows init.
         */
        void showFront();
    }


    /**
     * Note - inner class
     */
    private static class MyActivityStackListener extends ActivityStackManager.ActivityLifeListener {
        /**
         * Makes sure only one delayed showFront is posted per init or reset; it stays true after
         * showFront runs until the next init or reset.
         */
        private boolean isShowFront = false;
        /**
         * Last permission page seen starting; the runnable below only finishes this page.
         */
        private PermissionRequestActivity activity;
        /**
         * One-shot deferred launch; showFront clears it after running it, and init(null) disarms
         * it.
         */
        private OnShowFrontListener showFrontListener;
        /**
         * Runs 300 ms after some other activity starts while a permission page is known. It
         * finishes that page only if the app is started, a permission is being checked, and the
         * top activity is no longer the permission page.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isRequesting = PermissionRequestManager.getManager().isRequesting();
                boolean isPermissionRequestActivity = ActivityStackManager.getInstance().getCurrentActivity() instanceof PermissionRequestActivity;
                boolean isAppStart = ActivityStackManager.getInstance().isAppStarted();
                if (isAppStart && isRequesting && activity != null && !isPermissionRequestActivity) {
                    activity.finish();
                    L.e(TAG, "skip request permission when permission background");
                }
            }
        };

        public MyActivityStackListener() {
        }

        /**
         * Called on every start and resume. Only the first call after init or reset posts
         * showFront, with a 1000 ms delay; if no deferred launch is armed by then, showFront does
         * nothing.
         */
        private void showPermissionWhenFront() {
            L.d(TAG, "showPermissionWhenFront: " + isShowFront);
            if (isShowFront) {
                return;
            }
            isShowFront = true;
            ThreadUtils.postOnMainThread(MyActivityStackListener.this::showFront, 1000L);
        }

        @Override
        public void onActivityStart(Activity activity) {
            showPermissionWhenFront();

            // A permission page starting cancels any pending finish check. Any other activity
            // starting restarts the 300 ms check, so several quick starts lead to only one check
            // after the last of them.
            if (activity instanceof PermissionRequestActivity) {
                this.activity = (PermissionRequestActivity) activity;
                // Note - This is triggered by us, so there is no need to confirm whether the authorization page can be closed
                ThreadUtils.cancelMainThread(runnable);
            } else if (this.activity != null) {
                ThreadUtils.cancelMainThread(runnable);
                ThreadUtils.postOnMainThread(runnable, 300L);
            }
        }

        @Override
        public void onActivityResume(Activity activity) {
            showPermissionWhenFront();
        }

        /**
         * The listener is cleared after the call, so a later start or resume can't launch the same
         * request twice.
         */
        private void showFront() {
            L.d(TAG, "firstFront showFrontListener = " + showFrontListener);
            if (showFrontListener != null) {
                showFrontListener.showFront();
                showFrontListener = null;
            }
        }

        /**
         * Arms a new request. Clearing the old page reference keeps the finish check from closing
         * a page that belongs to an earlier request.
         */
        private void init(OnShowFrontListener showFrontListener) {
            L.d(TAG, "init");
            this.showFrontListener = showFrontListener;
            isShowFront = false;
            activity = null;
        }

        /**
         * Unlike init, this leaves nothing armed; it is used when a request ends or is cancelled.
         */
        public void reset() {
            L.d(TAG, "reset");
            isShowFront = false;
            activity = null;
            this.showFrontListener = null;
        }
    }

    /**
     * Both branches of handleMessage run on "permissions thread", not the main thread, so work
     * that touches the UI is passed on by startPermissionLooper.
     */
    private final class PermissionHandler extends Handler {

        public PermissionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_NEW_PERMISSION_ACTION) {
                boolean isSpeechAlive = PermissionBridge.getImpl().isVoiceAlive();

                L.d(TAG, "handleMessage actions size = " + actions.size() + ", state = " + state + ", speech is Alive = " + isSpeechAlive);

                // While voice is alive, any pending copy of the message is dropped and one copy is
                // posted a second later, so retries don't pile up.
                if (isSpeechAlive) {
                    removeMessages(MSG_NEW_PERMISSION_ACTION);
                    sendEmptyMessageDelayed(MSG_NEW_PERMISSION_ACTION, 1000L);
                } else {
                    // A request is only taken when idle. After startPermissionLooper sets
                    // STATE_START, later messages do nothing until the request ends.
                    if ((state == STATE_END || state == STATE_DEFAULT) && !(actions.isEmpty())) {
                        // Note - next requestPermission
                        RequestPermissionAction action;
                        synchronized (actions) {
                            // Requests are added with addFirst, so pollLast takes the oldest one.
                            // For example, A then B queued gives [B, A], and A is served first.
                            action = actions.pollLast();
                        }
                        if (action != null) {
                            // If everything is already granted, the listener gets true and no
                            // screen is shown. State stays unchanged and a new message takes the
                            // rest of the queue.
                            if (!PermissionCheck.isAllPermissionOk(action.permissions)) {
                                startPermissionLooper(action);
                            } else {
                                if (action.resultListener != null) {
                                    action.resultListener.onResult(true);
                                }
                                sendEmptyMessage(MSG_NEW_PERMISSION_ACTION);
                            }
                        }
                    }
                }


            } else if (msg.what == MSG_NEW_PERMISSION_ACTION_PHONE) {
                boolean isSpeechAlive = PermissionBridge.getImpl().isVoiceAlive();

                L.d(TAG, "handleMessage actions size = " + actions.size() + ", state = " + state + ", speech is Alive = " + isSpeechAlive);

                // Same one-second deferral as above, keyed to the phone message code.
                if (isSpeechAlive) {
                    removeMessages(MSG_NEW_PERMISSION_ACTION_PHONE);
                    sendEmptyMessageDelayed(MSG_NEW_PERMISSION_ACTION_PHONE, 1000L);
                } else {
                    // Same rules as MSG_NEW_PERMISSION_ACTION: whichever message takes a request,
                    // a phone-only one goes to the phone-only flow.
                    if ((state == STATE_END || state == STATE_DEFAULT) && !(actions.isEmpty())) {
                        // Note - next requestPermission
                        RequestPermissionAction action;
                        synchronized (actions) {
                            action = actions.pollLast();
                        }
                        if (action != null) {
                            if (!PermissionCheck.isAllPermissionOk(action.permissions)) {
                                startPermissionLooper(action);
                            } else {
                                if (action.resultListener != null) {
                                    action.resultListener.onResult(true);
                                }
                                sendEmptyMessage(MSG_NEW_PERMISSION_ACTION_PHONE);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Note - static
     */
    private static final String TAG = "PermissionRequestManager";
    /**
     * Volatile so that the double-checked locking in getManager never hands out a half-built
     * instance; onDestroy sets it back to null.
     */
    private static volatile PermissionRequestManager manager;
    /**
     * Static queue, newest at the head and oldest at the tail; most accesses lock on the list
     * itself because callers and the handler thread use it at once.
     */
    private static final LinkedList<RequestPermissionAction> actions = new LinkedList<>();

    /**
     * The first getManager call registers the activity listener and starts the handler thread as
     * side effects.
     */
    private PermissionRequestManager() {
        myActivityStackListener = new MyActivityStackListener();
        permissionList = new ArrayList<>();

        ActivityStackManager.getInstance().addActivityLifeListener(myActivityStackListener);

        thread = new HandlerThread("permissions thread");
        thread.setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
        thread.start();
        permissionHandler = new PermissionHandler(thread.getLooper());
    }

    /**
     * Double-checked locking: only the first caller, or the first caller after onDestroy, builds a
     * new instance under the class lock.
     */
    public static PermissionRequestManager getManager() {
        if (manager == null) {
            synchronized (PermissionRequestManager.class) {
                if (manager == null) {
                    manager = new PermissionRequestManager();
                }
            }
        }
        return manager;
    }

    /**
     * True only when every permission other than screen capture is granted and the list contains a
     * ScreenCapturePermission whose hasProjectionPermission is true. Example: [granted A,
     * capture] gives hasProjectionPermission(); [denied A, capture] gives false; [] gives false.
     * If several capture entries exist, only the last is checked.
     */
    private boolean hasOnlyGrantCastScreen(List<AppPermission> appPermissions) {
        AppPermission castScreenPermission = null;
        for (AppPermission appPermission : appPermissions){
            if (appPermission instanceof ScreenCapturePermission){
                castScreenPermission = appPermission;
            } else if (appPermission.getGrantState() != AppPermission.PermissionState.STATE_GRANT){
                return false;
            }
        }
        if (castScreenPermission != null){
            return ((ScreenCapturePermission)castScreenPermission).hasProjectionPermission();
        }
        return false;
    }

    /** A queued request goes to its own flow: the phone-only one, or the normal one. */
    private void startPermissionLooper(RequestPermissionAction action) {
        if (action.onPhone) {
            startPermissionLooperOnPhone(action.permissions, action.resultListener);
        } else {
            startPermissionLooper(action.permissions, action.resultListener);
        }
    }

    /**
     * Called on the handler thread. The launch itself is passed to the main thread, and the
     * app-started check is made there, when the passed code runs.
     */
    private void startPermissionLooperOnPhone(final List<AppPermission> permissions, @Nullable final PermissionCheck.RequestResultListener listener) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity != null) {
            ThreadUtils.runOnMainThread(() -> {
                boolean isAppStart = ActivityStackManager.getInstance().isAppStarted();
                // If the app is started, the page opens at once. Otherwise the launch waits in
                // MyActivityStackListener until an activity next starts or resumes.
                if (isAppStart) {
                    // Note - Go directly to the interface
                    myActivityStackListener.init(null);
                    initPermission(permissions, listener);
                    startPermissionRequestActivityOnPhone(activity);
                } else {
                    // Note - move to foreground and show
                    myActivityStackListener.init(() -> {
                        initPermission(permissions, listener);
                        startPermissionRequestActivityOnPhone(activity);
                    });
                    L.d(TAG, "App background");
                }
            });
        } else {
            // With no activity to show the page from, the caller hears false and a new message
            // takes the rest of the queue.
            if (listener != null) {
                listener.onResult(false);
            }
            permissionHandler.sendEmptyMessage(MSG_NEW_PERMISSION_ACTION_PHONE);
            return;
        }
        // Marks the manager busy, so queue messages do nothing until the request ends; the failure
        // branch above returns before this.
        state = STATE_START;
        L.d(TAG, "STATE_START");

        // Note - callback in advance
        PermissionBridge.getImpl().onReadyRequestPermission();
    }

    /**
     * The normal flow. Its main-thread branch also chooses between the car layer and the delayed
     * phone page.
     */
    private void startPermissionLooper(final List<AppPermission> permissions, @Nullable final PermissionCheck.RequestResultListener listener) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity != null) {
            ThreadUtils.runOnMainThread(() -> {
                boolean onlyGrantCastScreen = hasOnlyGrantCastScreen(permissions);
                boolean isAppStart = ActivityStackManager.getInstance().isAppStarted();

                L.d(TAG, "checkFennoRaPermissions: showPermissionOnCar = " + showPermissionOnCar() + ", hasOnlyGrantCastScreen = " + onlyGrantCastScreen
                        + ", activity = " + activity + ",isAppStart = " + isAppStart + ", permissions = " + permissions);
                // When the car can show permissions and the list needs more than an already
                // granted cast screen, a background app gets the bridge layer at once.
                // BackgroundOnShowFrontListener then opens the page with home=false. In every
                // other case the page opens with home=true.
                if (showPermissionOnCar() && !onlyGrantCastScreen) {
                    if (isAppStart) {
                        myActivityStackListener.init(null);
                        initPermission(permissions, listener);
                        startPermissionRequestActivity(activity);
                    } else {
                        PermissionBridge.getImpl().showRequestPermissionLayer(permissions);
                        myActivityStackListener.init(new BackgroundOnShowFrontListener(permissions, listener));
                    }
                } else {
                    if (isAppStart) {
                        myActivityStackListener.init(null);
                        initPermission(permissions, listener);
                        startPermissionRequestActivity(activity);
                    } else {
                        myActivityStackListener.init(() -> {
                            initPermission(permissions, listener);
                            startPermissionRequestActivity(activity);
                        });
                        L.d(TAG, "App background");
                    }
                }
            });
        } else {
            // With no activity to show the page from, the caller hears false and a new message
            // takes the rest of the queue.
            if (listener != null) {
                listener.onResult(false);
            }
            permissionHandler.sendEmptyMessage(MSG_NEW_PERMISSION_ACTION);
            return;
        }
        state = STATE_START;
        L.d(TAG, "STATE_START");

        // Note - callback in advance
        PermissionBridge.getImpl().onReadyRequestPermission();
    }

    /**
     * Replaces the current request's data. The previous listener, if any, is dropped without being
     * called.
     */
    private void initPermission(@NonNull List<AppPermission> permissions, PermissionCheck.RequestResultListener listener) {
        permissionList.clear();
        permissionList.addAll(permissions);
        this.listener = listener;
    }

    private void startPermissionRequestActivity(Activity activity) {
        startPermissionRequestActivity(activity, true);
    }


    /**
     * Opens the page with "PermissionRequestActivity" set to true and "PERMISSION_SHOW_CAR" set to
     * false.
     */
    private void startPermissionRequestActivityOnPhone(Activity activity) {
        PermissionBridge.getImpl().lightScreenAndDarkLater();
        // Note - callback in advance
        PermissionBridge.getImpl().onReadyRequestPermission();
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra("PermissionRequestActivity", true);
        intent.putExtra("PERMISSION_SHOW_CAR", false);
        activity.startActivity(intent);
        L.ps(TAG, "startPermissionRequestActivity");
    }


    /**
     * `home` goes into the "PermissionRequestActivity" extra: true for the normal flow and false
     * for the background car flow.
     */
    private void startPermissionRequestActivity(Activity activity, boolean home) {
        PermissionBridge.getImpl().lightScreenAndDarkLater();
        // Note - callback in advance
        PermissionBridge.getImpl().onReadyRequestPermission();
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra("PermissionRequestActivity", home);
        activity.startActivity(intent);
        L.ps(TAG, "startPermissionRequestActivity");
    }

    /**
     * A true mirror always returns false. Otherwise all three must hold: display data is being
     * received, the car is connected, and the car supports showing permissions.
     */
    public boolean showPermissionOnCar() {
        CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
        if (isTrueMirror){
            return false;
        }
        return MediaProjectService.isCurrentDisplayDataReceiving() && carConnection.isConnected() && carConnection.isPermissionDisplaySupported();
    }
    /**
     * Note - release
     */
    public void cancelAllPermissionRequest() {
        // If the permission page is on top, its caller hears false and the page closes. Then reset
        // clears the current request and passes its ungranted entries to the bridge.
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        L.d(TAG, "cancelAllPermissionRequest activity = " + activity);
        PermissionBridge.getImpl().breakPermissionRequest();
        if (activity instanceof PermissionRequestActivity) {
            onPermissionResult(false);
            activity.finish();
        }
        reset();
        state = STATE_END;
        myActivityStackListener.reset();
        // The queued requests are cancelled too, and each of their callers hears false.
        List<RequestPermissionAction> cancelled;
        // The queue is copied and cleared under the lock before any caller is notified, so a
        // callback that queues a new request doesn't change the list being iterated.
        synchronized (actions) {
            cancelled = new ArrayList<>(actions);
            actions.clear();
        }
        for (RequestPermissionAction action : cancelled) {
            if (action.resultListener != null) {
                action.resultListener.onResult(false);
            }
        }
    }

    /**
     * Ends the current request without clearing permissionList or listener, disarms the front
     * listener, and posts a message to take the next queued request.
     */
    public void endRequestPermission() {
        state = STATE_END;
        myActivityStackListener.reset();

        // Note - Determine whether there is a requestPermission message again.
        // If yes, obtain the result listener externally and reset.
        // If yes, join the queue and wait for the execution of the queue.
        permissionHandler.sendEmptyMessage(MSG_NEW_PERMISSION_ACTION);

        L.d(TAG, "STATE_END");
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public AppPermission getCheckingPermission() {
        return checkingPermission;
    }

    @Nullable
    public PermissionCheck.RequestResultListener getListener() {
        return listener;
    }

    /**
     * Note - query
     */
    public boolean isEmptyPermission() {
        // True only when no request is loaded and none is queued.
        return permissionList.isEmpty() && actions.isEmpty();
    }

    public boolean isRequestState() {
        // True from STATE_START until the request ends; STATE_DEFAULT and STATE_END are the idle
        // states.
        return state == STATE_REQUESTING || state == STATE_START || state == STATE_REQUESTED_PERMISSION;
    }

    public boolean isRequestedState() {
        return state == STATE_REQUESTED_PERMISSION;
    }

    /**
     * Starts from true. It is false if no permission is being checked, or if the top activity is a
     * permission page that has just returned from settings. For example, with a checked permission
     * and another activity on top, the result is true.
     */
    public boolean isRequesting() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        boolean settingResume = false;
        if (activity instanceof PermissionRequestActivity) {
            settingResume = ((PermissionRequestActivity) activity).getSettingReturned();
        }

        boolean result = true;
        // 1. If the current page is a permission page and is from the settings page return, the permission status is not currently obtained.
        if (activity instanceof PermissionRequestActivity && settingResume) {
            result = false;
        }
        // 2. Currently not obtained permissions
        if (checkingPermission == null) {
            result = false;
        }
        L.d(TAG, "isRequesting: result=" + result + " : topActivity=" + activity + " ,settingResume=" + settingResume + " ,checkingPermission=" + checkingPermission);
        return result;
    }

    /**
     * Note - operating
     */
    public void onProjectionStateChanged(boolean isProjectionConnected) {
        // Everything is cancelled only when projection is lost and the top activity isn't a
        // permission page. In every other case nothing happens.
        L.d(TAG, "onProjectionStateChanged isProjectionConnected = " + isProjectionConnected);
        // Note - The projection is disconnected and no page is displayed. It is the screen projection permission page that closes the pop-up
        if (isProjectionConnected || (ActivityStackManager.getInstance().getCurrentActivity() instanceof PermissionRequestActivity)) {

        } else {
            cancelAllPermissionRequest();
        }
    }

    /**
     * Drops the current callback and all queued requests; unlike cancelAllPermissionRequest,
     * queued callers are not told.
     */
    public void resetListener() {
        listener = null;
        synchronized (actions) {
            actions.clear();
        }
        L.d(TAG, "resetListener");
    }

    /**
     * Moves to STATE_REQUESTING with the first listed permission as the one being checked. With an
     * empty list only an error is logged and the state stays the same.
     */
    public void preRequestPermission() {
        if (permissionList.size() > 0) {
            state = STATE_REQUESTING;
            checkingPermission = permissionList.get(0);
            content = checkingPermission.getTitle();
            L.d(TAG, "STATE_REQUESTING");
        } else {
            L.ps(TAG, "error permissionList size = 0");
        }
    }

    /**
     * The argument is only logged; the clean-up always applies to the current request. The next
     * request is posted only when no permission page is on top.
     */
    public void removeRequest(PermissionCheck.RequestResultListener listener) {
        L.d(TAG, "listener = " + listener + "thisListener" + this.listener);
        // Note - with the corresponding listener added, all resources related to this listener must be cleaned up.
        // After cleaning, continue to poll to obtain the permissions that need to be requested.
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity instanceof PermissionRequestActivity) {
            ((PermissionRequestActivity)activity).setResumeTimes(0);
            // On a permission page, the page is finished only when an easy-connecting settings
            // permission is being checked; otherwise the page stays open.
            if (checkingPermission != null && checkingPermission.isEasyConnectingSettingPermission()) {
                activity.finish();
            }
        } else {

            // Note - Determine whether there is a requestPermission message again.
            // If yes, obtain the result listener externally and reset.
            // If yes, join the queue and wait for the execution of the queue.
            permissionHandler.sendEmptyMessage(MSG_NEW_PERMISSION_ACTION);
        }

        // Set in both branches, so the manager counts as idle even while a permission page stays
        // open.
        state = STATE_END;
        L.d(TAG, "STATE_END");
        this.listener = null;
    }

    /**
     * Moves to STATE_REQUESTED_PERMISSION only after preRequestPermission has chosen a permission.
     */
    public void requestedState() {
        if (checkingPermission != null) {
            state = STATE_REQUESTED_PERMISSION;
            L.d(TAG, "STATE_REQUESTED_PERMISSION");
        } else {
            L.ps(TAG, "error requestedState checkingPermission null");
        }
    }

    /**
     * Unlike requestPermission, there is no duplicate check and no bridge layer here, so equal
     * lists can be queued twice.
     */
    public void requestPermissionOnPhone(final List<AppPermission> permissions, @Nullable final PermissionCheck.RequestResultListener resultListener) {

        final RequestPermissionAction action = new RequestPermissionAction();
        action.permissions = permissions;
        action.resultListener = resultListener;
        action.onPhone = true;
        final LinkedList<RequestPermissionAction> list = actions;
        L.d(TAG, "requestPermission actions size() = " + list.size() + ", state = " + state);
        synchronized (list) {
            // A message is posted only when the queue was empty and the manager idle. Otherwise
            // the request waits for the message posted when the current request ends.
            if (list.isEmpty() && (state == STATE_END || state == STATE_DEFAULT)) {
                list.addFirst(action);

                // Note - Send a message to start processing
                permissionHandler.sendEmptyMessage(MSG_NEW_PERMISSION_ACTION_PHONE);
            } else {
                list.addFirst(action);
            }
        }
    }

    /**
     * If the bridge asks for a wait, it receives a lambda that repeats this same call later, and
     * nothing is queued now.
     */
    public void requestPermission(final List<AppPermission> permissions, @Nullable final PermissionCheck.RequestResultListener resultListener) {
        if (PermissionBridge.getImpl().shouldWaitSelfRetry(() -> requestPermission(permissions, resultListener))) {
            L.d(TAG, "wait requestPermission when show bluetooth");
            return;
        }
        // A request counts as a duplicate if it equals the current list or a queued list in order,
        // or if both contain the cast screen permission. Example: current [cast, mic] and new
        // [cast] match. A duplicate is not queued. Unless this is a repeat request, it replaces
        // the current list and listener; a running caller of the same list keeps hearing it.
        if (!isSamePermission(permissions) && !isSameAsRequestMirror(permissions)) {
            final RequestPermissionAction action = new RequestPermissionAction();
            action.permissions = permissions;
            action.resultListener = resultListener;
            final LinkedList<RequestPermissionAction> list = actions;
            L.d(TAG, "requestPermission actions size() = " + list.size() + ", state = " + state);
            synchronized (list) {
                if (list.isEmpty() && (state == STATE_END || state == STATE_DEFAULT)) {
                    list.addFirst(action);

                    // Note - Send a message to start processing
                    permissionHandler.sendEmptyMessage(MSG_NEW_PERMISSION_ACTION);
                } else {
                    // Busy or not first in line: the bridge layer shows these permissions at once,
                    // and the request waits in the queue.
                    PermissionBridge.getImpl().showRequestPermissionLayer(permissions);
                    list.addFirst(action);
                }
            }
        } else {
            // When the bridge reports a repeat request, only the log below runs; the new caller's
            // listener is neither stored nor called.
            if (!PermissionBridge.getImpl().isAgainRequestPermission()) {
                // The caller of a running request for the same list still hears its result,
                // together with the new caller.
                PermissionCheck.RequestResultListener running = isSameAsList(permissions, permissionList) ? listener : null;
                // For example, with [A, B] running under L1, a new [A, B] from L2 installs a
                // listener that calls L1 and then L2. If L2 is the same object as L1, it is not
                // called twice.
                initPermission(permissions, running == null || running == resultListener ? resultListener : granted -> {
                    running.onResult(granted);
                    if (resultListener != null) {
                        resultListener.onResult(granted);
                    }
                });
                PermissionBridge.getImpl().showRequestPermissionLayer(permissions);
            }
            L.d(TAG, "skip when permissions same isAgainRequestPermission = " + PermissionBridge.getImpl().isAgainRequestPermission());
        }
    }

    /**
     * Reports the first remaining permission to the bridge as granted and removes it. For example,
     * [A, B] reports A and leaves [B] for the next preRequestPermission.
     */
    public void moveToNextPermission() {
        if (permissionList.size() > 0) {
            AppPermission permission = permissionList.get(0);
            PermissionBridge.getImpl().onPermissionResult(permission.getType(), true);
            permissionList.remove(permission);
        }
    }

    /**
     * The ungranted entries are collected before the list is cleared, so the bridge gets them.
     * `state` and the queue are left as they are.
     */
    public void reset() {
        List<AppPermission> notGrantedList = new ArrayList<>();
        for (AppPermission permission: permissionList){
            if (permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                notGrantedList.add(permission);
            }
        }
        listener = null;
        content = null;
        checkingPermission = null;
        permissionList.clear();
        PermissionBridge.getImpl().onResetLayer(notGrantedList);
    }

    /**
     * Clears only the queue, without telling queued callers; the current request is untouched.
     */
    public void resetPerMission() {
        if (actions != null) {
            synchronized (actions) {
                actions.clear();
            }
            L.d(TAG, "resetPerMission");

        }
    }

    /**
     * Compares against the current request first and then against each queued one; the queue is
     * read under its lock.
     */
    public boolean isSamePermission(@NonNull List<AppPermission> permissions) {
        boolean isSame = isSameAsList(permissions, permissionList);
        if (isSame) {
            return true;
        }
        if (actions != null) {
            synchronized (actions) {
                for (RequestPermissionAction action: actions) {
                    if (action != null && action.permissions != null) {
                        if (isSameAsList(permissions, action.permissions)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    public boolean isSameAsRequestMirror(@NonNull List<AppPermission> permissions){
        boolean isSame = isSameAsRequestMirror(permissions,permissionList);
        if (isSame) {
            return true;
        }
        if (actions != null) {
            synchronized (actions) {
                for (RequestPermissionAction action: actions) {
                    if (action != null && action.permissions != null) {
                        if (isSameAsRequestMirror(permissions, action.permissions)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both lists must be non-empty and contain the bridge's cast screen permission, found by
     * equals. For example, [cast, mic] and [cast] match, while [mic] and [cast] don't.
     */
    private boolean isSameAsRequestMirror(@NonNull List<AppPermission> permissions ,@NonNull List<AppPermission> checkingPermissionList){
        Application application = AppContext.getApplication();
        AppPermission projectionPermission = PermissionBridge.getImpl().getCastScreenPermission(application);

        if (permissions != null && permissions.size() != 0) {
            if (checkingPermissionList != null && checkingPermissionList.size() != 0) {
                return permissions.contains(projectionPermission) && checkingPermissionList.contains(projectionPermission);
            }
        }
        return false;
    }

    /**
     * Equality depends on order. For example, [A, B] against [B, A] is false, and an empty list
     * never matches, even another empty one.
     */
    private boolean isSameAsList(@NonNull List<AppPermission> permissions, @NonNull List<AppPermission> checkingPermissionList) {
        if (permissions == null || permissions.size() == 0) {
            return false;
        }

        if (checkingPermissionList == null || checkingPermissionList.size() == 0) {
            return false;
        }
        if (permissions.size() != checkingPermissionList.size()) {
            return false;
        }
        return permissions.equals(checkingPermissionList);
    }

    /**
     * Returns the live list, not a copy; changes made through it change the current request.
     */
    @NonNull
    public ArrayList<AppPermission> getCheckingPermissionList() {
        return permissionList;
    }

    /**
     * Pending and queued work is dropped without callbacks, and the thread is stopped. Clearing
     * `manager` makes the next getManager build a fresh instance and thread.
     */
    public void onDestroy() {
        if (myActivityStackListener != null) {
            ActivityStackManager.getInstance().removeActivityLifeListener(myActivityStackListener);
        }
        actions.clear();
        try {
            thread.interrupt();
            thread.quit();
        } catch (Exception e) {
            L.e(TAG, e);
        }
        manager = null;
    }

    public void onPxcConnected() {
    }

    /**
     * The result reaches the listener at most once. init(null) then clears any deferred launch and
     * lets the next start or resume post a check again.
     */
    public void onPermissionResult(boolean isPermit) {
        L.ps(TAG, "onPermissionResult = " + isPermit);
        if (listener != null) {
            listener.onResult(isPermit);
            listener = null;
        }

        myActivityStackListener.init(null);
    }

    /**
     * A queued request. onPhone chooses the phone-only flow over the normal one when the handler
     * takes it.
     */
    public static class RequestPermissionAction {
        public List<AppPermission> permissions;
        @Nullable
        public PermissionCheck.RequestResultListener resultListener;
        public boolean onPhone;
    }

    /**
     * Deferred launch for the car flow. It runs once the app is in front, after the car layer has
     * been shown.
     */
    private static class BackgroundOnShowFrontListener implements OnShowFrontListener {
        private final List<AppPermission> permissions;
        private final PermissionCheck.RequestResultListener resultListener;

        public BackgroundOnShowFrontListener(List<AppPermission> permissions, @Nullable PermissionCheck.RequestResultListener resultListener) {
            this.permissions = permissions;
            this.resultListener = resultListener;
        }

        /**
         * Gets the singleton at run time, not a captured instance, so after onDestroy it works on
         * the new manager.
         */
        @Override
        public void showFront() {
            PermissionRequestManager manager = PermissionRequestManager.getManager();
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            if (activity == null) {
                // With no activity to open the page from, a request still in STATE_START goes back
                // to STATE_DEFAULT, so the next queue message can take another request.
                if (manager.state == STATE_START) {
                    manager.state = STATE_DEFAULT;
                }
                L.e(TAG, "showFront activity null state = " + manager.state);
                return;
            }
            L.d(TAG, "showFront");
            PermissionBridge.getImpl().showFront();
            manager.myActivityStackListener.init(null);
            manager.initPermission(permissions, resultListener);
            manager.startPermissionRequestActivity(activity, false);
        }
    }

}
