/*
 * A fixed-code command whose preRequest returns 0 without touching the request body.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class NoPayloadCommand extends SendCmdProcessor {

    public NoPayloadCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 131952;
    }

    @Override
    protected int preRequest() {
        return 0;
    }
}
