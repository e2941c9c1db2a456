/*
 * Command handler that hands the session body and its declared length to RSAUtil for private-key
 * decryption, returning 0 on success.
 */
package app.sdk.handler;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.RSAUtil;

public class RsaAuthHandler extends AbstractCommand {

    public RsaAuthHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 196624;
    }

    @Override
    protected int sendInternal() {
        byte[] data = session.getBody();
        if (data != null && data.length > 0) {
            if (RSAUtil.decryptByPrivateKey(context, data, session.getBodyLength()))
                return 0;
        }
        // A null or empty body, or a failed decryption, returns this fixed negative code.
        return -2147483644;
    }
}
