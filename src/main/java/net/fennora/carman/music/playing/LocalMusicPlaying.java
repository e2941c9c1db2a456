/*
 * Each method forwards one call to the shared MusicPlaying instance, some under another name
 * (pause to playPause, playNext to manualPlayNext). isPlaying is the one method that skips the
 * queue; it reads the shared playing status that MusicServiceManager sets.
 */
package net.fennora.carman.music.playing;

import android.content.Context;

import java.util.List;

import net.fennora.carman.music.MusicBase;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.music.callback.PlayingCallBack;
import net.fennora.carman.music.modle.AudioInfo;

/**
 * The local music source as the rest of the app drives it: the public face of MusicPlaying's
 * queue, whose commands are package-private.
 */
public class LocalMusicPlaying extends MusicBase {
    /**
     * Taken once at construction, so every call goes to the same MusicPlaying.
     */
    private final MusicPlaying playing = MusicPlaying.get();

    public void initContext(Context context) {
        // The application context is passed on, not the caller's.
        playing.init(context.getApplicationContext());
    }

    public void setPlayingList(List<AudioInfo> list) {
        playing.setPlayingList(list);
    }

    public List<AudioInfo> getPlayingList() {
        return playing.getPlayingList();
    }

    public AudioInfo getPlayingInfo() {
        return playing.getPlayingInfo();
    }

    public void registerCallBack(PlayingCallBack callBack) {
        playing.registerCallBack(callBack);
    }

    public void unRegisterCallBack(PlayingCallBack callBack) {
        playing.unRegisterCallBack(callBack);
    }

    public boolean isPlaying() {
        // Reflects the player's state as MusicServiceManager last set it: true after prepared or
        // resume, false after pause, completion or error.
        return MusicPlayerStatusManager.isOriginalPlaying();
    }

    public void play(int index, String from) {
        playing.play(index, from);
    }

    public void pause(String from) {
        playing.playPause(from);
    }

    public void resume(String from) {
        playing.playResume(from);
    }

    public void playPauseOrResume(String from) {
        playing.playPauseOrResume(from);
    }

    public void playNext(String from) {
        playing.manualPlayNext(from);
    }

    public void playPrev(String from) {
        playing.manualPlayPrev(from);
    }

    public void switchPlayModel() {
        playing.switchPlayModel();
    }

    public void seek(int percent) {
        playing.seek(percent);
    }

    public int getCurrentPlayingPosition() {
        return playing.getCurrentPlayingPosition();
    }
}
