/*
 * A TextClock fixed to hours and minutes; TextClock picks the 12- or 24-hour pattern from the
 * device's time setting.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The clock shown on the car's map screens.
 */
public class TimeView extends TextClock {

    public TimeView(@NonNull Context context) {
        this(context, null);
    }

    public TimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // h:mm has no AM/PM marker and no leading zero, so five past two reads 2:05 morning or
        // afternoon.
        setFormat12Hour("h:mm");
        setFormat24Hour("HH:mm");
    }
}
