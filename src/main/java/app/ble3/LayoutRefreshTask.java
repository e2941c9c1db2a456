/*
 * Connection callback that, when run, posts SettingsLayer.updateEncryptVisibility to the main
 * thread so the encryption row follows the current connection type.
 */
package app.ble3;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.ConditionalRunnable;

class LayoutRefreshTask extends ConditionalRunnable {
    final SettingsLayer settingsLayer;

    LayoutRefreshTask(SettingsLayer settingsLayer) {
        this.settingsLayer = settingsLayer;
    }

    @Override
    public void run() {
        ThreadUtils.runOnMainThread(() -> this.settingsLayer.updateEncryptVisibility());
    }
}
