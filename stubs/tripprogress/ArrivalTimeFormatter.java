// Stand-in for the Mapbox Navigation SDK: the formatter of the arrival time.
package tripprogress;

import android.content.Context;

public final class ArrivalTimeFormatter {
    public ArrivalTimeFormatter(Context context) {
    }
}
