// Stand-in for the data-binding runtime's Converters (androidx.databinding.adapters, not served):
// turns a bound colour into the drawable that a background binding takes.
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
