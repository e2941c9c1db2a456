/*
 * Accepts only loopback peers and serves the five command processors registered in its
 * constructor, which share one listener and, for four of them, the activation callback. The
 * connect and disconnect notifications keep a connected flag in step with the link and switch
 * logcat output on and off around the base class's own notification.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import net.fennora.carman.utils.L;

import app.sdk.handler.FiveShortHandler;

import app.c2p.CarUuidLicenseDownloadCommand;
import app.c2p.CheckCarUuidHandler;
import app.c2p.RegisterCarUuidHandler;
import app.c2p.SnCheckHandler;

public class AutoTestConnection extends BaseConnection {
    public static final String TAG = "PXCForAutoTest";
    /**
     * True between notifyConnect and notifyDisconnect; getConnected exposes it.
     */
    private boolean connected;

    public boolean getConnected() {
        return connected;
    }

    public AutoTestConnection(Context context, CarmanSdkListener listener, ActivateCallback licenseCallback) {
        super(context, TAG, listener);
        registerProcessor(new FiveShortHandler(listener));
        registerProcessor(new CheckCarUuidHandler(listener, licenseCallback));
        registerProcessor(new CarUuidLicenseDownloadCommand(listener, licenseCallback));
        registerProcessor(new RegisterCarUuidHandler(listener, licenseCallback));
        registerProcessor(new SnCheckHandler(listener, licenseCallback));
    }


    @Override
    public boolean passFilters(BaseSocket socket) {
        return "127.0.0.1".equalsIgnoreCase(socket.getRemoteHostAddress());
    }

    @Override
    public void notifyConnect() {
        // The flag is set before the base notification runs, so it already reads true while that
        // notification runs.
        connected = true;
        super.notifyConnect();
        // Logcat stays enabled only while a loopback peer is connected; notifyDisconnect turns it
        // off again.
        L.enableLogcat(true);
    }

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    public void notifyDisconnect() {
        connected = false;
        super.notifyDisconnect();
        L.enableLogcat(false);
    }

    @Override
    public void release() {
        super.release();
    }
}
