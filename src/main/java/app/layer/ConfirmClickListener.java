/*
 * Handles a throttled tap on the true-mirror dialog's confirm button: it closes the dialog and,
 * when mirroring is not yet in true-mirror mode, runs a permission check with a configured tips
 * dialog, and turns mirroring on only if that check reports success.
 */
package app.layer;

import android.view.View;

import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

class ConfirmClickListener extends ThrottledClickListener {
    final OnlyTrueMirrorDialogLayer layer;

    ConfirmClickListener(OnlyTrueMirrorDialogLayer dialogLayer) {
        layer = dialogLayer;
    }

    @Override
    public void onSingleClick(View v) {
        // The dialog closes before the check starts, so it goes away whether or not permission is
        // later granted.
        layer.dismiss();
        if (!MediaProjectService.getInstance().isTrueMirror()) {
            DialogTips dialogTips = new DialogTips();
            dialogTips.setShowLandScape(true);
            dialogTips.setShowSafeDrive(false);
            dialogTips.setShowToMirror(true);
            dialogTips.setShowPostNotificationBar(true);
            dialogTips.setShowOperateOnPhone(12);
            dialogTips.setSwitchFront(false);
            PermissionCheck.checkFennoRaPermissions(dialogTips, flag -> {
                L.d(layer.TAG(), "checkFennoRaPermissions: " + flag);
                if (flag) {
                    MediaProjectService.getInstance().setMirror(true);
                }
            });
        }
    }
}
