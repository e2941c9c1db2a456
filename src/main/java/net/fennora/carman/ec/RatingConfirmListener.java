/*
 * Handles the rating dialog's buttons: enter passes the dialog's rating to the value callback,
 * cancel runs the cancel action, and a null callback is skipped. registerMapBoxCallbacks uses it
 * for the map marker dialog.
 */
package net.fennora.carman.ec;

import callbacks.Action;
import callbacks.ValueCallback;

import net.fennora.carman.common.base.mirror.MirrorStandardNoTitleDialog;

import app.navi.ui.KeyClickHandler;

class RatingConfirmListener extends KeyClickHandler {

    final Action cancelAction;
    final EcManager manager;
    final ValueCallback ratingCallback;
    final MirrorStandardNoTitleDialog dialog;

    RatingConfirmListener(EcManager manager, ValueCallback onOk, MirrorStandardNoTitleDialog mDialog, Action onCancel) {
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
