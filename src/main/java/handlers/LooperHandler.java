package handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that runs what is posted to it on the given looper's thread.
 */
public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
