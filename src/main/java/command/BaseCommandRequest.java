/*
 * Sends command code 0x00080000 with no body or response handling of its own.
 */
package command;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class BaseCommandRequest extends SendCmdProcessor {
    public BaseCommandRequest(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 0x00080000;
    }
}
