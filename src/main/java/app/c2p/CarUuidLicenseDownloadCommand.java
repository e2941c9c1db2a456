/*
 * Parses license details sent by the car and hands them to the ActivateCallback given at
 * construction. The body is decoded as UTF-8 JSON. onCertInfo then receives the channel, uuid and
 * password plus three optional strings. Absent optional fields become an empty string, and an
 * absent password is replaced by a fallback decoded through EncryptUtils. Any exception while
 * parsing or inside the callback is logged, stored in error and reported to AnalyticsTracker, and
 * then the failure code is returned.
 */
package app.c2p;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.sdk_communication.ActivateCallback;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.EncryptUtils;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

import analytics.ActionKey;

public class CarUuidLicenseDownloadCommand extends AbstractCommand {
    public static final String TAG = "ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE";

    public CarUuidLicenseDownloadCommand(CarmanSdkListener parent, ActivateCallback licenseCallback) {
        super(parent);
        this.listener = licenseCallback;
    }

    @Override
    public int getCmdId() {
        return 66496;
    }

    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        // 报文中含有密码，只记录长度
        L.d(TAG, "receive length:" + message.length());
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                // Channel and uuid are passed on exactly as optString returns them, so a missing
                // key reaches onCertInfo as "".
                String licenseChannel = json.optString("channel");
                String licenseUuid = json.optString("uuid");
                String licensePasswd = json.optString("password");
                // optString yields "" for an absent key, and the literal text "null" in any letter
                // case is treated the same as absent.
                if (TextUtils.isEmpty(licensePasswd) || "null".equalsIgnoreCase(licensePasswd)) {
                    licensePasswd = EncryptUtils.Decoder.decode("Ch4oEFaSsPw0ldfq+EXMiI==");
                }
                String clientSet = json.optString("client_set");
                if (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) {
                    clientSet = "";
                }
                String versionName = json.optString("version_name");
                if (TextUtils.isEmpty(versionName) || "null".equalsIgnoreCase(versionName)) {
                    versionName = "";
                }
                // The "sn" field becomes the last onCertInfo argument.
                String vin = json.optString("sn");
                if (TextUtils.isEmpty(vin) || "null".equalsIgnoreCase(vin)) {
                    vin = "";
                }
                listener.onCertInfo(licenseChannel, licenseUuid, licensePasswd, clientSet, versionName, vin);
            } catch (Exception e) {
                L.e(TAG, e);
                this.error = e;
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE,
                        "DOWNLOAD-" + e.getMessage());
                return -2147483647;
            }
        }
        return 0;
    }

    /**
     * Set once in the constructor; receives the parsed values on every successful call.
     */
    private final ActivateCallback listener;
}
