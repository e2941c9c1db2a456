package net.fennora.carman.music;

/**
 * The Spotify music source. The app links Spotify through the client id and redirect URI that
 * the car's SDK configuration hands over (EcManager); no Spotify SDK is part of this build, so no
 * Spotify session is ever open and the local player's focus has no Spotify playback to stop.
 */
public class SpotifyMusicManager extends MusicBase {
    public static String CLIENT_ID;
    public static String REDIRECT_URI;

    /**
     * The local player took the audio focus: Spotify playback, if a session played, pauses.
     */
    public void onReceiveAudioFocusLossFromLocalMusic() {
    }
}
