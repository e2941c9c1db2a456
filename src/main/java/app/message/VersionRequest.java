/*
 * Command request that only supplies its command id, 131664, to SendCmdProcessor.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class VersionRequest extends SendCmdProcessor {
    public VersionRequest(Context context) {
        super(context);
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 131664;
    }
}
