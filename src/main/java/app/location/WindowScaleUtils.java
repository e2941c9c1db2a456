/*
 * Converts dp to pixels and picks a window scale factor, preferring a positive mirror scale from
 * BridgeProxy.
 */
package app.location;

import android.content.Context;
import android.util.TypedValue;

import app.galsatro.BridgeProxy;
import net.fennora.carman.utils.L;

public abstract class WindowScaleUtils {

    /**
     * The int cast drops any fraction, so 10 dp at density 1.5 gives 15 px, and 1 dp at density
     * 0.75 gives 0.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * A null context gives 1.2. Otherwise, without a bridge scale, the density decides: 160 dpi or
     * less gives 2.4, up to 240 gives 1.6, and more (for example 320) gives 2.0.
     */
    public static float getScaleFactor(Context context) {
        if (context == null) {
            return 1.2f;
        }

        float mirrorScale = BridgeProxy.getInstance().getMirrorScale();
        // A zero or negative value means the bridge supplied no scale.
        if (mirrorScale > 0) {
            L.d("WindowViewUtils", "getScaleFactorByBridge: " + mirrorScale);
            return mirrorScale;
        } else {
            float dpi = context.getResources().getDisplayMetrics().densityDpi;
            L.d("WindowViewUtils", "Device DPI: " + dpi);
            if (dpi <= 160) {
                return 2.4f;
            } else if (dpi <= 240) {
                return 1.6f;
            } else {
                return 2.0f;
            }
        }
    }
}
