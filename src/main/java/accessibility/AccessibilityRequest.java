package accessibility;

import android.content.Context;

import net.fennora.carman.utils.L;

/**
 * The answer of the accessibility settings screen (HomeActivity's request code 3).
 */
public abstract class AccessibilityRequest {

    /**
     * Logs whether the accessibility service is on now that the settings screen has returned.
     */
    public static void onResult(Context context) {
        L.i(AccessibilityDialog.getTag(), "accessibility enabled after request: " + AccessibilityDialog.isAccessibilityServiceEnabled(context));
    }
}
