/*
 * Runs the device license check on a worker thread and reports the outcome through a
 * LicenseCallback. checkLicense first looks for a stored license file. If present, the file is
 * decrypted and matched against the request's channel and uuid, then accepted from the in-memory
 * cache or confirmed online. If missing or invalid, the flow falls back to a status query, which
 * leads to a certificate download or a device registration. Both of these hand the server's
 * encrypted payload to handleLicenseData, which checks it and saves it as the license file.
 */
package app.license;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;

public class LicenseManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile LicenseManager instance;
    /**
     * Maps a license string (the "<channel>.<uuid>" field) to TRUE once verified; only
     * markVerified writes it and nothing removes entries, so a flag lasts for the process
     * lifetime.
     */
    private final Map verifiedCache;

    private LicenseManager() {
        LicenseUtil.initDecodeTable();
        verifiedCache = new HashMap();
    }

    /**
     * Confirms a stored license with the server, sending the first field of the local license data
     * as sn. Success marks it verified, and a non-success reply deletes the file and restarts at
     * checkStatus. A network or parse exception reports failure while the file still exists, so
     * hasLocalLicense comes out true.
     */
    private void verifyOnline(LicenseRequestData data, String sn, File file, LicenseCallback callback, String license) {
        // hardware_id is already URL-encoded by getHardwareId; the whole string is RSA-encrypted
        // inside postRequest before it is sent.
        String encrypedQ = String.format("cmd=onlinecheck&hardware_id=%s&client_set=%s&sn=%s&conn_phone_imei=%s&conn_phone_model=%s", data.getHardwareId(), "", sn, "", "");
        try {
            String resp = LicenseHttpClient.postRequest(data.getUrl(), encrypedQ);
            L.d("LicenseManager", "response: " + resp);
            LicenseResponse respData = LicenseUtil.parseDoc(resp);
            if (respData != null && respData.isSuccess()) {
                markVerified(callback, license);
            } else {
                deleteLocalLicense(data, file, callback);
            }
        } catch (Exception e) {
            L.e("LicenseManager", e);
            notifyLicenseFailed(data, callback);
        }
    }

    /**
     * Asks the server about this hardware id. Success leads to downloading the certificate; any
     * other reply, including one that parses to null, leads to registration.
     */
    private void checkStatus(LicenseRequestData data, LicenseCallback callback) {
        String encrypedQ = String.format("cmd=checkstatus&hardware_id=%s&password=%s&client_set=%s", data.getHardwareId(), data.getPassword(), "");
        try {
            String resp = LicenseHttpClient.postRequest(data.getUrl(), encrypedQ);
            L.d("LicenseManager", "response: " + resp);
            LicenseResponse respData = LicenseUtil.parseDoc(resp);
            if (respData != null && respData.isSuccess()) {
                downloadCertificate(data, callback);
            } else {
                registerDevice(data, callback);
            }
        } catch (Exception e) {
            L.e("LicenseManager", e);
            notifyLicenseFailed(data, callback);
        }
    }

    /**
     * Removes a license file that failed decryption, parsing or matching; the flow restarts at
     * checkStatus only when the delete succeeded.
     */
    private void deleteLocalLicense(LicenseRequestData data, File file, LicenseCallback callback) {
        boolean deleted = file.delete();
        L.d("LicenseManager", "local saved license error, delete file: " + deleted);
        if (deleted) {
            checkStatus(data, callback);
        }
    }

    /**
     * Requests the certificate and passes a successful payload to handleLicenseData. A non-success
     * reply goes to onServerError, with status as the code and payload as the description.
     */
    private void downloadCertificate(LicenseRequestData data, LicenseCallback callback) {
        String encrypedQ = String.format("cmd=downloadcert&hardware_id=%s&password=%s&client_set=%s&version=%s&sn=%s", data.getHardwareId(), data.getPassword(), "", "", "");
        try {
            String resp = LicenseHttpClient.postRequest(data.getUrl(), encrypedQ);
            L.d("LicenseManager", "response: " + resp);
            LicenseResponse respData = LicenseUtil.parseDoc(resp);
            if (respData != null && respData.isSuccess()) {
                handleLicenseData(data, callback, respData.payload);
            } else if (callback != null && respData != null) {
                callback.onServerError(respData.status, respData.payload, data.getChannel(), data.getUuid());
            }
        } catch (Exception e) {
            L.e("LicenseManager", e);
            notifyLicenseFailed(data, callback);
        }
    }

    /**
     * Double-checked locking: the unlocked first test avoids synchronizing once the instance
     * exists, and the second test inside the lock stops two threads from both constructing it.
     */
    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tells the callback whether a license file exists for this request; a request whose type
     * yields no file name counts as having none.
     */
    private void notifyLicenseFailed(LicenseRequestData data, LicenseCallback callback) {
        String fileName = data.getLicenseFileName();
        boolean hasLocalLicense = fileName != null ? new File(FileStorageManager.getLicenseDir(), fileName).exists() : false;
        if (callback != null) {
            L.d("LicenseManager", "onLicenseFailed hasLocalLicense: " + hasLocalLicense);
            callback.onLicenseFailed(hasLocalLicense);
        }
    }

    /**
     * The license is cached before the callback is notified, so a later checkLicense for the same
     * license skips the online check.
     */
    private void markVerified(LicenseCallback callback, String license) {
        this.verifiedCache.put(license, Boolean.TRUE);
        if (callback != null) {
            callback.onLicenseVerified();
        }
    }

    /**
     * Registers the device and sends the IMEI as reg_phone_imei; success and failure are handled
     * as in downloadCertificate.
     */
    private void registerDevice(LicenseRequestData data, LicenseCallback callback) {
        String encrypedQ = String.format("cmd=reg&hardware_id=%s&password=%s&client_set=%s&version=%s&reg_phone_imei=%s", data.getHardwareId(), data.getPassword(), "", "", data.getImei());
        try {
            String resp = LicenseHttpClient.postRequest(data.getUrl(), encrypedQ);
            L.d("LicenseManager", "response: " + resp);
            LicenseResponse respData = LicenseUtil.parseDoc(resp);
            if (respData != null && respData.isSuccess()) {
                handleLicenseData(data, callback, respData.payload);
            } else if (callback != null && respData != null) {
                callback.onServerError(respData.status, respData.payload, data.getChannel(), data.getUuid());
            }
        } catch (Exception e) {
            L.e("LicenseManager", e);
            notifyLicenseFailed(data, callback);
        }
    }

    /**
     * Turns a server payload into an accepted license: Base64 (NO_WRAP) decode, RSA-decrypt, split
     * on ':' and require at least four fields. The fourth field must match the request's channel
     * and uuid. Only then is the license marked verified and the original Base64 payload, not the
     * decrypted text, written as the license file.
     */
    private void handleLicenseData(LicenseRequestData data, LicenseCallback callback, String payload) {
        byte[] decrypted;
        try {
            decrypted = LicenseUtil.decryptRsa(Base64.decode(payload, 2));
        } catch (Exception e) {
            L.e("LicenseManager", e);
            decrypted = null;
        }
        // Decryption either threw or returned null; both count as a failed check.
        if (decrypted == null) {
            notifyLicenseFailed(data, callback);
            return;
        }
        String certData = new String(decrypted, StandardCharsets.UTF_8);
        L.d("LicenseManager", "license data from server: " + certData);
        // Example: "A:B:C:ch1.u42" splits into four fields, giving license "ch1.u42", channel
        // "ch1" and uuid "u42".
        String[] split = certData.split(":");
        if (split.length < 4) {
            notifyLicenseFailed(data, callback);
            return;
        }
        // The fourth field has the form "<channel>.<uuid>".
        String license = split[3];
        // split takes a regex, so the dot is escaped; with "ch.u.x" only "u" is compared as the
        // uuid.
        String[] channelUuid = license.split("\\.");
        if (TextUtils.equals(data.getChannel(), channelUuid[0]) && TextUtils.equals(data.getUuid(), channelUuid[1])) {
            // Verification is reported before the file is written, so the callback fires whatever
            // the write result.
            markVerified(callback, license);
            String fileName = data.getLicenseFileName();
            if (fileName != null) {
                File licenseFile = new File(FileStorageManager.getLicenseDir(), fileName);
                boolean ok = LicenseUtil.writeFile(licenseFile, payload);
                L.d("LicenseManager", "write license to file: " + ok);
                return;
            }
            return;
        }
        // A channel or uuid mismatch is reported as a server error with code "-2".
        if (callback != null) {
            callback.onServerError("-2", "uuid not match", data.getChannel(), data.getUuid());
        }
    }

    /**
     * Entry point. Each step does blocking network I/O, so it must run off the UI thread, and a
     * call from the main looper's thread just logs and returns. A null request, or one whose type
     * gives no file name, also ends without any callback.
     */
    public void checkLicense(LicenseRequestData data, LicenseCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            L.e("LicenseManager", "Must not call in main thread.");
            return;
        }
        if (data != null) {
            String fileName = data.getLicenseFileName();
            if (fileName != null) {
                File file = new File(FileStorageManager.getLicenseDir(), fileName);
                // No stored license, so the check starts from the server status query.
                if (!file.exists()) {
                    checkStatus(data, callback);
                    return;
                }
                // The file holds the Base64 payload that handleLicenseData stored, and it is
                // decrypted and re-parsed on each check.
                String payload = LicenseUtil.readFile(file);
                byte[] decrypted = null;
                try {
                    decrypted = LicenseUtil.decryptRsa(Base64.decode(payload, 2));
                } catch (Exception e) {
                    L.e("LicenseManager", e);
                }
                if (decrypted == null) {
                    L.e("LicenseManager", "decrypt license data error");
                    deleteLocalLicense(data, file, callback);
                } else {
                    String certData = new String(decrypted, StandardCharsets.UTF_8);
                    L.d("LicenseManager", "license data from local: " + certData);
                    String[] split = certData.split(":");
                    if (split.length < 4) {
                        deleteLocalLicense(data, file, callback);
                    } else {
                        String license = split[3];
                        String[] channelUuid = license.split("\\.");
                        if (TextUtils.equals(data.getChannel(), channelUuid[0]) && TextUtils.equals(data.getUuid(), channelUuid[1])) {
                            // A TRUE entry means this exact license was already confirmed since
                            // the process started, so the network call is skipped.
                            Boolean skipCheck = (Boolean) this.verifiedCache.get(license);
                            L.d("LicenseManager", "skipCheck: " + skipCheck);
                            if (skipCheck != null && skipCheck.booleanValue()) {
                                L.d("LicenseManager", "license verified in this life cycle");
                                markVerified(callback, license);
                                return;
                            }
                            // split[0], the first field of the decrypted data, is sent to the
                            // server as sn.
                            verifyOnline(data, split[0], file, callback, license);
                        } else {
                            deleteLocalLicense(data, file, callback);
                        }
                    }
                }
                return;
            }
            // Reached when getLicenseFileName returns null, that is, when the type is not 1, 2 or
            // 3.
            L.e("LicenseManager", "requestData is invalid: " + data);
        }
    }
}
