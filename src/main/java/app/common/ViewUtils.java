/*
 * Two right-to-left layout checks, one based on a view and one based on the configuration.
 */
package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.core.view.ViewCompat;

public abstract class ViewUtils {
    public static boolean isViewRtl(Context context, View view) {
        if (view == null) return false;
        // A view counts as RTL only if the manifest declares RTL support and the view's resolved
        // direction is RTL. A null view gives false.
        int rtl = context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL;
        return rtl != 0 && ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLocale(Context context) {
        // Reads only the configuration's layout direction, whatever the manifest flag says.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
