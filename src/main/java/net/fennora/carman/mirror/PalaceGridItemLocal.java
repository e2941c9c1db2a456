package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fennora.custom.home.palace_grid.PalaceGrid;

/**
 * A tile for one of the app's own functions: a tap on its icon runs its performClick.
 */
public abstract class PalaceGridItemLocal extends PalaceGridThemeItem {

    public PalaceGridItemLocal(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIconClickListener(() -> clickEnable() && onIconClick());
    }

    protected boolean onIconClick() {
        return performClick();
    }
}
