package net.fennora.carman.music.callback;

import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.modle.PlayModel;

import org.jetbrains.annotations.NotNull;

/**
 * Told what the local player does: the track that begins, its length and progress, pause and
 * resume, the play mode.
 */
public interface PlayingCallBack {

    void playingBegin(@NotNull AudioInfo audioInfo);

    default void playingStart() {
    }

    void playingLength(long dur);

    void playingPause(boolean needPause);

    void playingProgress(long position, long duration);

    void playingPosition(int position);

    void playingResume();

    void playingModel(@NotNull PlayModel playModel);

    void isCollected(String appName, boolean isCollected);
}
