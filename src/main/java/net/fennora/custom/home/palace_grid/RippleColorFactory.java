/*
 * Builds a ripple color state list with one color when selected, another when pressed, and 0
 * otherwise.
 */
package net.fennora.custom.home.palace_grid;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import net.fennora.custom.home.R;

public abstract class RippleColorFactory {

    /**
     * @param resources 系统的 Resources.
     */
    public static ColorStateList create(Resources resources) {
        // The first matching row wins, so a selected view keeps the first color even while
        // pressed; unpressed and unselected falls to 0, fully transparent.
        int[][] states = new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed},
        };
        int[] colors = new int[]{
                resources.getColor(R.color.ripple_disable),
                resources.getColor(R.color.ripple_pressed),
                0,
        };
        return new ColorStateList(states, colors);
    }
}
