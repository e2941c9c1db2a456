package net.fennora.carman.mirror;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.custom.home.palace_grid.PalaceGridItem;
import net.fennora.custom.home.palace_grid.PalaceGrid;

/**
 * A tile of the car's palace grids that follows the theme: its title takes the theme's text colour
 * when created and again on the grids' theme-changed message (10960).
 */
public abstract class PalaceGridThemeItem extends PalaceGridItem<PalaceGrid> {

    /** What the grids send to every tile when the theme changes. */
    public static final int MSG_THEME_CHANGED = 10960;

    private long lastClickTime;

    public PalaceGridThemeItem(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onThemeChanged();
    }

    @Override
    public void onReceiveMessage(@NonNull Message msg) {
        super.onReceiveMessage(msg);
        if (msg.what == MSG_THEME_CHANGED) {
            onThemeChanged();
        }
    }

    protected void onThemeChanged() {
        setTitleColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t1));
    }

    /**
     * False for a click within ThrottledClickListener.MIN_CLICK_INTERVAL of the last accepted one.
     */
    protected boolean clickEnable() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < ThrottledClickListener.MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
