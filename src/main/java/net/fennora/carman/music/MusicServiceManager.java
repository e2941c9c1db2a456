/*
 * Drives playback through one MediaPlayer. play() resets it, sets the file and prepares it
 * asynchronously. The prepared callback then starts the track, sets the shared playing status and
 * starts a progress loop that reports once a second. The prepared flag gates every command: pause,
 * resume, seek and the position reads do nothing or return defaults until it is set. Pause,
 * completion and errors all stop the loop and clear the playing status.
 */
package net.fennora.carman.music;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.player.PlayerEvents;
import net.fennora.carman.utils.L;

/**
 * Plays the local music files with one MediaPlayer and reports what it does to the PlayerEvents
 * that MusicPlaying sets. bindService readies the player; the bind listener hears of it, at once
 * when it is set afterwards.
 */
public class MusicServiceManager {
    private static final String TAG = "MusicServiceManager";
    private static final long UPDATE_INTERVAL = 1000L;
    private static final MusicServiceManager instance = new MusicServiceManager();

    public interface BindListener {
        void bindSuccess();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayerEvents playEvents;
    private BindListener bindListener;
    private AudioInfo info;
    /**
     * True from the prepared callback until the next play() or an error; completion and pause
     * leave it set.
     */
    private boolean prepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while the player plays, so a pause or an ended track
            // stops the loop. At 30000 of 120000 ms the percent is 30000*100/120000 = 25, computed
            // in long. A duration of 0 or less gives 0 instead of dividing by zero.
            if (prepared && player.isPlaying()) {
                long current = player.getCurrentPosition();
                long total = player.getDuration();
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                if (playEvents != null) {
                    playEvents.onPlayUpdate(info.getPath(), percent, current, total);
                }
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public static MusicServiceManager get() {
        return instance;
    }

    public void bindService(Context context) {
        // A second call returns here, so the same player and listeners stay and the bind listener
        // is not told again.
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            MusicPlayerStatusManager.setOriginalPlaying(true, "PREPARED");
            if (playEvents != null) {
                playEvents.onLoading(false);
                playEvents.onStart(mp.getDuration());
                playEvents.onPlay();
            }
            startProgress();
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            MusicPlayerStatusManager.setOriginalPlaying(false, "COMPLETION");
            if (playEvents != null) {
                playEvents.onCompletion(mp.getCurrentPosition(), mp.getDuration());
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            L.e(TAG, "onError what=" + what + " extra=" + extra);
            prepared = false;
            handler.removeCallbacks(progressTask);
            MusicPlayerStatusManager.setOriginalPlaying(false, "ERROR");
            if (playEvents != null) {
                // The first code is only logged. An extra of unsupported or malformed maps to -3
                // and any other extra to -1. Returning true marks the error handled, so
                // MediaPlayer does not then call the completion listener.
                boolean unsupported = extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED;
                playEvents.onError(unsupported ? -3 : -1);
            }
            return true;
        });
        if (bindListener != null) {
            bindListener.bindSuccess();
        }
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
        if (player != null && bindListener != null) {
            bindListener.bindSuccess();
        }
    }

    public void setPlayEvents(PlayerEvents playEvents) {
        this.playEvents = playEvents;
    }

    /**
     * Loads the file and starts it once prepared. A file that cannot be opened is reported as
     * error -1.
     */
    public void play(AudioInfo audioInfo, String from) {
        L.d(TAG, "play " + audioInfo.getPath() + " from " + from);
        if (player == null) {
            L.e(TAG, "play before bindService");
            return;
        }
        // The pending tick is removed and prepared is cleared before reset, so no tick or command
        // queries a player that has no source. onLoading(true) is only sent once setDataSource has
        // accepted the path.
        handler.removeCallbacks(progressTask);
        info = audioInfo;
        prepared = false;
        player.reset();
        try {
            player.setDataSource(audioInfo.getPath());
            if (playEvents != null) {
                playEvents.onLoading(true);
            }
            player.prepareAsync();
        } catch (Exception e) {
            L.e(TAG, e);
            MusicPlayerStatusManager.setOriginalPlaying(false, "ERROR");
            if (playEvents != null) {
                playEvents.onError(-1);
            }
        }
    }

    /**
     * True while a track is loaded and prepared, playing or paused.
     */
    public boolean isContainInfo() {
        return info != null && prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void pause(String from) {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
            MusicPlayerStatusManager.setOriginalPlaying(false, from);
            if (playEvents != null) {
                playEvents.onPause();
            }
        }
    }

    public void resume(String from) {
        if (prepared && !player.isPlaying()) {
            player.start();
            MusicPlayerStatusManager.setOriginalPlaying(true, from);
            if (playEvents != null) {
                playEvents.onResume();
            }
            startProgress();
        }
    }

    /**
     * Seeks to the given percent of the track.
     */
    public void seek(int percent) {
        if (prepared) {
            // The duration is widened to long before multiplying, so a 200000 ms track at 40
            // percent seeks to 200000*40/100 = 80000 ms.
            seekTo((long) player.getDuration() * percent / 100);
        }
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            player.seekTo((int) positionMs);
        }
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0L;
    }

    private void startProgress() {
        // Removing first keeps a single loop; a resume while a tick is still queued would
        // otherwise run two loops and report twice a second.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }
}
