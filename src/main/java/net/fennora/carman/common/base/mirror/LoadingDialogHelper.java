/*
 * Keeps at most one loading dialog in a static field. It is created through MirrorLayerFactory on
 * the first show and cleared on dismiss, so the next show builds a fresh one.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;

public abstract class LoadingDialogHelper {

    private static MirrorLoadingDialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public static void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = (MirrorLoadingDialog) MirrorLayerFactory.createDialogForContext(context, MirrorLoadingDialog.class);
        }
        // When the factory returns null, nothing is shown.
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnDismissListener(new MirrorDialog.DismissListener() {
                @Override
                public void onDismiss(int itemIndex) {
                    // Clears the field when this listener fires, so the next showLoading creates a
                    // new dialog.
                    loadingDialog = null;
                }
            });
            loadingDialog.show();
        }
    }

}
