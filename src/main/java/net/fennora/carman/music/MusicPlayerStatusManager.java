/*
 * A process-wide flag records whether the local music plays. The singleton's focus listener and
 * phone hooks pause the player only while that flag is set and remember which cause paused it, so
 * each resume method restarts playback only after a pause of its own kind.
 */
package net.fennora.carman.music;

import android.content.Context;
import android.media.AudioManager;

import net.fennora.carman.utils.L;

/**
 * Whether the local music plays, its audio focus, and the pauses that a phone call or another
 * app's music causes: the local music resumes after the call, or when the other music ends.
 */
public class MusicPlayerStatusManager {
    private static final String TAG = "MusicPlayerStatus";
    private static MusicPlayerStatusManager instance;
    /**
     * Static and volatile, so it can be set and read from any thread without the instance.
     */
    private static volatile boolean originalPlaying;

    private final AudioManager audioManager;
    private boolean pausedByPhone;
    private boolean pausedByThirdMusic;

    /**
     * Only permanent or transient focus loss pauses the player, and only while it plays; other
     * focus changes, gains included, are just logged.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        L.d(TAG, "onAudioFocusChange " + focusChange);
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                && originalPlaying) {
            pausedByThirdMusic = true;
            MusicPlayingManager.get().getMusicPlaying().pause("AUDIOFOCUS_LOSS");
        }
    };

    private MusicPlayerStatusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized so that early callers on different threads share one instance; later context
     * arguments are ignored.
     */
    public static synchronized MusicPlayerStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayerStatusManager(context);
        }
        return instance;
    }

    public static boolean isOriginalPlaying() {
        return originalPlaying;
    }

    public static void setOriginalPlaying(boolean playing, String from) {
        L.d(TAG, "setOriginalPlaying " + playing + " from " + from);
        originalPlaying = playing;
    }

    public boolean requestMusicAudioFocus() {
        // Asks for lasting music focus with the focus listener above; returns true only when the
        // system grants it.
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void pausePlayByPHONE() {
        if (originalPlaying) {
            pausedByPhone = true;
            MusicPlayingManager.get().getMusicPlaying().pause("PHONE");
        }
    }

    /**
     * The flag is cleared before resuming, so a second call does nothing.
     */
    public void resumePlayByPHONE() {
        if (pausedByPhone) {
            pausedByPhone = false;
            MusicPlayingManager.get().getMusicPlaying().resume("PHONE");
        }
    }

    public void resumePlayByThirdMusic() {
        if (pausedByThirdMusic) {
            pausedByThirdMusic = false;
            MusicPlayingManager.get().getMusicPlaying().resume("THIRD_MUSIC");
        }
    }
}
