/*
 * Sends command code 0x00080030 and adds no body or response handling of its own.
 */
package command;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class StatusRequest extends SendCmdProcessor {

    public StatusRequest(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 0x00080030;
    }
}
