/*
 * Singleton that starts a Wi-Fi hotspot through WifiHotspotUtils at a requested frequency and
 * relays the outcome to one PhoneApCallback. Each createPhoneAp call replaces the stored callback.
 * Failure and finish both notify the callback and then clear it, while success keeps it so a later
 * finish can still report onStopped. apType is read from preferences when the instance is built
 * and written back on finish only after markPersistent.
 */
package net.fennora.carman.common.base;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiHotspotUtils;

public class PhoneApManager {
    /**
     * Read once, when the singleton is created, and defaults to false when the key is absent.
     */
    private boolean apType = SpUtil.getBoolean(AppContext.getApplication(), "KEY_SDP_AP", false);
    private boolean persistent = false;
    private static PhoneApManager instance;
    private PhoneApCallback callback;

    private PhoneApManager() {
        L.d("PhoneApManager", "init: isApType:" + apType);
    }

    /**
     * Lazy creation with a second null check inside the lock, so concurrent first callers end up
     * sharing one instance.
     */
    public static PhoneApManager getInstance() {
        if (instance == null) {
            synchronized (PhoneApManager.class) {
                if (instance == null) {
                    instance = new PhoneApManager();
                }
            }
        }
        return instance;
    }

    public void stop() {
    }

    /**
     * The frequency is set before createHotspot, so the hotspot is created with it.
     */
    public void createPhoneAp(int frequency, PhoneApManager.PhoneApCallback callback) {
        this.callback = callback;
        WifiHotspotUtils.setPhoneApFrequency(frequency);
        L.d("PhoneApManager", "createPhoneAp: frequency :" + frequency);
        WifiHotspotUtils.createHotspot(new WifiHotspotUtils.StatusCallback() {
            @Override
            public void createFailed() {
                // The reasonless failure variant is reported to the callback as code -1.
                onCreateFailed(-1);
            }

            @Override
            public void createSuccess() {
                onCreateSuccess();
            }

            @Override
            public void createFailed(int reason) {
                onCreateFailed(reason);
            }
        });
    }

    public void markPersistent() {
        persistent = true;
    }

    public boolean isApType() {
        return apType;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * onStopped fires only if the callback is still held, meaning creation succeeded or has not
     * yet reported a result.
     */
    public void finish() {
        if (callback != null) {
            callback.onStopped();
            callback = null;
        }
        if (persistent) {
            SpUtil.put(AppContext.getApplication(), "KEY_SDP_AP", apType);
        }
    }

    /**
     * Clearing the callback means a later finish will not also send onStopped for a failed
     * attempt.
     */
    public void onCreateFailed(int code) {
        if (callback != null) {
            callback.onFailed(code);
            callback = null;
        }
    }

    public void onCreateSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface PhoneApCallback {
        void onStopped();
        void onSuccess();
        void onFailed(int code);
    }
}
