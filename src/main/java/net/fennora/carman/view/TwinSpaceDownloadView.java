/*
 * Shows ROM download progress and then VM install and start progress on one progress bar and one
 * status line. It reuses TwinSpace2DownloadView but supplies a landscape layout. Every callback
 * works out a percentage and a status text, then passes both to show(), which updates the two
 * views.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.mirror.vm.TwinSpaceAppSortUtil;

/**
 * The first twin space's download page: TwinSpace2DownloadView's guide pages, with the ROM's
 * download and the VM's install and start shown under them.
 */
public class TwinSpaceDownloadView extends TwinSpace2DownloadView {

    public TwinSpaceDownloadView(Context context) {
        super(context);
    }

    /**
     * show() looks up progressBar and tv_status by id, so the layout returned here must contain
     * both.
     */
    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.view_twin_space_download_land;
    }

    /**
     * Both views are looked up on every call. A layout without either id gives a
     * NullPointerException here.
     */
    private void show(int progress, String status) {
        ((ProgressBar) findViewById(net.fennora.carman.ec.R.id.progressBar)).setProgress(progress);
        ((TextView) findViewById(net.fennora.carman.ec.R.id.tv_status)).setText(status);
    }

    /** "12.0MB/300.0MB" */
    public void onRomDownloadProgress(VMBridge.VmRomInfoBean romInfo, int soFarBytes, int totalBytes) {
        // The multiply is done in long so large sizes cannot overflow. For example, 157,286,400 of
        // 314,572,800 bytes gives 15,728,640,000 / 314,572,800 = 50 percent. A zero or negative
        // total shows 0.
        int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
        show(progress, TwinSpaceAppSortUtil.formatSizeWithUnit(soFarBytes) + "/" + TwinSpaceAppSortUtil.formatSizeWithUnit(totalBytes));
    }

    public void onRomDownloadPaused(VMBridge.VmRomInfoBean romInfo, int soFarBytes, int totalBytes) {
        int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
        // Keeps the bar at the point where the download stopped, but replaces the size text with
        // the paused message.
        show(progress, getContext().getString(R.string.vm_rom_download_paused));
    }

    public void onRomDownloadError(VMBridge.VmRomInfoBean romInfo, int error) {
        // The error code is not shown; the bar drops to 0.
        show(0, getContext().getString(R.string.vm_rom_download_failed));
    }

    public void onRomDownloadCompleted(VMBridge.VmRomInfoBean romInfo) {
        show(0, getContext().getString(R.string.vm_rom_installing, 0));
    }

    public void onStartVmProgress(VMBridge.StartVmStep step, int progress) {
        // The Install step uses the installing text and any other step the starting text. The same
        // percentage fills the bar and the text's format argument.
        show(progress, getContext().getString(step == VMBridge.StartVmStep.Install ? R.string.vm_rom_installing : R.string.vm_rom_starting, progress));
    }
}
