/*
 * Performs CheckPermissionView's one-time setup once its root has a real size. The first global
 * layout caps the card size, selects entry 0 and reveals the view, then the listener unregisters
 * itself and clears isFistCreate.
 */
package net.fennora.carman.permission;

import android.view.View;
import android.view.ViewTreeObserver;

import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CheckPermissionView checkPermissionView;

    GlobalLayoutListener(CheckPermissionView checkPermissionView) {
        this.checkPermissionView = checkPermissionView;
    }

    @Override
    public void onGlobalLayout() {
        L.d("CheckPermissionView", "width = " + checkPermissionView.getWidth()
                + ", height = " + checkPermissionView.getHeight()
                + ", 600dp = " + DimenUtil.dp2Pixel(checkPermissionView.getContext(), 600)
                + ", isFistCreate = " + checkPermissionView.isFistCreate);
        // Any later callback finds the flag false and returns without changing the layout again.
        if (!checkPermissionView.isFistCreate) {
            L.d("CheckPermissionView", "skip when not first create layer = " + checkPermissionView);
            return;
        }
        // Unregistered before setDisplay changes mRoot's params, so the relayout this causes does
        // not run the setup again.
        checkPermissionView.mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        checkPermissionView.setDisplay();
        // Returns early without selecting anything if setResources has not yet supplied entries.
        checkPermissionView.setCurrentDisplayImg(0);
        // Showing the view is deferred to a later turn of the UI thread's message queue instead of
        // happening inside this layout callback.
        checkPermissionView.post(() -> checkPermissionView.setVisibility(View.VISIBLE));
        checkPermissionView.isFistCreate = false;
    }
}
