/*
 * Palace grid tile whose icon click opens the floating mirror through OpenMirrorAppBridge with
 * pageContext and records a home-card click event. Both happen only when clickEnable() allows.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import analytics.ActionKey;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemFloatingMirror extends PalaceGridThemeItem {

    private static final String TAG = "PalaceGridItemFloatingMirror";
    public static String KEY_FLOATING_MIRROR = "key_floating_mirror";

    public PalaceGridItemFloatingMirror(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIconClickListener(()-> {
                L.d(TAG, "openFloatingMirror");
                if (clickEnable()) {
                    OpenMirrorAppBridge.getImpl().openFloatMirror(pageContext);
                    AnalyticsTracker.onAction(ActionKey.HOME_CARD_CLICK, "镜像");
                }
                // True is returned even when clicks are disabled, so a blocked tap is still
                // consumed.
                return true;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
