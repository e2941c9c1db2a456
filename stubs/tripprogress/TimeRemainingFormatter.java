// Stand-in for the Mapbox Navigation SDK: the formatter of the time remaining.
package tripprogress;

import android.content.Context;

public final class TimeRemainingFormatter {
    public TimeRemainingFormatter(Context context, int roundingMode) {
    }
}
