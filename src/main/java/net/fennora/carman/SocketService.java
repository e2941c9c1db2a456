package net.fennora.carman;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.lang.ref.WeakReference;

import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.PxcManager;

/**
 * The service that keeps the phone's link servers for the car: the home screen binds it and,
 * once Wi-Fi Direct is up, starts the servers on which the car connects (the link on 10922, the
 * mirror's control and data on 10920 and 10921).
 */
public class SocketService extends Service {
    private final IBinder binder = new LocalBinder();
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /** Hands the bound service to the activity. */
    public class LocalBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Listens for the car on all of the phone's addresses. */
    public void startServer() {
        PxcManager.getInstance(this).startListener(true, null);
        MediaProjectService.getInstance().startListenerDefault(true);
    }
}
