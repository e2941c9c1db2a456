/*
 * Provides one lazily created, process-wide instance of a fixed-code command.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class CachedCommand extends SendCmdProcessor {

    public CachedCommand(Context context) {
        super(context);
    }

    private static CachedCommand instance;

    /**
     * Because the method is synchronized, concurrent first calls cannot create two instances. The
     * Context passed on the first call is the one that is kept, and later callers' contexts are
     * ignored.
     */
    public synchronized static CachedCommand getInstance(Context context) {
        if (instance == null) {
            instance = new CachedCommand(context);
        }
        return instance;
    }

    @Override
    public int getCMD() {
        return 131440;
    }

}
