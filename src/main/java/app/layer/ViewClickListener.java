/*
 * Handles every click in the settings layer, dispatching by view id. A ratio option stores the new
 * type, redraws the preview and enables saving, but nothing is written until the save dialog is
 * confirmed through SaveConfirmListener. Clearing data likewise waits for a dialog handled by
 * ClearDataConfirmListener. Kill acts at once. The add button toggles the app's home entry and
 * relabels itself shortly afterwards. Both confirmation listeners reach the layer through this
 * listener's layer field.
 */
package app.layer;

import android.view.View;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.vm.AppListenerManager;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;

class ViewClickListener extends ThrottledClickListener {
    final VM2AppSettingsLayer layer;

    ViewClickListener(VM2AppSettingsLayer layer) {
        this.layer = layer;
    }

    @Override // net.fennora.carman.common.view.ThrottledClickListener
    public void onSingleClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_full_screen) {
            // Enabled before the preview changes, so even reselecting the current ratio allows
            // saving.
            this.layer.saveButton.setEnabled(true);
            this.layer.applyResolution(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN);
            this.layer.updateResolutionSelection();
        } else if (id == R.id.tv_2_1_screen) {
            this.layer.saveButton.setEnabled(true);
            // updateResolutionSelection below sets every option's background color, so this
            // cleared background is replaced straight away.
            this.layer.fullScreenText.setBackground(null);
            this.layer.applyResolution(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_2X1);
            this.layer.updateResolutionSelection();
        } else if (id == R.id.tv_16_9_screen) {
            this.layer.saveButton.setEnabled(true);
            this.layer.applyResolution(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_16X9);
            this.layer.updateResolutionSelection();
        } else if (id == R.id.tv_4_3_screen) {
            this.layer.saveButton.setEnabled(true);
            this.layer.applyResolution(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3);
            this.layer.updateResolutionSelection();
        } else if (id == R.id.tv_3_4_screen) {
            this.layer.saveButton.setEnabled(true);
            this.layer.applyResolution(Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_3X4);
            this.layer.updateResolutionSelection();
        } else if (id == R.id.tv_save) {
            // If no dialog can be created, the click is ignored and nothing is saved.
            MirrorStandardDialog dialog = MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class);
            if (dialog == null) {
                return;
            }
            dialog.setTitle(null);
            dialog.setContent(net.fennora.carman.common.R.string.vm2_save_must_restart);
            dialog.setCancelText(net.fennora.carman.common.R.string.button_cancel);
            dialog.setEnterText(net.fennora.carman.common.R.string.vm2_save_and_restart);
            // Touching outside cannot dismiss the dialog; the values are written, and the app
            // killed and reopened, only when the enter button is pressed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setActionListener(new SaveConfirmListener(this));
            dialog.show();
        } else if (id == R.id.tv_kill_app) {
            // Kills the app without confirmation, then closes the layer.
            VM2RomPresenter.INSTANCE.killApp(this.layer.packageName);
            this.layer.closeLayer();
        } else if (id == R.id.tv_clear_data) {
            MirrorStandardDialog dialog = MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class);
            if (dialog == null) {
                return;
            }
            dialog.setTitle(null);
            dialog.setContent(net.fennora.carman.common.R.string.vm2_clear_data);
            dialog.setCancelText(net.fennora.carman.common.R.string.button_cancel);
            dialog.setEnterText(net.fennora.carman.common.R.string.vm2_clear);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setActionListener(new ClearDataConfirmListener(this));
            dialog.show();
        } else if (id == R.id.tv_add_data) {
            // Passes the inverse of the current state, so an app that is already added is reported
            // as removed, and the reverse.
            AppListenerManager.getInstance().notifyAppInstalled(this.layer.packageName, !this.layer.isAppAdded());
            // After 100 ms the label is recomputed from the store, not from the flag passed above,
            // so it shows whatever state the store holds by then.
            ThreadUtils.postOnMainThread(() -> {
                layer.addDataButton.setText(layer.isAppAdded() ? net.fennora.carman.common.R.string.vm2_setting_remove : net.fennora.carman.common.R.string.vm2_setting_add);
            },
                    100L);
        }
    }
}
