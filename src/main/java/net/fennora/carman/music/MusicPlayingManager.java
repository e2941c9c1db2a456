/*
 * One shared instance, built when the class loads, owns a single local source and a single Spotify
 * source, and every get() caller receives those same two objects.
 */
package net.fennora.carman.music;

import android.content.Context;

import net.fennora.carman.music.playing.LocalMusicPlaying;

/**
 * Holds the two music sources: the local player and Spotify.
 */
public class MusicPlayingManager {
    private static final MusicPlayingManager instance = new MusicPlayingManager();

    private final LocalMusicPlaying musicPlaying = new LocalMusicPlaying();
    private final SpotifyMusicManager spotifyMusicPlaying = new SpotifyMusicManager();

    public static MusicPlayingManager get() {
        return instance;
    }

    /**
     * Only the local source is given the context; the Spotify source gets nothing here.
     */
    public void initContext(Context context) {
        musicPlaying.initContext(context);
    }

    public LocalMusicPlaying getMusicPlaying() {
        return musicPlaying;
    }

    public SpotifyMusicManager getSpotifyMusicPlaying() {
        return spotifyMusicPlaying;
    }
}
