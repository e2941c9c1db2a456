package ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the phone's ringtone for an incoming call; HomeActivity stops it once the call is
 * answered or ends.
 */
public class RingtonePlayer {
    private static final RingtonePlayer instance = new RingtonePlayer();
    private Ringtone ringtone;

    public static RingtonePlayer getInstance() {
        return instance;
    }

    public synchronized void play(Context context) {
        stop();
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public synchronized void stop() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = null;
    }
}
