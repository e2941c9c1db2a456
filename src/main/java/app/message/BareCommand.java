/*
 * A command that only supplies a fixed command code and leaves all request and response handling
 * to SendCmdProcessor.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class BareCommand extends SendCmdProcessor {

    public BareCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 131792;
    }
}
