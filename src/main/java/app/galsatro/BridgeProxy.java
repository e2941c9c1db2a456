/*
 * Forwards every GoogleBridge call to an implementation loaded by reflection, and gives fallback
 * results when that class cannot be loaded or created. getInstance lazily builds one shared proxy,
 * so the reflective load happens once. When impl is null, void calls do nothing and boolean
 * queries answer false, except isNavigationReady, which answers true. Sizes and scale answer zero,
 * getContext returns the application context, and queryPlace posts an empty result to the main
 * thread.
 */
package app.galsatro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;

import net.fennora.carman.common.base.AppContext;

public class BridgeProxy implements GoogleBridge {
    private static final String TAG = "GoogleBridge";
    /**
     * Assigned only in the constructor; null means no implementation is available, and each method
     * then uses its fallback.
     */
    private GoogleBridge impl;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * proxy to other threads.
     */
    private static volatile GoogleBridge instance;
    public static int MODE_PRIMARY = 1;
    public static int MODE_SECONDARY = 2;

    /**
     * Single-method callback for a boolean result, passed on through setListener.
     */
    public interface BoolCallback {
        void onResult(boolean z);
    }

    public BridgeProxy() {
        try {
            // Any exception from instantiation, such as an inaccessible constructor or one that
            // throws, leaves impl null instead of failing construction.
            // loaded by name: the implementation may be absent (see the log line below)
            this.impl = (GoogleBridge) Class.forName("app.galsatro.GoogleBridgeImpl").newInstance();
        } catch (Exception unused) {
            // without an implementation every call falls back to its default
            Log.e(TAG, "not support net.fennora.carman.google.map.bridge.GoogleBridgeImpl");
        }
    }

    /**
     * The first null test skips the lock once the proxy exists. The second test, inside the lock,
     * stops two threads that both saw null from each building a proxy and so loading the
     * implementation twice.
     */
    public static GoogleBridge getInstance() {
        if (instance == null) {
            synchronized (BridgeProxy.class) {
                if (instance == null) {
                    instance = new BridgeProxy();
                }
            }
        }
        return instance;
    }

    @Override // app.galsatro.GoogleBridge
    public void resetNavigation(int processNo, String reason) {
        if (impl != null) {
            impl.resetNavigation(processNo, reason);
        }
    }

    /**
     * Without impl the callback is dropped and never called; setListener behaves the same way.
     */
    @Override // app.galsatro.GoogleBridge
    public void setCallback(DoneCallback doneCallback) {
        if (impl != null) {
            impl.setCallback(doneCallback);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isCarMode() {
        if (impl != null) {
            return impl.isCarMode();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public void registerSoftInput(EditText editText) {
        if (impl != null) {
            impl.registerSoftInput(editText);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isPhoneNaviActive() {
        if (impl != null) {
            return impl.isPhoneNaviActive();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public void onPhoneBackPress() {
        if (impl != null) {
            impl.onPhoneBackPress();
        }
    }

    /**
     * Unlike the other fallbacks, this one returns a real object instead of a zero value: the
     * application-wide context from AppContext.
     */
    @Override // app.galsatro.GoogleBridge
    public Context getContext() {
        if (impl != null) {
            return impl.getContext();
        }
        return AppContext.getApplication();
    }

    @Override // app.galsatro.GoogleBridge
    public void setListener(BoolCallback boolCallback) {
        if (impl != null) {
            impl.setListener(boolCallback);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public void onBackPressedWithStatus(int mode) {
        if (impl != null) {
            impl.onBackPressedWithStatus(mode);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public void sendSearchResults(ArrayList arrayList) {
        if (impl != null) {
            impl.sendSearchResults(arrayList);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean hasLocationPermission() {
        if (impl != null) {
            return impl.hasLocationPermission();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public void clearCoverInput() {
        if (impl != null) {
            impl.clearCoverInput();
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isLandscape(Context context) {
        if (impl != null) {
            return impl.isLandscape(context);
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public void onBackPress() {
        if (impl != null) {
            impl.onBackPress();
        }
    }

    /**
     * Without impl the callback still runs, but later on the main looper, never before queryPlace
     * returns, with placeId echoed back and both numeric values zero.
     */
    @Override // app.galsatro.GoogleBridge
    public void queryPlace(final String placeId, final PlaceCallback placeCallback) {
        if (impl != null) {
            impl.queryPlace(placeId, placeCallback);
        } else {
            // no implementation: answer with an empty result on the main thread
            new Handler(Looper.getMainLooper()).post(() -> placeCallback.onPlaceResult(placeId, 0, 0));
        }
    }

    /**
     * Without impl no dialog is shown and actionCallback is never called, not even its onStart or
     * onStop hooks.
     */
    @Override // app.galsatro.GoogleBridge
    public void showConfirmDialog(Context context, String title, String content, String enterText, String cancelText, ActionCallback actionCallback) {
        if (impl != null) {
            impl.showConfirmDialog(context, title, content, enterText, cancelText, actionCallback);
        }
    }

    /**
     * Falls back to 0, as getScreenHeight does, so callers cannot tell this apart from a measured
     * zero.
     */
    @Override // app.galsatro.GoogleBridge
    public int getScreenWidth() {
        if (impl != null) {
            return impl.getScreenWidth();
        }
        return 0;
    }

    @Override // app.galsatro.GoogleBridge
    public void stopSafeDriveOverlay() {
        if (impl != null) {
            impl.stopSafeDriveOverlay();
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isConnected() {
        if (impl != null) {
            return impl.isConnected();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isTwoWheelMode() {
        if (impl != null) {
            return impl.isTwoWheelMode();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public void setNaviModes(boolean twoWheel, boolean bicycle, boolean car) {
        if (impl != null) {
            impl.setNaviModes(twoWheel, bicycle, car);
        }
    }

    /**
     * The only boolean query whose fallback is true, so code that waits on readiness proceeds when
     * no implementation is loaded.
     */
    @Override // app.galsatro.GoogleBridge
    public boolean isNavigationReady() {
        if (impl != null) {
            return impl.isNavigationReady();
        }
        return true;
    }

    @Override // app.galsatro.GoogleBridge
    public void showToast(String msg) {
        if (impl != null) {
            impl.showToast(msg);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public void stopNavigation() {
        if (impl != null) {
            impl.stopNavigation();
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean supportCarInput() {
        if (impl != null) {
            return impl.supportCarInput();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public void onNavigationStateChanged(boolean isStart, Context context) {
        if (impl != null) {
            impl.onNavigationStateChanged(isStart, context);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public int getScreenHeight() {
        if (impl != null) {
            return impl.getScreenHeight();
        }
        return 0;
    }

    /**
     * Falls back to 0.0f, matching isMirrorActive answering false.
     */
    @Override // app.galsatro.GoogleBridge
    public float getMirrorScale() {
        if (impl != null) {
            return impl.getMirrorScale();
        }
        return 0.0f;
    }

    @Override // app.galsatro.GoogleBridge
    public void unregisterSoftInput() {
        if (impl != null) {
            impl.unregisterSoftInput();
        }
    }

    @Override // app.galsatro.GoogleBridge
    public void notifyStopNavigation(Context context) {
        if (impl != null) {
            impl.notifyStopNavigation(context);
        }
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isMirrorActive() {
        if (impl != null) {
            return impl.isMirrorActive();
        }
        return false;
    }

    @Override // app.galsatro.GoogleBridge
    public boolean isBicycleMode() {
        if (impl != null) {
            return impl.isBicycleMode();
        }
        return false;
    }
}
