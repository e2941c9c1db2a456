package net.fennora.carman.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Which cars the user let link to this phone. A car is known by its HUID: one the user agreed to
 * is remembered in the preferences, one the user refused is refused again until the list is
 * cleared (the Wi-Fi Direct address it came from too).
 */
public class ClientVerify {
    private static final String TAG = "ClientVerify";
    private static final String KEY_AGREED_HUIDS = "sp_agreed_huids";
    private static final String KEY_WIFI_DIRECT_ADDRESS = "sp_wifi_direct_address";

    /** The Wi-Fi Direct address of the car that is connecting. */
    public static volatile String mConnectedAddress;

    private static final Set<String> refuseList = new HashSet<>();
    private static final Set<String> refuseWlanList = new HashSet<>();
    private static volatile String carUUID;

    /** 1: the user agreed to this car before; -1: the user refused it; 0: ask the user. */
    public static int checkHUID(Context context, String huid, String uuid, String clientName) {
        if (TextUtils.isEmpty(huid)) {
            return 0;
        }
        synchronized (refuseList) {
            if (refuseList.contains(huid)) {
                return -1;
            }
        }
        int result = getAgreed(context).contains(huid) ? 1 : 0;
        L.d(TAG, "checkHUID " + clientName + ": " + result);
        return result;
    }

    public static void agree(Context context, String clientId, String huid) {
        if (TextUtils.isEmpty(huid)) {
            return;
        }
        Set<String> agreed = getAgreed(context);
        agreed.add(huid);
        SpUtil.put(context, KEY_AGREED_HUIDS, TextUtils.join(",", agreed));
        synchronized (refuseList) {
            refuseList.remove(huid);
        }
        L.d(TAG, "agree " + clientId);
    }

    public static void refuse(Context context, String clientId, String huid) {
        addRefuseList(huid);
        if (!TextUtils.isEmpty(mConnectedAddress)) {
            synchronized (refuseWlanList) {
                refuseWlanList.add(mConnectedAddress);
            }
        }
        L.d(TAG, "refuse " + clientId);
    }

    public static void addRefuseList(String huid) {
        if (!TextUtils.isEmpty(huid)) {
            synchronized (refuseList) {
                refuseList.add(huid);
            }
        }
    }

    public static boolean isInRefuseList(String huid) {
        synchronized (refuseList) {
            return refuseList.contains(huid);
        }
    }

    public static boolean isInRefuseWlanList(String address) {
        synchronized (refuseWlanList) {
            return refuseWlanList.contains(address);
        }
    }

    public static void clearRefuseList() {
        synchronized (refuseList) {
            refuseList.clear();
        }
        synchronized (refuseWlanList) {
            refuseWlanList.clear();
        }
    }

    /** Forgets every car the user agreed to. */
    public static void removeAllHUIDsFromSP(Context context) {
        SpUtil.remove(context, KEY_AGREED_HUIDS);
    }

    /** Remembers the Wi-Fi Direct address of the car that linked. */
    public static void saveWifiDirectAddress(Context context) {
        if (!TextUtils.isEmpty(mConnectedAddress)) {
            SpUtil.put(context, KEY_WIFI_DIRECT_ADDRESS, mConnectedAddress);
        }
    }

    public static void setCarUUID(String uuid) {
        carUUID = uuid;
    }

    public static String getCarUUID() {
        return carUUID;
    }

    private static Set<String> getAgreed(Context context) {
        Set<String> set = new HashSet<>();
        String saved = SpUtil.getString(context, KEY_AGREED_HUIDS, "");
        for (String huid : saved.split(",")) {
            if (!huid.isEmpty()) {
                set.add(huid);
            }
        }
        return set;
    }
}
