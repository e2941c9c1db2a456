/*
 * Asks the peer to stop its service. The command code is also a public constant, so other code can
 * compare against it without creating an instance.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class StopServiceCommand extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_STOP_SERVICE";

    public static final int CMD = 131408;

    public StopServiceCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

}
