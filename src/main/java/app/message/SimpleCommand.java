/*
 * A command that supplies only its fixed command code and relies on SendCmdProcessor for
 * everything else.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class SimpleCommand extends SendCmdProcessor {

    public SimpleCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 131536;
    }
}
