/*
 * Pairs one shared RedDotStorage with a set of listeners. The package-private notifyChanged passes
 * that storage to each listener in the order they registered, so each can re-query its own dots.
 * Registration ignores null and any listener already present by equals.
 */
package net.fennora.carman.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The red dots and who shows them: a listener rechecks its dots whenever one is opened.
 */
public class RedDotManager {
    private static final RedDotManager sInstance = new RedDotManager();
    private static final RedDotStorage storage = new RedDotStorage();

    /** Rechecks what it shows against the storage. */
    public interface OnRedDotVisibilityListener {
        void onCheckVisibility(RedDotStorage storage);
    }

    /**
     * Copy-on-write lets a listener add or remove listeners during notifyChanged; the loop keeps
     * iterating the list as it was when it began.
     */
    private final List<OnRedDotVisibilityListener> listeners = new CopyOnWriteArrayList<>();

    public static RedDotManager getInstance() {
        return sInstance;
    }

    public static RedDotStorage getStorage() {
        return storage;
    }

    public void addOnRedDotVisibilityListener(OnRedDotVisibilityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnRedDotVisibilityListener(OnRedDotVisibilityListener listener) {
        listeners.remove(listener);
    }

    void notifyChanged() {
        for (OnRedDotVisibilityListener listener : listeners) {
            listener.onCheckVisibility(storage);
        }
    }
}
