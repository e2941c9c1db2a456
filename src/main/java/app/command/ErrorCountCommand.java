/*
 * Command processor with a fixed command id whose onError runs the parent handling first and then
 * adds one to a private errorCount.
 */
package app.command;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class ErrorCountCommand extends SendCmdProcessor {

    private int errorCount = 0;

    public ErrorCountCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 1879048192;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        errorCount++;
    }
}
