package net.fennora.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ecdata.InfoManager;

/**
 * The app's background service (started and bound by the home screen). It runs the stats
 * service (InfoManager) and holds the state that the update download and the stats share.
 */
public class PackageService extends Service {
    /** The channel that the stats report with the app's info; 0 leaves it out. */
    public static int channel;
    /** The update download: 1 running, 2 done, 3 failed. */
    public static volatile int downloadState;
    public static InfoManager infoManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (infoManager == null) {
            infoManager = new InfoManager(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
