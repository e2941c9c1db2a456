/*
 * Runs one shared background thread that turns queued key actions into listener calls on the
 * Android main thread. Producers call addEvent, which queues the action and wakes the thread. On
 * each pass, run takes one action and posts its dispatch to a handler on the main Looper. There
 * the activity's EcpEventListener or ActivityBridge handles it according to the action value.
 * getInstance hands out the shared thread, setActivity supplies the target, and start launches it
 * only while running is false.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.ActivityBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.utils.L;

import app.callback2.EcpEventListener;

public class KeyEventThread extends Thread {

    public static final String TAG = "u";
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private AtomicBoolean running = new AtomicBoolean(false);
    private boolean initialized = false;
    private BaseActivity activity;
    private ConcurrentLinkedQueue eventQueue = new ConcurrentLinkedQueue();
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one thread.
     */
    private static KeyEventThread INSTANCE;
    private final Object lock = new Object();
    private Handler mainHandler;
    /**
     * Time of the last navi or map event that was let through; it is read and written only inside
     * the main-thread dispatch.
     */
    private long lastEventTime;

    public static synchronized KeyEventThread getInstance() {
        if (INSTANCE == null)
            INSTANCE = new KeyEventThread("MultiKey");
        return INSTANCE;
    }

    private KeyEventThread(String tag) {
        super(tag);
        mainHandler = new Handler(Looper.getMainLooper());
        setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
    }

    public void addEvent(ActionState action) {// 放入事件队列
        eventQueue.add(action);
        // Notifies under the monitor so a run loop waiting on lock wakes at once instead of after
        // its 500 ms wait.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Waits up to 100 × 50 ms = 5 s for setActivity. After that the loop starts anyway, and
        // actions posted while activity is still null do nothing at dispatch.
        int count = 100;
        while (count-- > 0 && activity == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        // Handles one action per pass and checks the queue again right away, so a burst is posted
        // to the main thread back to back.
        while (!stopped.get()) {
            if (!eventQueue.isEmpty()) {
                final ActionState action = (ActionState) eventQueue.poll();
                // Dispatch runs on the main thread, and activity and its listener are read when
                // the runnable runs, not when the action was queued.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            EcpEventListener listener = activity.getEcpEventListener();
                            if (listener != null) {
                                long startTime = System.currentTimeMillis();
                                // Every action that reaches a listener is reported here, including
                                // unknown values and debounced ones that are then skipped.
                                AnalyticsTracker.onAction(NewMotion.ECP_C2P_KEY_CONTROL.value, String.valueOf(action.getValue()));
                                switch (action.getValue()) {
                                    case 4160:
                                        listener.onTurnLeft();
                                        break;
                                    case 4144:
                                        listener.onEnter();
                                        break;
                                    case 4176:
                                        listener.onTurnRight();
                                        break;
                                    case 4163:
                                    case 4164:
                                        listener.onVolumeChange();
                                        break;
                                    case 4112:
                                        listener.onMessage();
                                        break;
                                    case 4128:
                                        listener.onBackEvent();
                                        break;
                                    case 4224:
                                        listener.onMusicPrevEvent();
                                        break;
                                    case 4167:
                                        listener.onMusicNextEvent();
                                        break;
                                    case 4177:
                                        listener.onMusicPlayPauseEvent();
                                        break;
                                    case 4161:
                                        // ignore repeats that arrive within 500 ms of the last one
                                        if (System.currentTimeMillis() - lastEventTime < 500) {
                                            L.e(TAG, "skip event because too soon " + action.getValue());
                                            break;
                                        }
                                        lastEventTime = System.currentTimeMillis();
                                        listener.onNaviEvent();
                                        break;
                                    // Shares lastEventTime with 4161, so navi and map events
                                    // debounce each other: a map event 300 ms after an accepted
                                    // navi event is skipped.
                                    case 4162:
                                        if (System.currentTimeMillis() - lastEventTime < 500) {
                                            L.e(TAG, "skip event because too soon " + action.getValue());
                                            break;
                                        }
                                        lastEventTime = System.currentTimeMillis();
                                        listener.onMapEvent();
                                        break;
                                    case 4208:
                                        listener.onDeviceChange();
                                        break;
                                    case 4240:
                                        ActivityBridge.getImpl().enforceLandscapeOrPortrait(true, action.getAction());
                                        break;
                                    case 4241:
                                        ActivityBridge.getImpl().enforceLandscapeOrPortrait(false, action.getAction());
                                        break;
                                    case 4242:
                                        // Passes true unless the display is already rotated 90 or
                                        // 270 degrees, in which case it passes false.
                                        boolean isLandscape = true;
                                        int displayRotation = ((WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                                        L.d(TAG, "ECP_BTN_ENFORCE_OR_CANCEL_LANDSCAPE displayRotation:" + displayRotation);
                                        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
                                            isLandscape = false;
                                        }
                                        ActivityBridge.getImpl().enforceLandscapeOrPortrait(isLandscape, action.getAction());
                                        break;
                                    default:
                                        break;
                                }
                                L.d(TAG, "process cost:" + (System.currentTimeMillis() - startTime));
                            }
                        }
                    }
                });
            } else
                synchronized (lock) {
                    try {
                        // With an empty queue the thread waits on lock for at most 500 ms, so an
                        // event added between isEmpty and wait is picked up by the next timeout at
                        // the latest.
                        lock.wait(500);
                    } catch (InterruptedException ignored) {

                    }
                }
        }
        // Cleared on exit so that start's guard no longer sees the thread as running.
        running.set(false);
    }

    @Override
    public synchronized void start() {
        if (!running.get()) {// 还没开启
            // Set before super.start, and start is synchronized, so a second call cannot start the
            // same Thread twice.
            running.set(true);
            super.start();
        }
    }
}
