package net.fennora.carman.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.binding.ids.MapManager;

/**
 * Hands the Mapbox navigation's state (running or not) to the screens that follow it, and the
 * HUD's debug values to the map's debug list.
 */
public class MapboxDataHelper {
    /** The HUD protocol's debug output is shown on the map layer. */
    public static volatile boolean mDebugProtocolNew;

    /** Hears when the navigation starts or stops. */
    public interface NaviStateChangeListener {
        void onChange(boolean active);
    }

    /** Hears the HUD's debug values. */
    public interface HudDebugListener {
        void onHudInfoChange(String key, int value);
    }

    private static final MapboxDataHelper sInstance = new MapboxDataHelper();
    private final List<NaviStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile HudDebugListener hudDebugListener;

    public static MapboxDataHelper getInstance() {
        return sInstance;
    }

    /** Follows the map's navigation state; the listener, when given, hears it too. */
    public void init(NaviStateChangeListener listener) {
        registerChangeListener(listener);
        MapManager.INSTANCE.setNavigationCallback(active -> {
            for (NaviStateChangeListener l : listeners) {
                l.onChange(active);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void registerChangeListener(NaviStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterChangeListener(NaviStateChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void setHudDebugListener(HudDebugListener listener) {
        this.hudDebugListener = listener;
    }

    public HudDebugListener getHudDebugListener() {
        return hudDebugListener;
    }
}
