/*
 * Holds an application context and one MediaSession in a single instance. initContext must run
 * before initRemoteControl, which builds the session once and activates it. Track metadata and
 * playback state are pushed into the session, and its transport callbacks go to the
 * LocalMusicPlaying that MusicPlayingManager holds. Until the session exists, metadata calls do
 * nothing, and state calls only update the stored fields.
 */
package net.fennora.carman.music;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.playing.LocalMusicPlaying;

/**
 * The local player's media session: it shows the playing track and state to the system and the
 * car, and turns media buttons into player commands. States are PlaybackState's (1 stopped,
 * 2 paused, 3 playing).
 */
public class CustomAudioManager {
    private static final CustomAudioManager instance = new CustomAudioManager();

    private Context context;
    private MediaSession session;
    private int state = PlaybackState.STATE_NONE;
    private long position;

    public static CustomAudioManager get() {
        return instance;
    }

    public void initContext(Context context) {
        // Keeps only the application context, so this long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * True once the local player is set up to take the car's music commands.
     */
    public boolean executePlaying() {
        // Checks only that initContext ran; it does not look at the session or at playback.
        return context != null;
    }

    public void initRemoteControl() {
        // The session is built once; later calls only reactivate it. Without a context, nothing
        // happens.
        if (session == null && context != null) {
            session = new MediaSession(context, "CustomAudioManager");
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    // Each command is tagged MEDIA_BUTTON and goes to whatever player
                    // MusicPlayingManager holds at that moment.
                    playing().resume("MEDIA_BUTTON");
                }

                @Override
                public void onPause() {
                    playing().pause("MEDIA_BUTTON");
                }

                @Override
                public void onSkipToNext() {
                    playing().playNext("MEDIA_BUTTON");
                }

                @Override
                public void onSkipToPrevious() {
                    playing().playPrev("MEDIA_BUTTON");
                }
            });
        }
        if (session != null) {
            session.setActive(true);
        }
    }

    public void sendPlayingAudioInfo(AudioInfo info, long duration) {
        if (session != null && info != null) {
            // Only title, artist and duration are published; a null info leaves the earlier
            // metadata in place.
            session.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, info.getTitle())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, info.getArtist())
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, duration)
                    .build());
        }
    }

    /**
     * A negative position keeps the last one.
     */
    public void updatePlaybackState(int state, long position) {
        // For example, updatePlaybackState(2, -1) marks the track paused at the last known
        // position.
        this.state = state;
        if (position >= 0) {
            this.position = position;
        }
        publishState();
    }

    public void updatePlaybackPosition(long position) {
        this.position = position;
        publishState();
    }

    private void publishState() {
        if (session != null) {
            // Every publish offers play, pause, toggle, next and previous. Speed is 1 only while
            // playing, so the session advances the reported position only then.
            session.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                    .setState(state, position, state == PlaybackState.STATE_PLAYING ? 1f : 0f)
                    .build());
        }
    }

    private static LocalMusicPlaying playing() {
        // The player is looked up on each command rather than cached, so a replaced player still
        // receives commands.
        return MusicPlayingManager.get().getMusicPlaying();
    }
}
