package call;

import android.content.Context;

import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.utils.L;

/**
 * Readies the phone before the car places a call: the local music pauses for the call (and
 * resumes when the call ends).
 */
public class CallHelper {

    public static void prepare(Context context, String from) {
        L.d("CallHelper", "prepare " + from);
        MusicPlayerStatusManager.getInstance(context).pausePlayByPHONE();
    }
}
