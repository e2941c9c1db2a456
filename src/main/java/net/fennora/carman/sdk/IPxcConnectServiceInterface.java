package net.fennora.carman.sdk;

import android.os.Binder;
import android.os.IInterface;

/**
 * What the keep-alive service is told about the car link: the car connecting and going, the
 * screen projection starting and stopping, and the text of its notification. Its callers bind the
 * service in this process and call its Stub directly.
 */
public interface IPxcConnectServiceInterface extends IInterface {

    void onPXCConnect();

    void onPXCDisconnect();

    void onProjectionConnected();

    void onProjectionDisconnected();

    void onNotificationContent(String content);

    abstract class Stub extends Binder implements IPxcConnectServiceInterface {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
