/*
 * Command processor that reports a fixed command id from getCMD and asks for the None response
 * processing type.
 */
package app.command;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class ConfigCommand extends SendCmdProcessor {

    public ConfigCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 1879048224;
    }

    @Override
    public ResponseProcessType getResponseProcessType() {
        return ResponseProcessType.None;
    }
}
