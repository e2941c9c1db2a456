// Part of the Google Navigation SDK stand-in (the SDK is not served): the device's location, as the
// SDK's navigator and map take it from the platform. It listens to LocationManager's GPS and
// network providers on the main thread while anyone listens, and keeps the last fix.
package com.google.android.libraries.navigation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceLocation {
    public interface Listener {
        void onLocation(Location location);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static LocationManager manager;
    private static Location last;
    private static final LocationListener platformListener = DeviceLocation::deliver;

    private DeviceLocation() {
    }

    static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts listening (once the location permission is granted) and adds the listener. */
    public static synchronized void addListener(Context context, Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // one manager per application: a new application (a new test's) is listened to instead
        if (lm == null || lm == manager || !hasPermission(context)) return;
        if (manager != null) manager.removeUpdates(platformListener);
        manager = lm;
        last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (last == null) last = manager.getLastKnownLocation(provider);
                manager.requestLocationUpdates(provider, 0L, 0f, platformListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // the provider is missing or not allowed: the other one may still give fixes
            }
        }
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && manager != null) {
            manager.removeUpdates(platformListener);
            manager = null;
        }
    }

    /** The last fix, null before the first. */
    public static Location getLast() {
        return last;
    }

    private static void deliver(Location location) {
        last = location;
        for (Listener l : listeners) l.onLocation(location);
    }
}
