/*
 * Turns route figures into display text: distances in metres, durations in seconds and arrival
 * clock times, with unit words from string resources. All three duration formatters split seconds
 * through getHoursPart and getMinutesPart, which round to the nearest whole minute first, and they
 * show "1" minute instead of an empty result. isTrafficHeavy checks state exposed by BridgeProxy.
 */
package app.location;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.galsatro.BridgeProxy;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.R;
import net.fennora.carman.utils.L;

public abstract class MapTextUtils {

    private static DecimalFormat wholeNumberFormat = new DecimalFormat("0");
    private static DecimalFormat arrivalFormat = new DecimalFormat("0.0");
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public static String formatArrivalTime(int second) {
        long current = System.currentTimeMillis();
        // Multiplying by 1000L keeps the sum in long arithmetic, so large second counts do not
        // overflow int; the result is a 24-hour HH:mm clock time.
        long time = (current + second * 1000L);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(time);
    }

    /**
     * Synchronized so that one caller at a time uses the shared DecimalFormat objects, which are
     * not thread-safe. Below 1000 the metres are shown as they are. Up to 99999 they are cut to
     * whole hundreds, so 12345 gives "12.3" and 12000 gives "12" once ".0" is stripped. From
     * 100000 the kilometres are rounded to a whole number, so 123456 gives "123".
     */
    public synchronized static String formatDistance(int meters) {
        if(meters < 1000) {
            return meters + " " + AppContext.getApplication().getString(R.string.metre);
        } else if(meters < 100000) {
            meters = (meters / 100) * 100;
            String string = arrivalFormat.format(meters / 1000.0);
            int index = string.lastIndexOf(".0");
            if(index != -1) {
                return string.substring(0, index) + " " + AppContext.getApplication().getString(R.string.distance);
            }
            return arrivalFormat.format(meters / 1000.0) + " " + AppContext.getApplication().getString(R.string.distance);
        }
        return wholeNumberFormat.format(meters / 1000.0) + " " + AppContext.getApplication().getString(R.string.distance);
    }

    public static String formatDurationLong(long duration) {
        String string = "";
        int hour = getHoursPart(duration);
        int minute = getMinutesPart(duration);
        if(hour != 0) {
            string += hour + " " + AppContext.getApplication().getString(R.string.material_timepicker_hour);
        }
        if(minute != 0) {
            if(hour != 0) {
                string += " ";
            }
            string +=  minute +  " " + AppContext.getApplication().getString(R.string.material_timepicker_minute);
        }
        if(TextUtils.isEmpty(string)) {
            string += "1 " + AppContext.getApplication().getString(R.string.material_timepicker_minute);
        }
        return string;
    }

    /**
     * Example: 3900 seconds gives "1:05", 600 gives "10", and 20 seconds rounds to zero minutes
     * and gives "1".
     */
    public static String formatDurationShort(long duration) {
        String string = "";
        int hour = getHoursPart(duration);
        int minute = getMinutesPart(duration);
        if(hour != 0) {
            string += "" + hour;
        }
        if(minute != 0) {
            if(hour != 0) {
                string += ":"+(minute > 9? minute : "0"+minute);
            } else {
                string +=  minute;
            }
        }
        if(TextUtils.isEmpty(string)) {
            string += "1";
        }
        return string;
    }

    public static String formatDurationWithUnits(long duration) {
        String string = "";
        int hour = getHoursPart(duration);
        int minute = getMinutesPart(duration);
        if(hour != 0) {
            string += hour + (minute != 0 ? ":" : AppContext.getApplication().getString(R.string.material_timepicker_hour));
        }
        if(minute != 0) {
            if(hour != 0) {
                string += minute +  AppContext.getApplication().getString(R.string.material_timepicker_hour);
            } else {
                string += minute +  AppContext.getApplication().getString(R.string.material_timepicker_minute);
            }
        }
        if(TextUtils.isEmpty(string)) {
            string += "1" + AppContext.getApplication().getString(R.string.material_timepicker_minute);
        }
        return string;
    }

    /**
     * Rounds to whole minutes before dividing by 60, so 3569 seconds (59.48 minutes) gives 0
     * hours, while 3570 seconds rounds to 60 minutes and gives 1 hour.
     */
    private static int getHoursPart(long second) {
        return (int)(Math.round(second / 60.0) / 60);
    }

    /**
     * Uses the same rounding, so 3570 seconds gives 0 minutes next to 1 hour, and 3900 seconds
     * gives 5.
     */
    private static int getMinutesPart(long second) {
        double minutes = second / 60.0;
        long round = Math.round(minutes) % 60;
        L.d("MapUtil", "second:"+round);
        return (int)round;
    }

    public static boolean isTrafficHeavy() {
        // True only when BridgeProxy has an instance, both screen sides are positive (which avoids
        // dividing by zero), isPhoneNaviActive holds, and width divided by height is at least
        // 0.75; e.g. 1080 by 1440 gives exactly 0.75.
        return BridgeProxy.getInstance() != null && BridgeProxy.getInstance().getScreenWidth() > 0 && BridgeProxy.getInstance().getScreenHeight() > 0 && BridgeProxy.getInstance().isPhoneNaviActive() && (((double)BridgeProxy.getInstance().getScreenWidth() / (double)BridgeProxy.getInstance().getScreenHeight())) >= 0.75d;
    }

    public static boolean hasHours(long duration) {
        return getHoursPart(duration) > 0;
    }
}
