package net.fennora.carman.common.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that ignores a click that follows the last one too closely.
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {

    static final int MIN_CLICK_INTERVAL = 600;

    private long lastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onItemSingleClick(parent, view, position, id);
        }
    }

    public abstract void onItemSingleClick(AdapterView<?> parent, View view, int position, long id);
}
