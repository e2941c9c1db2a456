/*
 * A send-command processor whose only behaviour of its own is reporting command code -1.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

public class DefaultConnection extends SendCmdProcessor {
    public DefaultConnection(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return -1;
    }
}
