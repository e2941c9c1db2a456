/*
 * Decodes the body as UTF-8 text and hands it unparsed to parent.showText. An empty body returns 0
 * without a call. Any exception thrown by showText is logged, stored in error and turns the result
 * into -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

public class RawStringHandler extends AbstractCommand {

    public RawStringHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67184;
    }

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0) {
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }

        L.d(name, "receive:" + data);
        if (data.length() > 0) try {
            parent.showText(data);
        } catch (Exception e) {
            L.e(name, e);
            error = e;
            return -2147483647;
        }

        return 0;
    }

}
