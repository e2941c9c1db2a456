package listener;

import java.util.HashMap;

/**
 * Follows what the BLE device reports: messages, its van report mode, the verification result
 * and its data (e.g. the weather). Each listener handles only what it shows.
 */
public interface BleListener {
    default void onMessage(String message) {
    }

    default void onReceiveVanReportSupportMode() {
    }

    default void verifyResult(boolean verified, String message) {
    }

    default void onBleDataChanged(HashMap data) {
    }
}
