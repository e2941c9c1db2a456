package net.fennora.carman.common.base.mirror;

import android.view.View;

/**
 * can click
 */

public interface ActionClickListener {

    /**
     * image action
     */
    default void onActionIconClick(View v) {}

    /**
     * text action
     */
    void onActionClick(View v);
}
