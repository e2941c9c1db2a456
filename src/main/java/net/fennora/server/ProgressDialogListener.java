/*
 * Dismisses and clears the shared OTA progress dialog whenever its action fires.
 */
package net.fennora.server;

class ProgressDialogListener implements OtaDownloadProgressDialog.ActionListener {
    @Override
    public void onAction() {
        OtaUpdateDownloader.dismissProgressDialog();
    }
}
