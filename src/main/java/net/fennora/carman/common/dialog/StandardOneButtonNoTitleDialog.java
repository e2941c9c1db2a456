/*
 * Reuses the standard dialog's layout, hiding the title, its divider and the two-button row and
 * showing the single centre enter button instead.
 */
package net.fennora.carman.common.dialog;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The standard dialog with a text and a single centre button.
 */
public class StandardOneButtonNoTitleDialog extends StandardDialog {

    public StandardOneButtonNoTitleDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void initView() {
        // The visibility changes come after the parent's setup, so they are the last word on these
        // views.
        super.initView();
        vTitle.setVisibility(View.GONE);
        vLineTitle.setVisibility(View.GONE);
        vTwoButtonParent.setVisibility(View.GONE);
        vCenterEnter.setVisibility(View.VISIBLE);
    }
}
