/*
 * Resolves an EcBaseActivity for a Context. It first unwraps the context through its
 * ContextWrapper chain to the Activity behind it. If that is not an EcBaseActivity, it searches
 * the shared activity stack, and it returns null when neither search finds one.
 */
package app.galsatro;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.core.util.Predicate;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ec.EcBaseActivity;

public abstract class ActivityUtils {

    public static EcBaseActivity getEcActivity(Context context) {
        Activity findActivity = findActivity(context);
        if (findActivity instanceof EcBaseActivity) {
            return (EcBaseActivity) findActivity;
        }
        // fall back to any EcBaseActivity on the activity stack
        Activity topActivity = ActivityStackManager.getInstance()
                .findActivity((Predicate<Activity>) activity -> activity instanceof EcBaseActivity);
        if (topActivity instanceof EcBaseActivity) {
            return (EcBaseActivity) topActivity;
        }
        return null;
    }

    /**
     * Follows getBaseContext links until an Activity appears. It returns null at a context that is
     * not a wrapper, or at a wrapper whose base is itself, since following that link would loop
     * forever.
     */
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext == context) {
                return null;
            }
            context = baseContext;
        }
        return null;
    }
}
