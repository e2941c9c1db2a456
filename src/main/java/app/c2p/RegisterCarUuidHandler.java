/*
 * Parses a licence registration request and passes channel, uuid, password, client_set and
 * version_name to ActivateCallback.onLicenseInfo. A missing or "null" password is replaced with a
 * value decoded by EncryptUtils.Decoder. A missing or "null" client_set or version_name becomes an
 * empty string. Any failure is logged, stored in error, reported to AnalyticsTracker under
 * ECP_C2P_SAE_LICENSE and returns -2147483647.
 */
package app.c2p;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.ActivateCallback;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.EncryptUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.AnalyticsTracker;

import analytics.ActionKey;

import org.json.JSONObject;

public class RegisterCarUuidHandler extends AbstractCommand {

    public static final String CMD_NAME = "ECP_C2P_REGISTER_CAR_UUID";

    /**
     * Set at construction; a null callback throws at onLicenseInfo and is handled as an error.
     */
    private final ActivateCallback callback;

    public RegisterCarUuidHandler(CarmanSdkListener parent, ActivateCallback callback) {
        super(parent);
        this.callback = callback;
    }

    @Override
    public int getCmdId() {
        return 66512;
    }

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0)
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);

        // the password is masked before logging
        L.d(CMD_NAME, "receive:" + data.replaceAll("\"password\"\\s*:\\s*\"[^\"]*\"", "\"password\":\"***\""));

        if (data.length() > 0) try {
            JSONObject cmd = new JSONObject(data);

            String channel = cmd.optString("channel");
            String uuid = cmd.optString("uuid");
            String pwd = cmd.optString("password");
            // The check ignores case, so a password of "NULL" counts as missing; an absent key
            // reads as "" from optString.
            pwd = (TextUtils.isEmpty(pwd) || "null".equalsIgnoreCase(pwd)) ? EncryptUtils.Decoder.decode("Ch5aKYcBvMv7csvw+PKPpH==") : pwd;

            String clientSet = cmd.optString("client_set");
            clientSet = (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) ? "" : clientSet;

            String versionName = cmd.optString("version_name");
            // version_name follows the same rule, so onLicenseInfo never receives null or the text
            // "null" for it.
            versionName = (TextUtils.isEmpty(versionName) || "null".equalsIgnoreCase(versionName)) ? "" : versionName;

            callback.onLicenseInfo(channel, uuid, pwd, clientSet, versionName);
        } catch (Exception e) {
            L.e(CMD_NAME, e);
            error = e;
            // The label is "REGISTER-" plus the exception message; a null message gives
            // "REGISTER-null" through string concatenation.
            AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "REGISTER-" + e.getMessage());
            return -2147483647;
        }

        return 0;
    }

}
