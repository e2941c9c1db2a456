/*
 * Main-thread task that shows the presenter's connect dialog, storing a newly created one back on
 * the presenter each run, and turns one kind of dismissal into cancelling the Wi-Fi Direct
 * connection attempt.
 */
package net.fennora.carman;

import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorLoadingDialog;
import net.fennora.carman.utils.L;

class ShowConnectDialogTask implements Runnable {
    final WifiDirectPresenter presenter;

    ShowConnectDialogTask(WifiDirectPresenter presenter) {this.presenter = presenter;}

    @Override
    public void run() {
        // Prevents a second dialog when the task runs again while one is still up.
        if (presenter.connectDialog != null && presenter.connectDialog.isShowing()) {
            L.d("WifiDirectPresenter", "connect dialog is showing");
            return;
        }
        // If the factory returns null, nothing is shown and connectDialog stays null.
        presenter.connectDialog = (MirrorLoadingDialog) MirrorLayerFactory.createDialogForContext(presenter.context,MirrorLoadingDialog.class);
        if (presenter.connectDialog != null) {
            presenter.connectDialog.setCanceledOnTouchOutside(false);
            presenter.connectDialog.setOnDismissListener(i -> {
                L.d("WifiDirectPresenter","onDismiss() dismissType:" + i);
                // Only dismiss type 2 cancels: connect callbacks and auto-connect state are
                // cleared, the service connect is cancelled and the handler is marked cancelled;
                // other dismiss types leave the attempt running.
                if (i == 2) {
                    WifiDirectHandler.getInstance(presenter.context).removeConnectCallbacks();
                    WifiDirectHandler.getInstance(presenter.context).resetAutoConnectState();
                    WifiDirectService.cancelConnect(presenter.context,null);
                    WifiDirectHandler.getInstance(presenter.context).cancelConnecting(true);
                    WifiDirectHandler.getInstance(presenter.context).setCancelled(true);
                }
            });
            presenter.connectDialog.show();
        }
    }
}
