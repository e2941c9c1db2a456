/*
 * Routes a dialog's enter and cancel clicks to two optional actions and skips a click whose action
 * is null; configureMapBoxSdk uses it for its track-style dialog.
 */
package net.fennora.carman.ec;

import callbacks.Action;

import app.navi.ui.KeyClickHandler;

class ConfirmDialogTitleListener extends KeyClickHandler {
    final Action cancelAction;
    final Action enterAction;
    final EcManager manager;

    /**
     * callback is the enter action and callback1 is the cancel action.
     */
    ConfirmDialogTitleListener(EcManager manager, Action callback, Action callback1) {
        this.manager = manager;
        this.enterAction = callback;
        this.cancelAction = callback1;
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
