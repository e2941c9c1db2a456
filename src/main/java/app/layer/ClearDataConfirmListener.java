/*
 * Runs when the clear-data dialog is confirmed. It starts uninstalling the layer's package on a
 * background thread and asks the DPI/resolution manager to clear that package's data on the
 * calling thread. It then closes the settings layer without waiting for the uninstall.
 */
package app.layer;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;

class ClearDataConfirmListener extends MirrorStandardDialog.MirrorActionListener {
    final ViewClickListener viewClickListener;

    ClearDataConfirmListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override // net.fennora.carman.common.base.mirror.MirrorStandardDialog.MirrorActionListener
    public void onEnterClick() {
        ThreadUtils.executeAsync(() -> {
            VM2RomPresenter.INSTANCE.uninstallApp(this.viewClickListener.layer.packageName);
        });
        Vm2DpiResolutionManager.getInstance().clearData(this.viewClickListener.layer.packageName);
        this.viewClickListener.layer.closeLayer();
    }
}
