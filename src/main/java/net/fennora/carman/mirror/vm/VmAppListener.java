/*
 * Subclasses must implement onFinished; the other two install hooks default to doing nothing.
 */
package net.fennora.carman.mirror.vm;

public abstract class VmAppListener {

    public void onQueueEmpty() {
    }

    public abstract void onFinished();

    public void onAppInstalled(String packageName, boolean success) {
    }
}
