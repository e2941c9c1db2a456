/*
 * Dismiss hook for the overlay-permission dialog: clears OrientationHandle's pending flag so
 * showOverlayDialog can build a new dialog, then runs the optional action given at creation.
 */
package app.orientation;

import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.utils.L;

class OverlayDismissListener implements MirrorDialog.DismissListener {
    final Runnable dismissAction;

    OverlayDismissListener(Runnable runnable) {
        dismissAction = runnable;
    }

    @Override
    public void onDismiss(int reason) {
        L.d("ChangeOrientationHandle", "mDrawOverlayDialog dismiss: " + reason);
        OrientationHandle.overlayDialogShowing = false;
        if(dismissAction != null) {
            this.dismissAction.run();
        }
    }
}
