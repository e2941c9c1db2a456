/*
 * Callback interface through which a license check reports verification, failure or a server
 * error.
 */
package app.license;

public interface LicenseCallback {
    void onLicenseFailed(boolean hasLocalLicense);

    void onLicenseVerified();

    void onServerError(String errorCode, String errorDesc, String channel, String uuid);
}
