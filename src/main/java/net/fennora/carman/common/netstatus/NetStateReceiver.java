/*
 * Tracks mobile connectivity and passes each matching connectivity broadcast on to registered
 * listeners. onReceive accepts two action strings, records whether mobile data is connected and,
 * when it is, the APN type from NetUtils. It then calls notifyListeners, which gives each non-null
 * listener either onNetworkChanged or onNetworkUnavailable. The listener list and connection state
 * are static and shared by every instance, so addListener and removeListener work without a
 * receiver object.
 */
package net.fennora.carman.common.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import network.NetworkStateListener;

import java.util.ArrayList;

import net.fennora.carman.utils.NetUtils;

public class NetStateReceiver extends BroadcastReceiver {
    private static ArrayList<NetworkStateListener> listeners = new ArrayList<>();
    private static boolean mobileConnected = false;
    /**
     * This value is left unchanged when mobile data drops, so it can be stale, but listeners only
     * receive it while mobileConnected is true.
     */
    private static NetUtils.NetType apnType;
    private static BroadcastReceiver receiver;

    // 最近一次收到广播时移动网络是否已连接
    private boolean isMobileConnected() {
        return mobileConnected;
    }

    private void notifyListeners() {
        if (listeners.isEmpty()) {
            return;
        }

        int length = listeners.size();
        for (int i = 0; i < length; i++) {
            NetworkStateListener listener = listeners.get(i);
            if (listener == null) {
                continue;
            }

            // The state is the same for every listener, so all of them get the same callback for
            // one broadcast.
            if (isMobileConnected()) {
                listener.onNetworkChanged(apnType);
            } else {
                listener.onNetworkUnavailable();
            }
        }
    }

    public static void addListener(NetworkStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public static void removeListener(NetworkStateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver = this;
        String action = intent.getAction();

        if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")
                || action.equalsIgnoreCase("com.github.obsessive.library.net.conn.CONNECTIVITY_CHANGE")) {
            // 默认情况下，isMobileConnected是false的
            if (!NetUtils.isMobileConnected(context)) {
                mobileConnected = false;
            } else {
                mobileConnected = true;
                apnType = NetUtils.getAPNType(context);
            }

            notifyListeners();
        }
    }
}
