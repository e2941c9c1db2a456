package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class CheckUpdateOtaRequestData {
    private String softwareId;
    private int versionCode;

    public void setSoftwareId(String softwareId) {
        this.softwareId = softwareId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
