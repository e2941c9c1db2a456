/*
 * Runs a background loop that takes package names from a shared queue, installs each one through
 * VM2Bridge, and reports the outcome to the listener. The loop runs until quit() sets the stop
 * flag.
 */
package net.fennora.carman.mirror.vm;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.utils.L;

public class Vm2AppInstallThread extends Thread {
    private final LinkedBlockingQueue installQueue;
    private final InstallListener listener;
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    Vm2AppInstallThread(LinkedBlockingQueue installQueue, InstallListener listener) {
        this.installQueue = installQueue;
        this.listener = listener;
    }

    void quit() {
        L.d("Vm2AppThread", "quit");
        if (!stopped.get()) {
            stopped.set(true);
        }
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            try {
                // Waits at most 5 seconds, so the stop flag is checked again at least that often;
                // quit() takes effect only after the current install and wait end.
                String packageName = (String) installQueue.poll(5, TimeUnit.SECONDS);
                if (packageName != null) {
                    L.d("Vm2AppThread", "install app: " + packageName);
                    VM2Bridge.InstallRet ret = VM2Bridge.getImpl().installApp(packageName);
                    // A null result from installApp counts as a failure.
                    boolean success = ret != null && ret.success;
                    if (success) {
                        L.d("Vm2AppThread", "install app success: " + packageName);
                    } else {
                        L.d("Vm2AppThread", "install app failed: " + packageName);
                    }

                    listener.onInstallFinished(packageName, success);
                } else {
                    L.d("Vm2AppThread", "no app to install, run heart beat");
                }
            } catch (Exception e) {
                L.e("Vm2AppThread", e);
            }
        }

    }

    interface InstallListener {
        void onInstallFinished(String packageName, boolean success);
    }
}
