/*
 * Holds a main-looper task that, once posted, reschedules itself one second later before creating
 * an EmptyPacket, so it repeats until it is removed from the handler.
 */
package ble;

import android.os.Handler;
import android.os.Looper;

import app.packet.EmptyPacket;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.utils.L;

public class BleResponder {

    private boolean running = false;

    private boolean ready = false;

    private final List pending = new ArrayList();

    private int retries = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            L.d("BleParser", "Runnable sendBuildNetResponse()");
            handler.postDelayed(this, 1000L);
            new EmptyPacket();
        }
    };
}
