/*
 * Routes a dialog's enter and cancel clicks to two optional actions and skips any click whose
 * action is null.
 */
package net.fennora.carman.ec;

import callbacks.Action;

import app.navi.ui.KeyClickHandler;

class ConfirmDialogListener extends KeyClickHandler {

    final Action cancelAction;
    final Action enterAction;
    final EcManager manager;

    /**
     * onOk is the enter action and onCancel is the cancel action.
     */
    ConfirmDialogListener(EcManager manager, Action onOk, Action onCancel) {
        this.manager = manager;
        this.enterAction = onOk;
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
        if (enterAction != null) {
            enterAction.invoke();
        }
    }
}
