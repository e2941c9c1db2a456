/*
 * Holds a second loading-dialog type that records itself on show and dismiss in this class's own
 * synchronized list and counter, separate from CarmanDialogUtil's. getDialogs is package-private.
 */
package net.fennora.carman.common.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.carman.common.dialog.LoadingDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.utils.L;

public abstract class VirtualDialogUtil {
    private static final String TAG = "VirtualDialogUtil";

    private static List dialogs = Collections.synchronizedList(new ArrayList());
    /**
     * Shows minus dismissals; read only for logging.
     */
    private static int dialogLayerCount = 0;

    static List getDialogs() {
        return dialogs;
    }

    /**
     * Registration follows super.show() and removal follows super.onDismiss, so the list holds a
     * dialog from its show until its dismiss callback.
     */
    public static class CarmanLoadingDialog extends LoadingDialog {

        public CarmanLoadingDialog(@NonNull VirtualDialogLayer dialogLayer) {
            super(dialogLayer);
        }

        @Override
        public void show() {
            super.show();
            getDialogs().add(this);
            dialogLayerCount++;
            L.p(TAG, "dialog show dialogLayer = " + dialogLayerCount);
        }

        @Override
        public void onDismiss(int which) {
            super.onDismiss(which);
            getDialogs().remove(this);
            dialogLayerCount--;
            L.p(TAG, "dialog onDismiss dialogLayer = " + dialogLayerCount);
        }
    }
}
