/*
 * Resolves colours, colour state lists and drawables from resource ids. The colour methods use the
 * application context stored in ThemeManager, so getTheme or addThemeChangeListener must have run
 * first, otherwise getContext throws IllegalStateException.
 */
package net.fennora.carman.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class Theme {
    @ColorInt
    public int color(@ColorRes int res) {
        Context context = ThemeManager.get().getContext();
        return ContextCompat.getColor(context, res);
    }

    @NonNull
    public ColorStateList colorStateList(@ColorRes int res) {
        Context context = ThemeManager.get().getContext();
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, res);
        // When ContextCompat gives no list, the plain colour is wrapped as a single-state list, so
        // the result is never null.
        if (colorStateList != null) {
            return colorStateList;
        }
        return ColorStateList.valueOf(color(res));
    }

    /**
     * Takes the caller's context instead of the one ThemeManager holds.
     */
    public Drawable drawable(@NonNull Context context, @DrawableRes int res) {
        return ContextCompat.getDrawable(context, res);
    }

    public boolean isDark() {
        return true;
    }
}
