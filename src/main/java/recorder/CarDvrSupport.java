/*
 * Keeps the on/off flag for the web car DVR feature. The flag is cached in memory, loaded lazily
 * from shared preferences and persisted only when it changes. Each change is also posted on the
 * default EventBus as DvrSupportState.
 */
package recorder;

import android.content.Context;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class CarDvrSupport {
    private final String prefKey = "web_car_dvr_enable";
    /**
     * Null means the flag has not been read yet; isSupported fills it on first use.
     */
    private Boolean supported;

    private CarDvrSupport() {
    }

    public static CarDvrSupport getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class makes the singleton lazily on first getInstance, and class initialization
     * makes that thread-safe.
     */
    private static abstract class InstanceHolder {
        private static final CarDvrSupport instance = new CarDvrSupport();
    }

    private void saveEnabled(Context context, boolean enabled) {
        // Stored as 1 or 0; a missing key reads back as 0, which means disabled.
        SpUtil.put(context, prefKey, enabled ? 1 : 0);
    }

    private boolean loadEnabled(Context context) {
        return SpUtil.getInt(context, prefKey, 0) == 1;
    }

    public boolean isSupported() {
        if (supported == null) {
            supported = loadEnabled(AppContext.getApplication());
        }
        return supported;
    }

    public void setSupported(boolean support) {
        L.d("jaldaNo", "setSupportFunctionWebCarDvr() supportFunctionWebCarDvr = " + support);
        // If the cache was never loaded, the call always counts as a change, so it persists and
        // posts an event even when the value matches what is stored.
        boolean changed = supported == null ? true : support != supported;
        supported = support;
        if (changed) {
            saveEnabled(AppContext.getApplication(), support);
            EventBus.getDefault().post(supported ? DvrSupportState.ENABLE : DvrSupportState.DISABLE);
        }
    }

    public enum DvrSupportState {ENABLE, DISABLE}
}
