/*
 * Named task that, when run, restarts mDNS discovery and resets the Wi-Fi Direct auto-connect
 * state using the context it was given. The manager passed to the constructor is not stored.
 */
package net.fennora.carman.common.base;

import android.content.Context;

import net.fennora.carman.NamedRunnable;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.utils.L;

class WifiDirectResumeTask extends NamedRunnable {
    final Context context;

    WifiDirectResumeTask(CloudDeviceManager outerClass, String name, Context context) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        L.d("WifiDirectConnectHelper", "onResume() check wifi direct connected, start mdns discovery");
        MdnsClient.getInstance().executeDiscover();
        WifiDirectHandler.getInstance(context).resetAutoConnectState();
    }
}
