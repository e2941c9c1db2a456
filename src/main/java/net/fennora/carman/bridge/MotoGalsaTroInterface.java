package net.fennora.carman.bridge;

/**
 * The navigation licence of the phone: its state, its setup and unbinding; MotoGalsaTro forwards to MotoGalsaTroImpl.
 */
public interface MotoGalsaTroInterface {

    int getLicenseState();

    void setupLicense(String phone, String licenseSource, OnResultCallBack callBack);

    void unBindDevice(String appVersionName, OnResultCallBack callBack);
}
