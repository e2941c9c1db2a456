package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

/**
 * Reports errors under a fixed command code. It has no body logic of its own, and onError only
 * passes through to the base class.
 */
public class ErrorReportCommand extends SendCmdProcessor {
    public ErrorReportCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 131744;
    }

    @Override
    public void onError(Throwable tr) {
        super.onError(tr);
    }
}
