/*
 * Handles the rating dialog's buttons: enter passes the dialog's rating to the value callback,
 * cancel runs the cancel action, and a null callback is skipped. configureMapBoxSdk uses it for
 * its map marker dialog.
 */
package net.fennora.carman.ec;

import callbacks.Action;
import callbacks.ValueCallback;

import net.fennora.carman.common.base.mirror.MirrorStandardNoTitleDialog;

import app.navi.ui.KeyClickHandler;

class RatingConfirmTitleListener extends KeyClickHandler {

    final Action cancelAction;
    final MirrorStandardNoTitleDialog dialog;
    final EcManager manager;
    final ValueCallback ratingCallback;

    RatingConfirmTitleListener(EcManager manager, ValueCallback onOk, MirrorStandardNoTitleDialog mDialog, Action onCancel) {
        this.manager = manager;
        this.ratingCallback = onOk;
        this.dialog = mDialog;
        this.cancelAction = onCancel;
    }

    @Override
    public void onCancelClick() {
        if (cancelAction != null) {
            cancelAction.invoke();
        }
    }

    @Override
    public void onEnterClick() {
        if (ratingCallback != null) {
            // The rating is read from the dialog at click time, so the last value selected is the
            // one passed on.
            ratingCallback.invoke(dialog.getRatingValue());
        }
    }
}
