/*
 * Waits for the phone's network to come up and then calls back the listeners that asked for it.
 * register(Context) adds this receiver for connectivity broadcasts at most once. The listener list
 * has its own lock, separate from the instance lock that guards registration. On each broadcast
 * while the network is open, every waiting listener is called. A listener that returns true is
 * removed; one that returns false keeps waiting.
 */
package net.fennora.carman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

/**
 * Watches the phone's network; when it comes up, the waiting listeners are told (a listener that
 * answers true is done and dropped).
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";
    private static final NetworkReceiver sInstance = new NetworkReceiver();

    /** Waits for the network. */
    public interface NetworkListener {
        /** The network is up; true when the listener is done waiting. */
        boolean onConnect();
    }

    private final List<NetworkListener> listeners = new ArrayList<>();
    /**
     * Keeps a second register call from adding the receiver twice. Keeps unregister from removing
     * a receiver that was never added, which Context rejects with an exception.
     */
    private boolean registered;

    public static NetworkReceiver getInstance() {
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    public synchronized void register(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    public void register(NetworkListener listener) {
        synchronized (listeners) {
            // Null listeners and listeners already waiting are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregister(NetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the network is not open, such as a disconnect, are ignored.
        if (!NetUtils.isOpenNetWork(context)) {
            return;
        }
        L.d(TAG, "network up");
        List<NetworkListener> copy;
        synchronized (listeners) {
            // Listeners are called on a copy and outside the lock. This lets onConnect register or
            // unregister listeners without a ConcurrentModificationException or a deadlock.
            copy = new ArrayList<>(listeners);
        }
        for (NetworkListener listener : copy) {
            if (listener.onConnect()) {
                unregister(listener);
            }
        }
    }
}
