/*
 * Keeps one shared registry of app install listeners and passes each install event to every
 * non-null listener in the order it was added.
 */
package net.fennora.carman.mirror.vm;

import java.util.ArrayList;
import java.util.List;

import listener.AppInstallListener;

public class AppListenerManager {
    private static AppListenerManager instance;

    private List<AppInstallListener> listeners;

    /**
     * The instance is created on the first call; the second null check inside the class lock stops
     * two threads that both passed the outer check from each building one.
     */
    public static AppListenerManager getInstance() {
        if (instance == null) {
            synchronized (AppListenerManager.class) {
                if (instance == null) {
                    instance = new AppListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until the first addListener call has created the list.
     */
    public void notifyAppInstalled(String packageName, boolean finished) {
        if (listeners != null && !listeners.isEmpty()) {
            for (AppInstallListener listener : listeners) {
                if (listener != null) {
                    listener.onAppInstalled(packageName, finished);
                }
            }
        }
    }

    /**
     * A null listener, or one already in the list by equals, is ignored, so notifyAppInstalled
     * reaches each listener once per event.
     */
    public void addListener(AppInstallListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppInstallListener listener) {
        if (listeners == null || listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
