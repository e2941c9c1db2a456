package net.fennora.carman.common.base;

import android.content.Context;

/**
 * The one WifiDirectConnectHelper of the app, under the name that the link code uses; it also
 * hands connection errors to their callback.
 */
public class CloudDeviceManager extends WifiDirectConnectHelper {

    /**
     * Told why a connection failed; errData says more about err.
     */
    public interface ConnectCallback {
        void onError(int err, int errData);
    }

    private static CloudDeviceManager instance;

    private CloudDeviceManager(Context context) {
        super(context);
    }

    public static synchronized CloudDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDeviceManager(context);
        }
        return instance;
    }

    static void reportError(CloudDeviceManager manager, int err, int errData, ConnectCallback callback) {
        if (callback != null) {
            callback.onError(err, errData);
        }
    }
}
