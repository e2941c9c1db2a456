/*
 * Vehicle and connection queries plus the invalid-producer dialog that MotoBridge forwards to
 * MotoBridgeImpl.
 */
package net.fennora.carman.bridge;

public interface MotoBridgeInterface {

    String getCarBrand();

    String getCarModel();

    String getModelId();

    boolean isNewBleProtocol();

    int currentConnectType();

    String getHardwareId();

    boolean isUseQrUrl();

    void showInvalidProducerDialog(String activate, String hardwareId, String explain);

}
