/*
 * Shows loading dialogs and keeps each CarmanLoadingDialog that is currently shown in a shared
 * synchronized list, added after show and removed in onDismiss. dismissTopDialog acts on the most
 * recently added entry. isAnyDialogShowing both answers the query and prunes entries that stopped
 * showing.
 */
package net.fennora.carman.common.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fennora.carman.common.dialog.LoadingDialog;
import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.utils.L;

public abstract class CarmanDialogUtil {

    /**
     * Raw list of VirtualBaseDialog instances in show order; the last element is treated as the
     * top dialog.
     */
    private static List dialogs = Collections.synchronizedList(new ArrayList());
    /**
     * Number of shows minus dismissals, used only in log output.
     */
    private static int dialogLayerCount = 0;

    static List getDialogs() {
        return dialogs;
    }

    /**
     * dismiss list top dialog
     */
    public static void dismissTopDialog() {
        if (dialogs.size() > 0) {
            VirtualBaseDialog dialog = (VirtualBaseDialog) dialogs.get(dialogs.size() - 1);
            if (dialog != null) {
                // The showing check and dismiss are posted to the dialog, so they run later and
                // re-check isShowing at that time; a dialog already gone is left alone.
                dialog.post(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Determine if any dialog is showing; dialogs no longer showing are removed from the list
     *
     * @return true for show , false for dismiss
     */
    public static boolean isAnyDialogShowing() {
        // Stops at the first showing dialog, so only entries before it are pruned; an empty list
        // gives false.
        Iterator iterator = dialogs.iterator();
        while (iterator.hasNext()) {
            VirtualBaseDialog dialog = (VirtualBaseDialog) iterator.next();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    return true;
                } else {
                    iterator.remove();
                }
            }
        }
        return false;
    }

    public static void showLoadingDialog() {
        showLoadingDialogWithMessage(null);
    }

    public static void showLoadingDialogWithMessage(String message) {
        showLoadingDialogWithListener(message, null);
    }

    public static void showLoadingDialogWithListener(String message, LoadingDialog.LoadingDismissListener onDismissListener) {
        // When the factory returns null nothing is shown and the dismiss listener is never
        // attached.
        LoadingDialog loadingDialog = VirtualDialogFactory.createDialog(CarmanLoadingDialog.class);
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
            loadingDialog.setOnDismissListener(onDismissListener);
            loadingDialog.show();
        }
    }

    public static class CarmanLoadingDialog extends LoadingDialog {

        public CarmanLoadingDialog(@NonNull VirtualDialogLayer dialogLayer) {
            super(dialogLayer);
        }

        @Override
        public void show() {
            super.show();
            getDialogs().add(this);
            dialogLayerCount++;
            L.p("CarmanDialogUtil", "dialog show dialogLayer = " + dialogLayerCount);
        }

        @Override
        public void onDismiss(int which) {
            super.onDismiss(which);
            getDialogs().remove(this);
            dialogLayerCount--;
            L.p("CarmanDialogUtil", "dialog onDismiss dialogLayer = " + dialogLayerCount);
        }
    }
}
