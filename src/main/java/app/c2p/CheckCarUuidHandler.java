/*
 * Parses a licence-check request from the car and passes channel, uuid, password and client_set to
 * the ActivateCallback's checkLicense. A missing or "null" password is replaced with a value
 * decoded by EncryptUtils.Decoder, and a missing or "null" client_set becomes an empty string. Any
 * exception, from parsing or from the callback, is logged, stored in error and returns
 * -2147483647. An empty body returns 0 without calling back.
 */
package app.c2p;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.ActivateCallback;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.EncryptUtils;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

public class CheckCarUuidHandler extends AbstractCommand {

    public static final String CMD_NAME = "ECP_C2P_CHECK_CAR_UUID";

    /**
     * Set once at construction; every non-empty, parseable body calls checkLicense on it, and a
     * null callback throws here and is caught as an error.
     */
    private final ActivateCallback callback;

    public CheckCarUuidHandler(CarmanSdkListener parent, ActivateCallback callback) {
        super(parent);
        this.callback = callback;
    }

    @Override
    public int getCmdId() {
        return 66480;
    }

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0) {
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        // the password is masked before logging
        L.d(CMD_NAME, "receive:" + data.replaceAll("\"password\"\\s*:\\s*\"[^\"]*\"", "\"password\":\"***\""));
        if (data.length() > 0) {
            try {
                JSONObject cmd = new JSONObject(data);
                String channel = cmd.optString("channel");
                String uuid = cmd.optString("uuid");
                String pwd = cmd.optString("password");
                // The "null" check ignores case, so "NULL" or "Null" also gets the decoded
                // default; optString gives "" for an absent key, which TextUtils.isEmpty catches.
                pwd = (TextUtils.isEmpty(pwd) || "null".equalsIgnoreCase(pwd)) ? EncryptUtils.Decoder.decode("Ch5aKYcBvMv7csvw+PKPpH==") : pwd;
                String clientSet = cmd.optString("client_set");
                // client_set is never passed on as null or as the text "null": both cases become
                // "".
                clientSet = (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) ? "" : clientSet;
                L.d(CMD_NAME, "activateCallBack:" + callback);
                callback.checkLicense(channel, uuid, pwd, clientSet);
            } catch (Exception e) {
                L.e(CMD_NAME, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

}
