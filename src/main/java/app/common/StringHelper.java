/*
 * String helpers. The keep-app-open hint swaps the placeholder string for this app's name. isBlank
 * also treats whitespace-only text such as "  " as blank, while isEmpty does not.
 */
package app.common;

import android.content.Context;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.AppInfoUtil;

public abstract class StringHelper {

    public static String getKeepAppOpenHint() {
        final Context app = AppContext.getApplication();
        return app.getString(R.string.please_keep_app_open)
                .replace(app.getString(R.string.placeholder_app), AppInfoUtil.getSelfAppName(app));
    }

    public static boolean isBlank(String str) {
        return (str == null) || (str.trim().length() == 0);
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return (charSequence == null) || (charSequence.length() == 0);
    }
}
