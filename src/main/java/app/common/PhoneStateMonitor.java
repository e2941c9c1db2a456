/*
 * Tracks the phone's call state and relays it to registered NaviListener objects. A lazily created
 * singleton keeps the application context. startListening registers on the main thread: on API 31
 * and later, and only with READ_PHONE_STATE granted, a TelephonyCallback plus a receiver that just
 * logs broadcast extras; on older versions, a PhoneStateListener. Each state callback updates the
 * ringing and offhook flags and notifies a snapshot of the listeners, and idle also sends a
 * "phone_end" broadcast. stopListening undoes the registrations and empties the listener list, so
 * listeners must add themselves again afterwards.
 */
package app.common;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import java.util.Set;
import java.util.Vector;

import app.navi.ui.NaviListener;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.BroadcastReceiverUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

public class PhoneStateMonitor {
    /**
     * Holds NaviListener objects in a raw Vector. addListener and removeListener synchronize on
     * the monitor, and the notify methods loop over a copy, so a listener that removes itself
     * during a callback does not disturb the iteration.
     */
    private final Vector listeners = new Vector();
    private final Context context;
    /**
     * Set by the ringing callback and cleared only on idle, together with offhook.
     */
    private boolean ringing = false;
    private boolean offhook = false;
    /**
     * Becomes true once a registration is made, and false on a permission refusal or after
     * stopListening.
     */
    private boolean listening = false;
    /**
     * Filled from the number passed to the pre-31 callback or from setPhoneNumber; the API 31+
     * callback never changes it, so it may be null or left over from an earlier call.
     */
    public String phoneNumber;

    private static PhoneStateMonitor instance;



    private PhoneStateMonitor(Context context) {
        this.context = context.getApplicationContext();
    }


    /**
     * Listeners are told first, skipping null entries, and then the "phone_end" broadcast goes out
     * through BroadcastReceiverUtils.
     */
    private void notifyIdle() {
        for (Object listener : new Vector<>(this.listeners)) {
            NaviListener item = (NaviListener) listener;
            if (item != null) {
                item.onPhoneEnd();
            }
        }

        Intent intent = (new Intent()).setAction("phone_end");
        BroadcastReceiverUtils.sendBroadcastCompatible(context, intent);
    }

    /**
     * Passes whatever phoneNumber holds at this moment, which on API 31+ is only what
     * setPhoneNumber stored.
     */
    private void notifyOffhook() {
        for (Object listener : new Vector<>(this.listeners)) {
            NaviListener item = (NaviListener) listener;
            if (item != null) {
                item.onPhoneAnswer(this.phoneNumber);
            }
        }

    }

    private void notifyRinging() {
        for (Object listener : new Vector<>(this.listeners)) {
            NaviListener item = (NaviListener) listener;
            if (item != null) {
                item.onPhoneRing(this.phoneNumber);
            }
        }

    }

    /**
     * Double-checked creation under the class lock. The context argument is used only for the
     * first instance and is ignored on later calls.
     */
    public static PhoneStateMonitor getInstance(Context cxt){
        if(instance == null){
            synchronized(PhoneStateMonitor.class){
                if(instance == null){
                    instance = new PhoneStateMonitor(cxt);
                }
            }
        }
        return instance;
    }

    private TelephonyManager telephonyManager;
    private LegacyCallStateListener legacyListener;
    private CallStateCallback callbackListener;
    private PhoneActionReceiver receiver;
    /**
     * Looks up the TelephonyManager on first use and caches it; it stays null only if the system
     * service lookup returns null.
     */
    private TelephonyManager getTelephonyManager(){
        if(telephonyManager == null && context != null){
            telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }



    /** 电话敏感 Key 名称；命中时把 value 当作手机号按脱敏规则展示，避免明文写入日志。 */
    private static Object maskSensitive(String key, Object value) {
        if (!(value instanceof String) || key == null) {
            return value;
        }
        String k = key.toLowerCase();
        if (k.contains("number") || k.contains("phone") || k.contains("incoming")) {
            return maskNumber((String) value);
        }
        return value;
    }

    /**
     * 手机号脱敏：最多保留前 3 位及末 4 位，中间以 **** 替代。
     * 不超过 4 位的号码直接以 **** 兜底。
     */
    public static String maskNumber(String phone) {
        if (phone == null || phone.length() == 0) return phone;
        int len = phone.length();
        if (len <= 4) return "****";
        int head = Math.min(3, len - 4);
        int tail = 4;
        return phone.substring(0, head) + "****" + phone.substring(len - tail);
    }

    /**
     * Logs the action, then every extra at verbose level with phone-like values masked. "extras
     * null" is logged both when there are no extras and when the key set is empty.
     */
    private void logExtras(Intent intent){
        L.w("PhoneListenerUtils", "action: " + intent.getAction());
        final BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            final Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    Object value = maskSensitive(key, bundle.get(key));
                    L.v("PhoneListenerUtils", "key:" + key + " value:" + value);
                }
                return;
            }
        }
        L.w("PhoneListenerUtils", "extras null");
    }

    /**
     * All registration work is posted to the main thread. A missing TelephonyManager ends it
     * quietly, and on API 31+ a missing READ_PHONE_STATE grant registers nothing and leaves
     * listening false.
     */
    public void startListening(){
        ThreadUtils.runOnMainThread(() -> {
            TelephonyManager manager = getTelephonyManager();
            if(manager == null){
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    if(callbackListener == null){
                        callbackListener = new CallStateCallback();
                    }
                    // API >= 31: 使用 TelephonyCallback
                    manager.registerTelephonyCallback(
                            context.getMainExecutor(),
                            callbackListener
                    );

                    // The receiver is created and registered only once, and its presence is what
                    // skips re-registration on later calls.
                    if(receiver == null){
                        receiver = new PhoneActionReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
                        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                        listening = true;
                    }else {
                        L.d("PhoneListenerUtils", "mPhoneStateReceiver already exists, skip re-register");
                    }
                } else {
                    listening = false;
                    L.e("PhoneListenerUtils", "not have permission READ_PHONE_STATE");
                }
            } else {
                // The same listener object is reused across calls, and below API 31 no permission
                // check is made here.
                if(legacyListener == null){
                    legacyListener = new LegacyCallStateListener();
                }
                manager.listen(legacyListener, PhoneStateListener.LISTEN_CALL_STATE);
                listening = true;
            }
            L.d("PhoneListenerUtils", "startListener");
        });
    }

    /**
     * Unregisters only what is currently held and nulls each reference, so a later startListening
     * builds fresh objects.
     */
    public void stopListening() {
        ThreadUtils.runOnMainThread(() -> {
            TelephonyManager manager = getTelephonyManager();
            if(manager == null){
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if(callbackListener != null) {
                    manager.unregisterTelephonyCallback(callbackListener);
                    callbackListener = null;
                }
                if(receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            } else {
                if(legacyListener != null) {
                    manager.listen(legacyListener, PhoneStateListener.LISTEN_NONE);
                    legacyListener = null;
                }
            }
            L.d("PhoneListenerUtils", "stopListen");
            listening = false;
        });
        // Runs on the caller's thread outside the posted task, so the listeners are emptied
        // without waiting for the unregistration.
        listeners.clear();
    }

    // ================== TelephonyCallback（API 31+）==================
    private final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            L.d("PhoneListenerUtils", String.format("api:%s (>=31) onCallStateChanged() state:%s", Build.VERSION.SDK_INT, state));
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    L.d("PhoneListenerUtils", "TelephonyManager.CALL_STATE_RINGING");
                    ringing = true;
                    notifyRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    L.d("PhoneListenerUtils", "TelephonyManager.CALL_STATE_OFFHOOK");
                    offhook = true;
                    notifyOffhook();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    L.d("PhoneListenerUtils", "TelephonyManager.CALL_STATE_IDLE");
                    ringing = false;
                    offhook = false;
                    notifyIdle();
                    break;
            }
        }
    }

    // ================== PhoneStateListener（API < 31）==================
    private final class LegacyCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String number) {
            L.e("PhoneListenerUtils", "phoneNumber == " + maskNumber(phoneNumber));
            String numberStatus = (number != null && number.length() > 0) ? "has number" : "not has number";
            L.d("PhoneListenerUtils", String.format("api:%s onCallStateChanged() state:%s, %s", Build.VERSION.SDK_INT, state, numberStatus));
            phoneNumber = number;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    L.d("PhoneListenerUtils", "CALL_STATE_RINGING");
                    ringing = true;
                    notifyRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    L.d("PhoneListenerUtils", "CALL_STATE_OFFHOOK");
                    offhook = true;
                    notifyOffhook();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    L.d("PhoneListenerUtils", "CALL_STATE_IDLE");
                    ringing = false;
                    offhook = false;
                    notifyIdle();
                    break;
            }
        }
    }



    /**
     * Only logs each broadcast's extras; it changes no call state and notifies no listener.
     */
    private final class PhoneActionReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            logExtras(intent);
        }
    }

    /**
     * True while ringing or off-hook; isBusy computes exactly the same thing.
     */
    public boolean isCallActive(){
        return ringing || offhook;
    }
    public boolean isRinging(){
        return ringing;
    }
    public boolean isListening(){
        return listening;
    }
    public boolean isOffhook(){
        return offhook;
    }

    public boolean isBusy() {
        return ringing || offhook;
    }

    /**
     * Duplicates, judged by equals, are ignored. A null listener can be added once, and the notify
     * loops skip it.
     */
    public synchronized void addListener(NaviListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public synchronized void removeListener(NaviListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Starts listening only when the check reports the grant and isListening is false, so a
     * repeated call does not register twice.
     */
    public void checkPermissionAndStart() {
        PermissionCheck.startCheckPermission(14, isGranted -> {
            L.d("PhoneListenerUtils", "READ_PHONE_STATE is: " + isGranted);
            if (isGranted && !isListening()) {
                startListening();
            }
        });
    }

    /**
     * This is the only way the API 31+ path gets a number into the ring and answer callbacks. The
     * value is logged masked.
     */
    public void setPhoneNumber(String phoneNumber){
        L.e("PhoneListenerUtils", "setPhoneNumber  phoneNumber = " + maskNumber(phoneNumber));
        this.phoneNumber = phoneNumber;
    }
    
}
