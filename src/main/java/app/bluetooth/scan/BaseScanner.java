/*
 * Base for scanners that pass each found device and its raw advertisement bytes to one
 * BluetoothDataCallback. start only calls the subclass's onStart. The base never sets running, so
 * isRunning reports whatever the subclass stores there.
 */
package app.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.bluetooth.callback.BluetoothDataCallback;

abstract class BaseScanner {
    protected final String tag = getClass().getSimpleName();
    protected BluetoothDataCallback callback;
    protected AtomicBoolean running = new AtomicBoolean(false);

    BaseScanner(BluetoothDataCallback callback) {
        this.callback = callback;
    }

    void start() {
        onStart();
    }

    boolean isRunning() {
        return running.get();
    }

    /**
     * Forwards unchanged to the callback given to the constructor, so that callback must be
     * non-null before a subclass reports a device.
     */
    protected final void notifyDevice(BluetoothDevice device, byte[] data) {
        callback.onDataReceived(device, data);
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onRelease();
}
