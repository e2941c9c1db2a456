/*
 * Runs when the save-and-restart dialog is confirmed. It writes the chosen resolution type and DPI
 * ratio for the package through the shared manager, kills the app, closes the settings layer and
 * reopens the app from the home layer.
 */
package app.layer;

import java.math.BigDecimal;

import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;
import net.fennora.carman.utils.L;

class SaveConfirmListener extends MirrorStandardDialog.MirrorActionListener {
    final ViewClickListener viewClickListener;

    SaveConfirmListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override // net.fennora.carman.common.base.mirror.MirrorStandardDialog.MirrorActionListener
    public void onEnterClick() {
        Vm2DpiResolutionManager.getInstance().modifyResolution(this.viewClickListener.layer.packageName, this.viewClickListener.layer.resolutionType);
        L.d("VM2AppSettingsLayer", "MDPI:" + this.viewClickListener.layer.dpiRatio);
        // The float is widened to double for the BigDecimal constructor, which keeps the exact
        // binary value, so 1.1f arrives as 1.10000002384185791015625.
        Vm2DpiResolutionManager.getInstance().modifyDpi(this.viewClickListener.layer.packageName, new BigDecimal(this.viewClickListener.layer.dpiRatio));
        VM2RomPresenter.INSTANCE.killApp(this.viewClickListener.layer.packageName);
        this.viewClickListener.layer.closeLayer();
        HomeLayer.openVM2App(this.viewClickListener.layer.packageName);
    }
}
