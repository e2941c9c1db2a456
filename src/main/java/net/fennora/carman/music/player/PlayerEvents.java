package net.fennora.carman.music.player;

/**
 * What the player reports while it plays a file. Error types: -1 the file cannot be read, -3 its
 * format is not supported.
 */
public interface PlayerEvents {

    void onPlay();

    void onStart(long duration);

    void onError(int errorType);

    void onLoading(boolean loading);

    void onStop();

    void onBuffering(int percent);

    void onPlayUpdate(String path, int percent, long currentms, long totalms);

    void onPause();

    void onResume();

    void onCompletion(long currentPosition, long totalPosition);
}
