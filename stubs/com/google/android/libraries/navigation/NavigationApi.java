// Stand-in for the Google Navigation SDK's NavigationApi (not served): hands out the navigator (the
// straight-line SimulatedNavigator) and its road-snapped location provider. Without a location
// permission it reports LOCATION_PERMISSION_MISSING as the SDK does. The SDK's terms dialog can't be
// shown here, so the terms count as accepted.
package com.google.android.libraries.navigation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class NavigationApi {
    public interface NavigatorListener {
        void onNavigatorReady(Navigator navigator);

        void onError(@ErrorCode int errorCode);
    }

    /** Why no navigator could be had. */
    public @interface ErrorCode {
        int NOT_AUTHORIZED = 1;
        int TERMS_NOT_ACCEPTED = 2;
        int NETWORK_ERROR = 3;
        int LOCATION_PERMISSION_MISSING = 4;
    }

    private NavigationApi() {
    }

    /** Answers on the main thread. */
    public static void getNavigator(Application application, NavigatorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!DeviceLocation.hasPermission(application)) {
                listener.onError(ErrorCode.LOCATION_PERMISSION_MISSING);
            } else {
                listener.onNavigatorReady(SimulatedNavigator.get(application));
            }
        });
    }

    /** Null without the location permission. */
    public static RoadSnappedLocationProvider getRoadSnappedLocationProvider(Application application) {
        return DeviceLocation.hasPermission(application) ? SimulatedNavigator.get(application) : null;
    }
}
