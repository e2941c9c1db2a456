/*
 * Keeps the hotspot's state in static fields that every method shares: the type, the frequency,
 * whether the car takes an IP, the local-only reservation, and the SSID and password. The flow is
 * to set the frequency and IP support, call initCreateApInfo, which drops the credentials of a
 * local-only hotspot that is gone and then runs the next step, and then call createHotspot.
 * createHotspot either starts a local-only hotspot or turns on the system hotspot by reflection,
 * and reports through StatusCallback. The getters supply what is sent to the car, and clearApInfo
 * stops the hotspot and forgets it. The fields are not synchronized.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import net.fennora.carman.common.base.AppContext;

/**
 * The phone's own hotspot, which the car joins: from Android 8 the local-only hotspot (Wi-Fi stays
 * on), before it the system hotspot (Wi-Fi must be off). Its SSID, password, security and address
 * are what is sent to the car.
 */
public class WifiHotspotUtils {
    private static final String TAG = "WifiHotspotUtils";

    public static final int AP_TYPE_LOCAL_ONLY = 1;
    public static final int AP_TYPE_SYSTEM = 2;

    /** Told how creating the hotspot ended. */
    public interface StatusCallback {
        void createSuccess();

        void createFailed();

        /**
         * Receives the platform's failure reason from onFailed, or -1 when the hotspot started but
         * its SSID could not be read.
         */
        void createFailed(int reason);

        /** The hotspot is up, with nothing more to do for it. */
        default void onlyCallBackSuccess() {
            // Callers that only need to report success get createSuccess unless they override
            // this.
            createSuccess();
        }
    }

    /**
     * Chosen from the SDK level at class load; initCreateApType recomputes the same value.
     */
    private static int apType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? AP_TYPE_LOCAL_ONLY : AP_TYPE_SYSTEM;
    /**
     * In this class the frequency is only stored and logged; it changes through
     * setPhoneApFrequency or initCreateApInfo with forCar.
     */
    private static int phoneApFrequency;
    private static boolean supportIP;
    /**
     * Non-null while a local-only hotspot is held; onStopped and clearApInfo set it back to null.
     */
    private static WifiManager.LocalOnlyHotspotReservation reservation;
    /**
     * A non-empty value is what validSsid treats as a hotspot being up.
     */
    private static String ssid;
    private static String pwd;

    private static WifiManager getWifiManager() {
        return (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static void initCreateApType() {
        apType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? AP_TYPE_LOCAL_ONLY : AP_TYPE_SYSTEM;
        L.d(TAG, "initCreateApType: " + apType);
    }

    /** Wi-Fi must be on for the local-only hotspot and off for the system one. */
    public static boolean needOpenWifi() {
        return apType == AP_TYPE_LOCAL_ONLY;
    }

    public static void setPhoneApFrequency(int frequency) {
        phoneApFrequency = frequency;
    }

    public static int getPhoneApFrequency() {
        return phoneApFrequency;
    }

    /** Whether the car accepts the hotspot's address along with its name. */
    public static void setSupportIP(boolean support) {
        supportIP = support;
    }

    public static void initCreateApInfo(Runnable next) {
        checkConnectionInfo(next);
    }

    /** As initCreateApInfo, for a hotspot on the frequency the car asked for. */
    public static void initCreateApInfo(Runnable next, boolean forCar, int frequency) {
        if (forCar) {
            // Without forCar, the frequency set earlier stays in place.
            phoneApFrequency = frequency;
        }
        checkConnectionInfo(next);
    }

    /** Forgets a hotspot that is no longer up, then goes on. */
    public static void checkConnectionInfo(Runnable next) {
        // For a local-only hotspot, a null reservation means it has stopped, so its credentials
        // are dropped. The system type has no reservation to check, so its values are kept. next
        // runs synchronously on the caller's thread.
        if (apType == AP_TYPE_LOCAL_ONLY && reservation == null) {
            ssid = null;
            pwd = null;
        }
        if (next != null) {
            next.run();
        }
    }

    /** A hotspot is up and its name is known. */
    public static boolean validSsid() {
        return !TextUtils.isEmpty(ssid);
    }

    public static WifiManager.LocalOnlyHotspotReservation getHotspotReservation() {
        return reservation;
    }

    @SuppressWarnings("deprecation")
    public static WifiConfiguration getWifiConfiguration() {
        return reservation == null ? null : reservation.getWifiConfiguration();
    }

    public static String getWifiHotspotSsid() {
        return ssid;
    }

    public static String getWifiHotspotPwd() {
        return pwd;
    }

    /** The security of the hotspot, as the car names it. */
    public static String getAuth() {
        // A null or empty password counts as an open network.
        return TextUtils.isEmpty(pwd) ? "OPEN" : "WPA2";
    }

    /** The phone's address on its hotspot, when the car accepts one; else "". */
    public static String getWifiHotspotIp() {
        // Checked first, so the interfaces are not scanned when the car takes no address.
        if (!supportIP) {
            return "";
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                // Only interfaces named ap*, swlan*, softap* or exactly wlan1 are searched. The
                // first non-loopback IPv4 address, in the system's enumeration order, is returned.
                if (!(name.startsWith("ap") || name.startsWith("swlan") || name.startsWith("softap") || name.equals("wlan1"))) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is logged, and the method falls through to "".
            L.e(TAG, "getWifiHotspotIp: " + e.getMessage());
        }
        return "";
    }

    /** Stops the hotspot and forgets it. */
    @SuppressWarnings("deprecation")
    public static void clearApInfo() {
        L.d(TAG, "clearApInfo");
        // The system hotspot is switched off only when one was started, which is known from a set
        // ssid. A missing method or a refused call only logs.
        if (apType == AP_TYPE_SYSTEM && ssid != null) {
            try {
                Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method.invoke(getWifiManager(), null, false);
            } catch (Exception e) {
                L.e(TAG, "setWifiApEnabled: " + e.getMessage());
            }
        }
        if (reservation != null) {
            // Closing the reservation releases the local-only hotspot.
            reservation.close();
            reservation = null;
        }
        ssid = null;
        pwd = null;
    }

    /** Starts the hotspot; the callback hears of it on the main thread. */
    public static void createHotspot(StatusCallback callback) {
        L.d(TAG, "createHotspot: type=" + apType + ", frequency=" + phoneApFrequency);
        // The SDK check is repeated, so startLocalOnlyHotspot is never called below Android O,
        // whatever apType holds.
        if (apType == AP_TYPE_LOCAL_ONLY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createLocalOnlyHotspot(callback);
        } else {
            createSystemHotspot(callback);
        }
    }

    private static void createLocalOnlyHotspot(StatusCallback callback) {
        try {
            // The handler is on the main looper, so onStarted, onStopped and onFailed run on the
            // main thread.
            getWifiManager().startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation hotspot) {
                    // The reservation is kept before the credentials are read, so clearApInfo can
                    // close it even when no SSID is found.
                    reservation = hotspot;
                    readCredentials(hotspot);
                    L.d(TAG, "local-only hotspot started: " + ssid);
                    if (validSsid()) {
                        callback.createSuccess();
                    } else {
                        callback.createFailed(-1);
                    }
                }

                @Override
                public void onStopped() {
                    L.d(TAG, "local-only hotspot stopped");
                    // A stop clears the state but does not tell the callback.
                    reservation = null;
                    ssid = null;
                    pwd = null;
                }

                @Override
                public void onFailed(int reason) {
                    L.e(TAG, "local-only hotspot failed: " + reason);
                    callback.createFailed(reason);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (RuntimeException e) {
            L.e(TAG, "startLocalOnlyHotspot: " + e.getMessage());
            // Exceptions thrown by the start call itself, such as a SecurityException, end in
            // createFailed() with no reason.
            callback.createFailed();
        }
    }

    @SuppressWarnings("deprecation")
    private static void readCredentials(WifiManager.LocalOnlyHotspotReservation hotspot) {
        // From Android R the credentials come from SoftApConfiguration; before that they come from
        // the deprecated WifiConfiguration, which may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration config = hotspot.getSoftApConfiguration();
            ssid = config.getSsid();
            pwd = config.getPassphrase();
        } else {
            WifiConfiguration config = hotspot.getWifiConfiguration();
            ssid = config == null ? null : config.SSID;
            pwd = config == null ? null : config.preSharedKey;
        }
        // Surrounding quotes are removed, so "\"MyAp\"" becomes MyAp. The length check keeps a
        // lone quote character from reaching substring(1, 0), which would throw.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
    }

    /** The system hotspot of older Android, with a new name and password each time. */
    @SuppressWarnings("deprecation")
    private static void createSystemHotspot(StatusCallback callback) {
        Random random = new Random();
        WifiConfiguration config = new WifiConfiguration();
        // A new random name and password on each call: nextInt giving 42 makes AndroidAP_0042, and
        // a password of 1234 is padded to 00001234, so the password always has 8 digits.
        config.SSID = String.format(Locale.US, "AndroidAP_%04d", random.nextInt(10000));
        config.preSharedKey = String.format(Locale.US, "%08d", random.nextInt(100000000));
        config.allowedKeyManagement.set(4); // WPA2_PSK
        try {
            Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // The SSID and password are stored only when the reflected call returns true. Here the
            // callback runs synchronously on the caller's thread.
            boolean ok = (Boolean) method.invoke(getWifiManager(), config, true);
            if (ok) {
                ssid = config.SSID;
                pwd = config.preSharedKey;
                callback.createSuccess();
            } else {
                callback.createFailed();
            }
        } catch (Exception e) {
            // Reflection errors, including an exception wrapped from the system call, are logged
            // and reported as createFailed() with no reason.
            L.e(TAG, "setWifiApEnabled: " + e.getMessage());
            callback.createFailed();
        }
    }
}
