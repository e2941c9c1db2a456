/*
 * Forwards one kind of broadcast to a single listener set after construction. Until
 * setRefreshListener is called, or when any other action arrives, onReceive does nothing.
 */
package net.fennora.carman.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.refresh.RefreshListener;

/**
 * Registered for "system_personal_details_refresh": tells its listener to refresh the personal
 * details that it shows.
 */
public class RefreshWidgetReceiver extends BroadcastReceiver {
    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check lets the receiver exist before a listener is attached. Broadcasts with
        // other actions are ignored.
        if (refreshListener != null && "system_personal_details_refresh".equals(intent.getAction())) {
            refreshListener.onRefresh();
        }
    }
}
