/*
 * Declares what the Google map navigation code calls on the host app: navigation mode flags, cover
 * soft input, back presses, place coverage lookups, confirm dialogs, mirror size, and navigation
 * start and stop notices. Answers that are not return values come back through DoneCallback,
 * PlaceCallback, ActionCallback and BridgeProxy.BoolCallback.
 */
package app.galsatro;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;

public interface GoogleBridge {
    void setCallback(DoneCallback callback);

    void resetNavigation(int processNo, String reason);

    boolean isCarMode();

    void registerSoftInput(EditText editText);

    boolean isPhoneNaviActive();

    void onPhoneBackPress();

    Context getContext();

    void setListener(BridgeProxy.BoolCallback listener);

    void onBackPressedWithStatus(int mode);

    void sendSearchResults(ArrayList list);

    boolean hasLocationPermission();

    void clearCoverInput();

    boolean isLandscape(Context context);

    void onBackPress();

    /**
     * GoogleBridgeImpl answers on the main thread, with zero values when placeId is empty or has
     * no cached coverage.
     */
    void queryPlace(final String placeId, final PlaceCallback cb);

    void showConfirmDialog(Context context, String title,
                           String content, String enterText, String cancelText, ActionCallback callback);

    int getScreenWidth();

    void stopSafeDriveOverlay();

    /**
     * GoogleBridgeImpl answers this from active phone-call state.
     */
    boolean isConnected();

    boolean isTwoWheelMode();

    void setNaviModes(boolean twoWheel, boolean bicycle, boolean car);

    boolean isNavigationReady();

    void showToast(String msg);

    void stopNavigation();

    boolean supportCarInput();

    void onNavigationStateChanged(boolean isStart, Context context);

    int getScreenHeight();

    float getMirrorScale();

    void unregisterSoftInput();

    void notifyStopNavigation(Context context);

    boolean isMirrorActive();

    boolean isBicycleMode();
}
