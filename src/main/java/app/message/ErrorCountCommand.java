/*
 * A command with no response processing that counts its failures. Each onError call first runs the
 * base handling and then increments errorCount.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class ErrorCountCommand extends SendCmdProcessor {
    public ErrorCountCommand(Context context) {
        super(context);
    }

    private int errorCount = 0;


    @Override
    public int getCMD() {
        return -2147483632;
    }

    @Override
    public ResponseProcessType getResponseProcessType() {
        return ResponseProcessType.None;
    }

    @Override
    public void onError(Throwable tr) {
        super.onError(tr);
        errorCount++;
    }
}
