/*
 * Pushes weather, clock and altitude data to the device returned by
 * BleDispatcher.getConnectedHudDevice, through BleBridge, and fans events out to registered
 * BleListener objects. The single shared instance from getInstance keeps per-connection counters
 * and flags, and reset() clears them. When the connected device's UUID equals a fixed string, each
 * kind of data goes out as a three-shot burst two seconds apart and then on a repeating timer; any
 * other device gets one immediate send per call. Bursts and timers post to main-looper Handlers,
 * so their counters change on the main thread. Fuel-consumption history is also gathered here and
 * forwarded as JSON.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.packet.LongPacket;
import app.packet.Packet;

import ble.BleDispatcher;

import listener.BleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import net.fennora.carman.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bridge.BleBridge;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TimeUtils;

public class BleDataController {
    private static class ControllerState {
        public boolean ready = false;
        public boolean sentFlag = false;
    }

    private static BleDataController instance = null;
    /**
     * Plain ArrayList with no locking: a callback that adds or removes a listener while a notify
     * method is iterating makes the iterator throw ConcurrentModificationException.
     */
    private final List listeners;
    private ControllerState state;
    /**
     * Grows across calls to saveConsumeOilHistory until reset() or clearConsumeOilHistory()
     * empties it.
     */
    private final List consumeOilHistory = new ArrayList();
    private boolean weatherTimerStarted = false;
    private Runnable weatherTimerTask;
    private boolean syncDone = false;
    private boolean altitudeDone = false;
    /**
     * weatherSent, syncDone and altitudeDone turn true after the third shot of their burst and
     * block any further burst until reset() clears them.
     */
    private boolean weatherSent = false;
    /**
     * Counts burst shots, and a value above zero also tells scheduleWeatherSend that the burst has
     * already started.
     */
    private int weatherSendTimes = 0;
    private boolean closeNotified = false;
    /**
     * Counts compatible connections since the last reset, up to 2; onDeviceConnected disables
     * notifications when it reaches 2.
     */
    private int closeNotifyCount = 0;
    /**
     * 14,400,000 ms is 4 hours between repeated weather sends.
     */
    private int weatherInterval = 14400000;
    private Handler weatherTimerHandler;
    private Handler weatherSendHandler;
    private Runnable weatherSendTask;
    private int locationInterval = 600000;
    private Handler locationTimerHandler;
    private Runnable locationTimerTask;
    private boolean locationTimerStarted = false;
    private boolean syncTimerStarted = false;
    private int syncInterval = 183300;
    private Handler syncTimerHandler;
    private Runnable syncTimerTask;
    private int altitudeTimes = 0;
    private Handler altitudeHandler;
    private Runnable altitudeTask;
    private int syncTimes = 0;
    private Handler syncTimeHandler;
    private Runnable syncTimeTask;

    public BleDataController() {
        this.state = new ControllerState();
        this.listeners = new ArrayList();
        // Sends, then reposts itself, so once started it repeats until stopWeatherTimer removes
        // it; weatherInterval is read on each repost, so a new value applies from the next delay.
        this.weatherTimerTask = new Runnable() {
            @Override
            public void run() {
                BleDataController.this.sendWeatherLive();
                BleDataController.this.weatherTimerHandler.postDelayed(BleDataController.this.weatherTimerTask, BleDataController.this.weatherInterval);
            }
        };
        // Burst pattern: send, count, and repost after 2000 ms until three sends are done. That
        // gives sends at about 0 s, 2 s and 4 s, after which weatherSent is set and no repost
        // follows.
        this.weatherSendTask = new Runnable() {
            @Override
            public void run() {
                BleDataController.this.sendWeatherLive();
                ++BleDataController.this.weatherSendTimes;
                L.d("BleDataController", "weatherSendTimes == " + BleDataController.this.weatherSendTimes);
                if (BleDataController.this.weatherSendTimes >= 3) {
                    BleDataController.this.weatherSent = true;
                    BleDataController.this.weatherSendHandler.removeCallbacks(this);
                    return;
                }
                BleDataController.this.weatherSendHandler.postDelayed(this, 2000);
            }
        };
        // Same self-reposting repeat as the weather timer, using syncInterval.
        this.syncTimerTask = new Runnable() {
            @Override
            public void run() {
                BleDataController.this.sendSyncTime();
                BleDataController.this.syncTimerHandler.postDelayed(this, BleDataController.this.syncInterval);
            }
        };
        // Same three-shot, 2000 ms burst as weatherSendTask; it sets syncDone after the third
        // send.
        this.syncTimeTask = new Runnable() {
            @Override
            public void run() {
                BleDataController.this.sendSyncTime();
                ++BleDataController.this.syncTimes;
                L.d("BleDataController", "syncTims == " + BleDataController.this.syncTimes);
                if (BleDataController.this.syncTimes >= 3) {
                    BleDataController.this.syncDone = true;
                    BleDataController.this.syncTimeHandler.removeCallbacks(this);
                    return;
                }
                BleDataController.this.syncTimeHandler.postDelayed(this, 2000);
            }
        };
        // Repeats altitude sends with retry false, while the burst in altitudeTask passes true.
        this.locationTimerTask = new Runnable() {
            @Override
            public void run() {
                BleDataController.this.sendAltitude(false);
                BleDataController.this.locationTimerHandler.postDelayed(BleDataController.this.locationTimerTask, BleDataController.this.locationInterval);
            }
        };
        // Same three-shot burst, sending altitude with retry true and setting altitudeDone after
        // the third send.
        this.altitudeTask = new Runnable() {
            @Override
            public void run() {
                BleDataController.this.sendAltitude(true);
                ++BleDataController.this.altitudeTimes;
                L.d("BleDataController", "sentAltTimes == " + BleDataController.this.altitudeTimes);
                if (BleDataController.this.altitudeTimes >= 3) {
                    BleDataController.this.altitudeDone = true;
                    BleDataController.this.altitudeHandler.removeCallbacks(this);
                    return;
                }
                BleDataController.this.altitudeHandler.postDelayed(this, 2000);
            }
        };

        // Called statically, so this setting belongs to the Packet class as a whole, not to this
        // controller.
        Packet.setBigEndian(false);
    }

    /**
     * The count guard lets the burst start only once per reset. The first shot is posted rather
     * than run inline, so it runs on the main thread after the current message.
     */
    private void scheduleWeatherSend() {
        if (weatherSendTimes > 0) {
            return;
        }
        if (weatherSendHandler == null) {
            weatherSendHandler = new Handler(Looper.getMainLooper());
        }
        weatherSendHandler.post(weatherSendTask);
    }

    /**
     * Creates the instance lazily; the second null check under the class lock keeps two first-time
     * callers from both constructing one.
     */
    public static BleDataController getInstance() {
        if (BleDataController.instance == null) {
            synchronized (BleDataController.class) {
                if (BleDataController.instance == null) {
                    BleDataController.instance = new BleDataController();
                }
            }
        }

        return BleDataController.instance;
    }

    /**
     * The flag keeps a single repeating copy queued, and the first timed send comes one full
     * interval after start.
     */
    private void startWeatherTimer() {
        if (weatherTimerStarted) {
            return;
        }
        if (weatherTimerHandler == null) {
            weatherTimerHandler = new Handler(Looper.getMainLooper());
        }

        weatherTimerStarted = true;
        weatherTimerHandler.postDelayed(weatherTimerTask, weatherInterval);
    }

    private void startSyncTimer() {
        // Same guard as startWeatherTimer: one repeating copy; the first send comes one interval
        // after start, the burst covers the time before it.
        if (syncTimerStarted) {
            return;
        }
        if (syncTimerHandler == null) {
            syncTimerHandler = new Handler(Looper.getMainLooper());
        }
        syncTimerStarted = true;
        syncTimerHandler.postDelayed(syncTimerTask, syncInterval);
    }

    private void startLocationTimer() {
        if (locationTimerStarted) {
            return;
        }
        if (locationTimerHandler == null) {
            locationTimerHandler = new Handler(Looper.getMainLooper());
        }
        locationTimerStarted = true;
        locationTimerHandler.postDelayed(locationTimerTask, locationInterval);
    }

    /**
     * Same once-per-reset guard as scheduleWeatherSend, for the altitude burst.
     */
    private void scheduleAltitudeSend() {
        if (altitudeTimes > 0) {
            return;
        }
        if (altitudeHandler == null) {
            altitudeHandler = new Handler(Looper.getMainLooper());
        }
        altitudeHandler.post(altitudeTask);
    }

    /**
     * Returns early when the timer was never started. The handler is created before the flag is
     * set, so the flag is already false in that case. Only the repeating task is removed, not the
     * burst.
     */
    private void stopSyncTimer() {
        final Handler handler = syncTimerHandler;
        if (handler == null) {
            return;
        }
        final Runnable task = syncTimerTask;
        if (task == null) {
            return;
        }
        syncTimerStarted = false;
        syncTimerHandler.removeCallbacks(task);
    }

    private void stopWeatherTimer() {
        Handler weatherTimerHandler = this.weatherTimerHandler;
        if (weatherTimerHandler == null) {
            return;
        }

        if (this.weatherTimerTask == null) {
            return;
        }

        this.weatherTimerStarted = false;
        weatherTimerHandler.removeCallbacks(this.weatherTimerTask);
    }

    /**
     * Turns off notifications on the shared dispatcher; onDeviceConnected calls it on the second
     * compatible connection.
     */
    private void closeNotify() {
        L.d("BleDataController", "closeNotify()");
        BleDispatcher.getInstance().setNotificationEnabled(false);
    }

    private void sendAltitude(boolean retry) {
        BleBridge.getImpl().sendAltitude(retry);
    }

    /**
     * Looks the device up again on each call. With no device or a null uuid the string stays null,
     * and TextUtils.equals with a null side returns false, so such cases count as not compatible.
     */
    private boolean needCompatible() {
        UUID deviceUUID;
        IDevice device = BleDispatcher.getInstance().getConnectedHudDevice();
        L.d("BleDataController", "needCompatible  device == " + device);
        String deviceUUIDStr = null;
        if(device != null && (deviceUUID = device.uuid) != null) {
            deviceUUIDStr = deviceUUID.toString();
        }

        return TextUtils.equals(deviceUUIDStr, "0000ffd1-0000-1000-8000-00805f9b34fb");
    }

    /**
     * getRawOffset leaves out daylight saving. For example, a zone one hour ahead of UTC adds
     * 3,600,000 ms even while summer time is in force.
     */
    private void sendSyncTime() {
        L.d("BleDataController", "sendSyncTime() ");
        TimeZone tz = TimeZone.getDefault();
        long utc = System.currentTimeMillis() + tz.getRawOffset();
        new LongPacket(utc);
    }

    /**
     * Same once-per-reset count guard as the other burst schedulers, for the clock burst.
     */
    private void scheduleSyncTime() {
        if (syncTimes > 0) {
            return;
        }

        if (syncTimeHandler == null) {
            syncTimeHandler = new Handler(Looper.getMainLooper());
        }
        syncTimeHandler.post(syncTimeTask);
    }

    void sendWeatherLive() {
        BleBridge.getImpl().sendWeatherLive();
    }

    /**
     * Calls each listener in registration order on the caller's thread.
     */
    public void notifyMessage(String message) {
        List listeners = this.listeners;
        if (listeners == null) {
            L.e("BleDataController", "listeners = null");
            return;
        }

        Iterator itr = listeners.iterator();
        while(itr.hasNext()) {
            ((BleListener)itr.next()).onMessage(message);
        }
    }

    public void notifyVanReportSupportMode() {
        List listeners = this.listeners;
        if (listeners == null) {
            L.e("BleDataController", "listeners = null");
            return;
        }

        Iterator itr = listeners.iterator();
        while(itr.hasNext()) {
            ((BleListener)itr.next()).onReceiveVanReportSupportMode();
        }
    }

    /**
     * Zeroing the counters and flags lets the next call start the bursts again. The stop calls
     * clear the started flags, so the start methods can re-arm the repeating timers.
     */
    public void reset() {
        this.altitudeDone = false;
        this.syncDone = false;
        this.weatherSent = false;
        this.weatherSendTimes = 0;
        this.syncTimes = 0;
        this.altitudeTimes = 0;
        this.stopSyncTimer();
        this.stopWeatherTimer();
        this.stopLocationTimer();
        this.resetCloseNotifyCount();
        this.clearConsumeOilHistory();
    }

    public void removeListener(BleListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * With the count back at 0, the second compatible connection after this call disables
     * notifications again.
     */
    public void resetCloseNotifyCount() {
        this.closeNotifyCount = 0;
    }


    public void sendVanReportSupportMode(byte[] data) {
        BleBridge.getImpl().sendVanReportSupportMode(data);
    }

    public void stopLocationTimer() {
        final Handler handler = locationTimerHandler;
        if (handler == null) {
            return;
        }
        final Runnable task = locationTimerTask;
        if (task == null) {
            return;
        }
        locationTimerStarted = false;
        locationTimerHandler.removeCallbacks(task);
    }

    public void notifyVerifyResult(boolean verified, String message) {
        List listeners = this.listeners;
        if (listeners == null) {
            L.e("BleDataController", "listeners = null");
            return;
        }

        Iterator itr = listeners.iterator();
        while(itr.hasNext()) {
            ((BleListener)itr.next()).verifyResult(verified, message);
        }
    }

    /**
     * Appends rather than replaces, and keeps duplicates. The whole accumulated list is pushed
     * only when its last element is dated today: for example, entries from yesterday followed by
     * one from today are all sent together. Elements must be ConsumeOilHistoryInfo, or the cast on
     * the last one fails.
     */
    void saveConsumeOilHistory(List history) {
        Gson gson = new Gson();

        if(history != null) {
            this.consumeOilHistory.addAll(history);
        }

        if(this.consumeOilHistory.size() > 0 && TimeUtils.isToday(((ConsumeOilHistoryInfo) this.consumeOilHistory.get(this.consumeOilHistory.size()-1)).getDate())) {
            L.d("BleDataController", "saveList  == " + new Gson().toJson(this.consumeOilHistory));
            BleBridge.getImpl().saveConsumeOilHistory(gson.toJson(this.consumeOilHistory));
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per event. removeListener
     * drops only the first matching entry.
     */
    public void addListener(BleListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void clearConsumeOilHistory() {
        this.consumeOilHistory.clear();
    }

    /**
     * The compatible device gets one three-shot burst per reset and then the 10-minute repeat.
     * Other devices get a single immediate send on each call.
     */
    public void sendAltitudeIfNeeded() {
        if(this.needCompatible()) {
            // Until the third burst shot sets altitudeDone, repeat calls are absorbed by the count
            // guard in scheduleAltitudeSend and the flag in startLocationTimer, so nothing is
            // queued twice.
            if (!altitudeDone) {
                this.scheduleAltitudeSend();
                this.startLocationTimer();
            }
            return;
        }
        this.sendAltitude(false);
    }

    /**
     * Goes through saveConsumeOilHistory, so the parsed entries are added to any history already
     * held.
     */
    public void setConsumeOilHistory(String json) {
        this.saveConsumeOilHistory(GsonUtils.parseArray(json, ConsumeOilHistoryInfo.class));
    }

    public void requestLocation() {
        this.sendLocation();
    }

    /**
     * The compatible device gets one three-shot burst per reset and then the 183.3 s repeat.
     * Other devices get a single immediate send on each call.
     */
    public void syncTimeIfNeeded() {
        if(this.needCompatible()) {
            if (syncDone) {
                return;
            }
            // As with altitude, calls made during the burst are stopped by the count and flag
            // guards, so neither the burst nor the timer is doubled.
            this.scheduleSyncTime();
            this.startSyncTimer();
            return;
        }
        this.sendSyncTime();
    }

    /**
     * Each listener receives the same map object, so changes one listener makes are seen by the
     * listeners after it.
     */
    public void notifyWeather(HashMap weather) {
        Iterator itr = this.listeners.iterator();
        while(itr.hasNext()) {
            ((BleListener)itr.next()).onBleDataChanged(weather);
        }
    }

    /**
     * Trace for the compatible device after a reset: first call, count 0 becomes 1 with no close;
     * second call, 1 becomes 2 and closeNotify runs; later calls skip the block, because 2 is not
     * ≤ 1. Any other device gets one immediate weather send on every call.
     */
    public void onDeviceConnected() {
        if (this.needCompatible()) {
            if (closeNotifyCount <= 1) {
                int count = this.closeNotifyCount + 1;
                this.closeNotifyCount = count;
                if (count == 2) {
                    this.closeNotify();
                }
            }
            if (weatherSent) {
                return;
            }
            this.scheduleWeatherSend();
            this.startWeatherTimer();
            return;
        }
        this.sendWeatherLive();
    }

    void sendLocation() {
        BleBridge.getImpl().sendLocation();
    }
}
