/*
 * A fixed-code command whose onError override only delegates to SendCmdProcessor, so its error
 * handling is the base handling.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class ErrorOnlyCommand extends SendCmdProcessor {

    public ErrorOnlyCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 131968;
    }

    @Override
    public void onError(Throwable tr) {
        super.onError(tr);
    }
}
