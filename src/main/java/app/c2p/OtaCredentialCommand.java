/*
 * Receives a user name and an RSA-encrypted password from the car. The password is decrypted with
 * the app's private key through RSAUtil. Both values, plus two port numbers, are passed to the
 * listener's showDialog. If decryption returns null, that is logged and the command still returns
 * 0. Malformed JSON or Base64 stores the exception and returns the failure code.
 */
package app.c2p;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.RSAUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaCredentialCommand extends AbstractCommand {
    public OtaCredentialCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66720;
    }

    @Override
    protected int sendInternal() {
        String message = "";
        if (this.session != null && this.session.getBody() != null) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(name, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                String user = json.optString("userName");
                String encodePw = json.optString("pwd");

                // pwd is Base64 without line wraps. A missing key decodes as an empty array.
                // Base64.decode throws IllegalArgumentException on bad input, and the
                // catch below covers it.
                byte[] decodePw = Base64.decode(encodePw, Base64.NO_WRAP);
                // Decrypts the whole decoded array, since the length argument equals its size.
                byte[] pwdb = RSAUtil.decryptByPrivateKey1(context, decodePw, decodePw.length);
                if (pwdb != null) {
                    // Ports are read only after decryption succeeds; a missing port is passed as
                    // 0.
                    int dataPort = json.optInt("dataPort");
                    int ctrlPort = json.optInt("ctrlPort");
                    // new String(pwdb) uses the platform default charset, which is UTF-8 on
                    // Android.
                    parent.showDialog(user, new String(pwdb), dataPort, ctrlPort);
                } else {
                    L.e(name, "ota decrypt error");
                }
            } catch (JSONException | IllegalArgumentException e) {
                L.e(name, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
