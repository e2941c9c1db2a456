/*
 * Callback contract for license activation: the on- methods deliver device, license and
 * certificate details, and checkLicense starts a check for one vendor and model.
 */
package net.fennora.carman.sdk_communication;

public interface ActivateCallback {

    void onLicenseInfo(String resp, String vendor, String model, String licenseSN, String deviceKey);

    void onDeviceInfo(String vendor, String model);

    void checkLicense(String vendor, String model, String licenseKey, String clientSetId);

    void onCertInfo(String vendor, String model, String licenseKey, String clientSetId, String resp,
                      String deviceSN);
}
