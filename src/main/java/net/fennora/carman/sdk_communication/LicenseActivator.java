/*
 * Decides whether a device license for a vendor and model pair is valid, using a license file held
 * by the listener and an HTTP activation server. checkLicense reads the stored file. With no file
 * it starts CheckStatusTask, whose success chains into DownloadTask, which saves the certificate
 * and reports a pass. With a file whose fourth field names the same vendor and model, it starts
 * CheckSnTask to confirm the serial online. Every outcome reaches the caller through
 * LicenseListener, which also owns storage, so setLicenseListener must be called before
 * checkLicense or nothing happens. The tasks run off the calling thread via ThreadUtils.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import analytics.ActionKey;
import app.debug.AppUtil;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ErrorSink;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

public class LicenseActivator implements ActivateCallback {

    /**
     * Storage and outcome hooks: loadLicense returns the raw text for a file name, and readLicense
     * splits that text into fields, of which index 0 is sent as the serial and index 3 must read
     * "vendor.model".
     */
    public interface LicenseListener {

        void onCheckPassed();

        void onFailure();

        String[] readLicense(String str);

        String loadLicense(String str);

        void deleteLicense(String str);

        void saveLicense(String str, String str2);
    }


    /**
     * Asks the server to confirm a stored serial for this client set, also sending the phone's
     * IMEI and model; status "1" passes, and any other status fails and deletes the file.
     */
    private class CheckSnTask implements Runnable {
        private final String clientSet;
        private final String fileName;
        /**
         * Each run consumes one retry, and only an empty server URL causes a rerun one second
         * later; runs with 5 through 1 left may post, and the run that finds 0 returns silently.
         */
        private int retries = 5;
        private final String sn;

        public CheckSnTask(String clientSetParam, String snParam, String fileName) {
            clientSet = clientSetParam;
            sn = snParam;
            this.fileName = fileName;
        }

        public void run() {
            try {
                if (hasNetwork(context)) {
                    int i = retries;
                    retries = i - 1;
                    if (i > 0) {
                        if (TextUtils.isEmpty(ActivateHttpClient.getServerUrl())) {
                            ThreadUtils.getInstance().executeDelayed(this, 1000);
                            return;
                        }
                        // Every value is URL-encoded, so a '&' or '=' inside a value cannot split
                        // the form body.
                        String resp = ActivateHttpClient.post(String.format("cmd=onlinecheck&client_set=%s&sn=%s&conn_phone_imei=%s&conn_phone_model=%s", new Object[]{encode(clientSet), encode(sn), encode(AppUtil.getImei(context)), encode(Build.MODEL)}));
                        // An empty response ends the task without any listener call, so the caller
                        // gets neither a pass nor a failure.
                        if (TextUtils.isEmpty(resp)) {
                            L.e("MCUActivateCallBack", "certInfo is null");
                            return;
                        }
                        L.e("MCUActivateCallBack", "onlinecheck resp:" + resp);
                        ActivateHttpClient.ResponseInfo certInfo = ActivateHttpClient.parseResponse(resp);
                        if (certInfo == null) {
                            L.e("MCUActivateCallBack", "certInfo.status is null");
                            return;
                        }
                        // A null status also ends the task without any listener call.
                        if (certInfo.status != null) {
                            AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + certInfo.status);
                            if (certInfo.status.equals("1")) {
                                L.d("MCUActivateCallBack", "check sn success");
                                if (licenseListener != null) {
                                    licenseListener.onCheckPassed();
                                    return;
                                }
                                return;
                            }
                            // onFailure is called before deleteLicense; the next checkLicense then
                            // finds no file and starts over from CheckStatusTask.
                            if (licenseListener != null) {
                                licenseListener.onFailure();
                                licenseListener.deleteLicense(fileName);
                            }
                        }
                        return;
                    }
                    return;
                }
                // Reached only when there is no network, and it records the code as "CHECK_SN-"
                // followed by "-100".
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "CHECK_SN--100");
            } catch (Throwable tr) {
                L.e("MCUActivateCallBack", tr);
                ErrorSink.ignore(tr);
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + tr.getMessage());
            }
        }
    }

    /**
     * Fetches the certificate for vendor.model and the client set; status "1" stores it and
     * passes, any other status fails.
     */
    private class DownloadTask implements Runnable {
        private final String clientSet;
        private final String hardwareId;
        private final String password;
        private int retries = 5;
        private final String sn;
        private final String version;

        public DownloadTask(String vendor, String model, String passwordParam, String clientSetParam, String versionParam, String snParam) {
            // Example: vendor "v1" and model "m2" give "v1.m2", which is the hardware_id sent and
            // the base of the saved file name.
            hardwareId = vendor + "." + model;
            password = passwordParam;
            clientSet = clientSetParam;
            version = versionParam;
            sn = snParam;
        }

        public void run() {
            try {
                if (hasNetwork(context)) {
                    int i = retries;
                    retries = i - 1;
                    if (i > 0) {
                        if (TextUtils.isEmpty(ActivateHttpClient.getServerUrl())) {
                            ThreadUtils.getInstance().executeDelayed(this, 1000);
                            return;
                        }
                        // The serial is sent with dashes removed and in upper case, so "ab-12-cd"
                        // becomes "AB12CD"; CheckStatusTask passes empty version and serial
                        // strings.
                        String resp = ActivateHttpClient.post(String.format("cmd=downloadcert&hardware_id=%s&password=%s&client_set=%s&version=%s&sn=%s", new Object[]{encode(hardwareId), encode(password), encode(clientSet), encode(version), encode(sn.replace("-", "").toUpperCase())}));
                        if (TextUtils.isEmpty(resp)) {
                            L.e("MCUActivateCallBack", "certInfo is null");
                            return;
                        }
                        L.e("MCUActivateCallBack", "downloadcert resp:" + resp);
                        ActivateHttpClient.ResponseInfo certInfo = ActivateHttpClient.parseResponse(resp);
                        if (certInfo == null) {
                            L.e("MCUActivateCallBack", "certInfo.status is null");
                            return;
                        }
                        if (certInfo.status != null) {
                            AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + certInfo.status);
                            if (certInfo.status.equals("1")) {
                                if (licenseListener != null) {
                                    // Saves under hardwareId + ".txt", the same name that
                                    // checkLicense loads, so the next check takes the stored-file
                                    // path.
                                    licenseListener.saveLicense(hardwareId + ".txt", certInfo.message);
                                    licenseListener.onCheckPassed();
                                    return;
                                }
                                return;
                            }
                            L.e("MCUActivateCallBack", "downloadcert error");
                            if (licenseListener != null) {
                                licenseListener.onFailure();
                            }
                        }
                        return;
                    }
                    return;
                }
                // Reached only when there is no network; the recorded code ends in "--100".
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "DOWNLOAD--100");
            } catch (Throwable tr) {
                L.e("MCUActivateCallBack", tr);
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + tr.getMessage());
                ErrorSink.ignore(tr);
            }
        }
    }

    /**
     * Asks the server whether this hardware and client set may activate; status "1" chains into
     * DownloadTask, any other status calls onFailure. Unlike the other tasks it records no
     * analytics, and when offline it returns without notifying anyone.
     */
    private class CheckStatusTask implements Runnable {
        private final String clientSet;
        private final String hardwareId;
        private final String model;
        private final String password;
        private int retries = 5;
        private final String vendor;

        public CheckStatusTask(String vendor, String model, String passwordParam, String clientSetParam) {
            this.vendor = vendor;
            this.model = model;
            hardwareId = vendor + "." + model;
            password = passwordParam;
            clientSet = clientSetParam;
        }

        public void run() {
            try {
                if (hasNetwork(context)) {
                    int i = retries;
                    retries = i - 1;
                    if (i > 0) {
                        if (TextUtils.isEmpty(ActivateHttpClient.getServerUrl())) {
                            ThreadUtils.getInstance().executeDelayed(this, 1000);
                            return;
                        }
                        String resp = ActivateHttpClient.post(String.format("cmd=checkstatus&hardware_id=%s&password=%s&client_set=%s", new Object[]{encode(hardwareId), encode(password), encode(clientSet)}));
                        if (!TextUtils.isEmpty(resp)) {
                            L.e("MCUActivateCallBack", "checkstatus resp:" + resp);
                            ActivateHttpClient.ResponseInfo certInfo = ActivateHttpClient.parseResponse(resp);
                            // A null parse result or a null status ends the task silently.
                            if (certInfo != null && certInfo.status != null) {
                                if (certInfo.status.equals("1")) {
                                    ThreadUtils.executeAsync(new DownloadTask(vendor, model, password, clientSet, "", ""));
                                } else if (licenseListener != null) {
                                    licenseListener.onFailure();
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
            } catch (Throwable tr) {
                L.e("MCUActivateCallBack", tr);
                ErrorSink.ignore(tr);
            }
        }
    }

    private LicenseListener licenseListener;
    private final Context context;

    /**
     * Takes the application context, which the tasks use for the network check and the IMEI
     * lookup.
     */
    public LicenseActivator() {
        this.context = AppContext.getApplication();
    }

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; a null argument throws inside the
     * tasks, where the catch handles it.
     */
    private static String encode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, StandardCharsets.UTF_8.name());
    }

    /**
     * Logs only on failure; callers choose whether to retry, skip or pass.
     */
    private static boolean hasNetwork(Context context) {
        if (NetUtils.isOpenNetWork(context)) {
            return true;
        }
        L.e("MCUActivateCallBack", "network error");
        return false;
    }

    /**
     * Does nothing; among the activation callbacks, only checkLicense acts.
     */
    public void onLicenseInfo(String resp, String vendor, String model, String licenseSN, String deviceKey) {
    }

    public void onDeviceInfo(String func, String version) {
    }

    public void checkLicense(String vendor, String model, String password, String clientSet) {
        if (licenseListener != null) {
            if (hasNetwork(context)) {
                // Example: vendor "v1" and model "m2" give "v1.m2.txt", the name under which
                // DownloadTask saves.
                String fileName = vendor + "." + model + ".txt";
                String text = licenseListener.loadLicense(fileName);
                if (TextUtils.isEmpty(text)) {
                    ThreadUtils.executeAsync(new CheckStatusTask(vendor, model, password, clientSet));
                    return;
                }
                String[] ss = licenseListener.readLicense(text);
                // Fewer than four fields cannot hold both the serial at index 0 and the vendor and
                // model at index 3, so the file is treated as corrupt and deleted.
                if (ss.length < 4) {
                    L.e("MCUActivateCallBack", "license data error");
                    licenseListener.onFailure();
                    licenseListener.deleteLicense(fileName);
                    return;
                }
                // The dot is escaped because split takes a regex; "v1.m2" yields ["v1", "m2"], and
                // extra parts, as in "v1.m2.x", are ignored.
                String[] split = ss[3].split("\\.");
                if (split.length < 2) {
                    L.e("MCUActivateCallBack", "license data error");
                    licenseListener.onFailure();
                    licenseListener.deleteLicense(fileName);
                    return;
                }
                String fileVendor = split[0];
                String fileModel = split[1];
                // The file must belong to the vendor and model being checked; on a match, ss[0] is
                // confirmed online as the serial.
                if (TextUtils.equals(fileVendor, vendor) && TextUtils.equals(fileModel, model)) {
                    ThreadUtils.executeAsync(new CheckSnTask(clientSet, ss[0], fileName));
                    return;
                }
                // A file for a different vendor or model fails the check and is deleted, so the
                // next call downloads a fresh one.
                L.e("MCUActivateCallBack", "license data error");
                licenseListener.onFailure();
                licenseListener.deleteLicense(fileName);
                return;
            }
            // Without a network the check is let through.
            licenseListener.onCheckPassed();
        }
    }

    public void onCertInfo(String resp, String vendor, String model, String licenseSN, String deviceKey, String licenseKeyData) {
    }

    public void setLicenseListener(LicenseListener licenseListener) {
        L.d("MCUActivateCallBack", "setOnLicenseListener: " + licenseListener);
        this.licenseListener = licenseListener;
    }
}
