/*
 * Keeps the local-music play queue, the current track and the play mode, and turns queue commands
 * into calls on MusicServiceManager. Commands such as play, next, previous and toggle check for an
 * active phone call, move currentPosition according to Order, Single or Random mode, and then hand
 * a track to startPlay, which skips files MusicPrefs rejects, asks for audio focus, starts
 * playback and notifies the registered callbacks. In Random mode currentPosition indexes
 * randomPositionList, whose entries are the real indices into playingList. Track, position, mode,
 * shuffle order, list and progress are persisted in MusicPrefs, and init must run before anything
 * else because mContext and the restored state come from it. Player events flow back through
 * playerEvents, which stores progress, advances on completion or error, and relays state to the
 * callbacks on the main thread.
 */
package net.fennora.carman.music.playing;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.MusicPrefs;
import app.common.PhoneStateMonitor;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.music.CustomAudioManager;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.music.MusicPlayingManager;
import net.fennora.carman.music.MusicServiceManager;
import net.fennora.carman.music.callback.PlayingCallBack;
import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.modle.PlayModel;
import net.fennora.carman.music.player.PlayerEvents;
import net.fennora.carman.music.utils.MusicUtils;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.ThreadUtils;

/**
 * Process-wide holder of local playback state; obtained only through get(), with the constructor
 * private.
 */
public class MusicPlaying {
    private static final String TAG = "MusicPlaying";
    /**
     * Skip budget for unsupported tracks: each skip passes maxDepth - 1 and the skip helpers stop
     * at 0, so one command starting at 5 tries at most six tracks (depths 5,4,3,2,1,0) before
     * giving up.
     */
    private static final int MAX_DEEP = 5;
    private static MusicPlaying musicPlaying;
    private Context mContext;
    private AudioInfo playingInfo;
    private PlayModel playModel;
    private List<AudioInfo> playingList;
    /**
     * A playingList index in Order and Single mode, but a slot in randomPositionList in Random
     * mode; getCurrentPlayingPosition converts it back to a list index.
     */
    private int currentPosition;
    /**
     * Shuffle order: slot i holds the playingList index played i-th, e.g. [3,0,2,1] plays item 3
     * first and item 1 last.
     */
    private List<Integer> randomPositionList = new ArrayList<>();

    /**
     * Listeners for track, progress, length, pause/resume and mode changes; registerCallBack keeps
     * out duplicates.
     */
    private List<PlayingCallBack> callBackList = new ArrayList<>();

    /**
     * Creates the instance on first call; it has no context until init runs, so prefs-based
     * methods need init first.
     */
    public static synchronized MusicPlaying get() {
        if (musicPlaying == null) {
            synchronized (MusicPlaying.class) {
                if (musicPlaying == null) {
                    musicPlaying = new MusicPlaying();
                }
            }
        }
        return musicPlaying;
    }

    public AudioInfo getPlayingInfo() {
        return this.playingInfo;
    }

    /**
     * Replays the current state to every registered callback, not only the new one, so existing
     * listeners receive the same values again; progress values come from MusicPrefs and default to
     * 0 when nothing was saved.
     */
    public void registerCallBack(PlayingCallBack callBack) {
        if (!callBackList.contains(callBack)) {
            callBackList.add(callBack);
        }
        for (PlayingCallBack callBack1 : callBackList) {
            // playingBegin is skipped when no track is known, but length, progress and mode are
            // still sent.
            if (playingInfo != null) {
                callBack1.playingBegin(playingInfo);
            }
            long totalTms = MusicPrefs.getLong(mContext, "SP_PLAYING_INFO_TOTAL_TMS", 0L);
            long currentTms = MusicPrefs.getLong(mContext, "SP_PLAYING_INFO_CURRENT_TMS", 0L);
            int percent = MusicPrefs.getInt(mContext, "SP_PLAYING_INFO_PERCENT", 0);
            callBack1.playingLength(totalTms);
            callBack1.playingProgress(currentTms, percent);
            callBack1.playingModel(playModel);
        }
    }

    /**
     * Removing a callback that was never registered does nothing.
     */
    public void unRegisterCallBack(PlayingCallBack callBack) {
        if (callBackList.contains(callBack)) {
            callBackList.remove(callBack);
        }
    }

    private MusicPlaying() {

    }

    /**
     * playerEvents is registered with the service so player callbacks reach this object; mContext
     * must be assigned first because initCacheFromSp reads MusicPrefs through mContext rather than
     * its parameter.
     */
    protected void init(Context context) {
        this.mContext = context;
        MusicServiceManager.get().setPlayEvents(playerEvents);
        initCacheFromSp(context);
    }

    /**
     * Drops the saved progress of the current track; callers run it before a different track
     * starts so onPlay does not seek to an old offset and registerCallBack does not replay stale
     * progress.
     */
    private void clearCacheFromSp(Context context) {
        MusicPrefs.remove(context, "SP_PLAYING_INFO_PERCENT");
        MusicPrefs.remove(context, "SP_PLAYING_INFO_CURRENT_TMS");
        MusicPrefs.remove(context, "SP_PLAYING_INFO_TOTAL_TMS");
    }

    /**
     * Restores the track only while none is in memory, so a track set earlier wins over the stored
     * JSON; the playing list itself is not loaded here.
     */
    private void initCacheFromSp(Context context) {
        if (this.playingInfo == null) {
            String json = MusicPrefs.getString(mContext, "SP_PLAYING_INFO", "");
            this.playingInfo = GsonUtils.fromJson(json, AudioInfo.class);
        }
        this.currentPosition = MusicPrefs.getInt(mContext, "SP_PLAYING_INFO_POSITION", 0);
        int model = MusicPrefs.getInt(mContext, "SP_PLAYING_MODEL", 0);
        // Stored model values 0, 1 and 2 map to Order, Single and Random, matching the
        // playModel.getValue() written by switchPlayModel.
        if (model == 0) {
            this.playModel = PlayModel.Order;
        } else if (model == 1) {
            this.playModel = PlayModel.Single;
        } else if (model == 2) {
            this.playModel = PlayModel.Random;
        }
        String listStr = MusicPrefs.getString(mContext, "SP_PLAYING_RANDOM_LIST", "");
        // An empty stored string leaves the existing (initially empty) shuffle list untouched.
        if (listStr != null && listStr.length() > 0) {
            this.randomPositionList = GsonUtils.parseArray(listStr, Integer.class);
        }
    }

    /**
     * Returns a copy so callers cannot change the internal queue; with no queue they get an empty
     * list rather than null.
     */
    public List<AudioInfo> getPlayingList() {
        if (playingList == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(playingList);
        }
    }

    /**
     * Stores the given list by reference and tries to keep the current track playing
     * position-wise; a null or empty list wipes the whole state instead.
     */
    public void setPlayingList(List<AudioInfo> playingList) {
        L.d(TAG, "setPlayingList: " + (playingList != null ? playingList.size() : 0));
        this.playingList = playingList;
        // Reset path: track, position, mode and shuffle order go back to defaults and every
        // related prefs key is removed.
        if (playingList == null || playingList.size() == 0) {
            this.playingInfo = null;
            this.currentPosition = 0;
            this.playModel = PlayModel.Order;
            if (randomPositionList != null) {
                randomPositionList.clear();
            }
            clearCacheFromSp(mContext);
            MusicPrefs.remove(mContext, "SP_PLAYING_INFO");
            MusicPrefs.remove(mContext, "SP_PLAYING_RANDOM_LIST");
            MusicPrefs.remove(mContext, "SP_PLAYING_LIST");
            MusicPrefs.remove(mContext, "SP_PLAYING_MODEL");
            return;
        }
        // No current track yet: the first item becomes current while currentPosition is left as it
        // is.
        if (playingInfo == null) {
            playingInfo = playingList.get(0);
        } else {
            boolean contain = false;
            int contain_position = -1;
            // Tracks are matched by path ignoring case; the loop does not break, so with
            // duplicates the last match wins, e.g. the same path at 2 and 5 gives 5.
            for (int i = 0; i < playingList.size(); i++) {
                if (playingList.get(i).getPath().equalsIgnoreCase(playingInfo.getPath())) {
                    contain = true;
                    contain_position = i;
                }
            }
            if (contain) {
                // In Order and Single mode the matched list index is the position directly.
                if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
                    currentPosition = contain_position;
                } else if (playModel == PlayModel.Random) {
                    // The new list is compared, as JSON, with the list saved last time; only when
                    // it differs is a new shuffle built and currentPosition set to the current
                    // track's slot in it, so re-setting the same list keeps the old order and
                    // position.
                    String random_ls = GsonUtils.toJson(playingList);
                    String rrl = MusicPrefs.getString(mContext, "SP_PLAYING_LIST", "");
                    if (!random_ls.equalsIgnoreCase(rrl)) {
                        randomPositionList = MusicUtils.INSTANCE.getRandoms(0, playingList.size() - 1, contain_position, playingList.size());
                        currentPosition = randomPositionList.indexOf(contain_position);
                        MusicPrefs.putValue(mContext, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(randomPositionList));
                    }
                }
            } else {
                // The current track is not in the new list: playback restarts from the first item
                // and its saved progress is dropped.
                if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
                    playingInfo = playingList.get(0);
                    currentPosition = 0;
                    clearCacheFromSp(mContext);
                } else if (playModel == PlayModel.Random) {
                    playingInfo = playingList.get(0);
                    currentPosition = 0;
                    clearCacheFromSp(mContext);
                    // Random also gets a fresh shuffle, built with 0 passed as the current index,
                    // and the order is saved.
                    randomPositionList = MusicUtils.INSTANCE.getRandoms(0, playingList.size() - 1, currentPosition, playingList.size());
                    MusicPrefs.putValue(mContext, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(randomPositionList));
                }
            }
        }

        // The saved list is what the Random branch compares against on the next call and what
        // onError rewrites.
        MusicPrefs.putValue(mContext, "SP_PLAYING_LIST", GsonUtils.toJson(playingList));

    }

    /**
     * With a track already loaded in the service it resumes after gaining audio focus; otherwise
     * it starts the current track through play(from).
     */
    protected void playResume(String from) {
        if (checkPlayConditionAndToast()) {
            return;
        }
        if (playingInfo != null) {
            if (MusicServiceManager.get().isContainInfo()) {
                if (MusicPlayerStatusManager.getInstance(mContext).requestMusicAudioFocus()) {
                    // Before resuming, the other player from MusicPlayingManager is told local
                    // music took focus and remote control is set up; if focus is refused the state
                    // is marked not playing and onPause updates the callbacks.
                    MusicPlayingManager.get().getSpotifyMusicPlaying().onReceiveAudioFocusLossFromLocalMusic();
                    CustomAudioManager.get().initRemoteControl();
                    MusicServiceManager.get().resume(from);
                } else {
                    MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS");
                    playerEvents.onPause();
                }
            } else {
                play(from);
            }
        }
    }

    /**
     * Returns true and shows a toast while a call is active; callers treat true as "stop here".
     * playPause and the depth-limited manualPlayPrev do not consult it.
     */
    private boolean checkPlayConditionAndToast() {
        L.d(TAG, "checkPlayConditionAndToast() -------> inPhoneState: " + PhoneStateMonitor.getInstance(mContext).isCallActive());
        if (PhoneStateMonitor.getInstance(mContext).isCallActive()) {
            ToastUtil.showToast(mContext.getString(R.string.phone_call_block_play));
            return true;
        }
        return false;
    }

    /**
     * 当前的音乐暂停或者继续
     */
    protected void playPauseOrResume(String from) {
        // Toggle: playing and loaded pauses; loaded but paused resumes with audio focus; not
        // loaded starts the current track; no current track plays the item at currentPosition.
        if (playingList == null || playingList.size() == 0) {
            return;
        }
        if (checkPlayConditionAndToast()) {
            return;
        }
        if (playingInfo != null) {
            if (MusicServiceManager.get().isContainInfo()) {
                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                    MusicServiceManager.get().pause(from);
                } else {
                    if (MusicPlayerStatusManager.getInstance(mContext).requestMusicAudioFocus()) {
                        MusicPlayingManager.get().getSpotifyMusicPlaying().onReceiveAudioFocusLossFromLocalMusic();
                        CustomAudioManager.get().initRemoteControl();
                        MusicServiceManager.get().resume(from);
                    } else {
                        MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS");
                        playerEvents.onPause();
                    }
                }
            } else {
                this.startPlay(playingInfo, from, true, MAX_DEEP);
            }
        } else {
            // play(int) treats its argument as a playingList index in every mode.
            play(currentPosition, from);
        }
    }

    protected void playPause(String from) {
        // Pauses only when the service holds a loaded track; isOriginalPlaying is read just for
        // the log.
        if (this.playingInfo == null) {
            L.e(TAG, "PlayPause is error because playingInfo is null. from " + from);
            return;
        }
        boolean isContainInfo = MusicServiceManager.get().isContainInfo();
        boolean isOriginalPlaying = MusicPlayerStatusManager.isOriginalPlaying();
        L.d(TAG, "playPause isContainInfo=" + isContainInfo + ", isOriginalPlaying=" + isOriginalPlaying + " ,from=" + from);
        if (!isContainInfo) {
            return;
        }
        MusicServiceManager.get().pause(from);

    }

    /**
     * 开始播放
     */
    protected void play(String from) {
        // Saved progress is not cleared here, so onPlay seeks back to the stored offset when its
        // percent lies strictly between 0 and 100.
        if (playingInfo != null) {
            startPlay(playingInfo, from, true, MAX_DEEP);
        }
    }

    /**
     * 播放指定位置的音乐
     */
    protected void play(int index, String from) {
        // Out-of-range indices are ignored silently.
        if (playingList == null || playingList.size() == 0) {
            return;
        }

        if (index > playingList.size() - 1 || index < 0) {
            return;
        }
        if (checkPlayConditionAndToast()) {
            return;
        }
        // Progress is cleared so the chosen track starts from the beginning.
        clearCacheFromSp(mContext);
        if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
            this.currentPosition = index;
            startPlay(playingList.get(index), from, true, MAX_DEEP);
        } else {
            // Random: the list index is mapped to its slot and back, e.g. order [3,0,2,1] and
            // index 1 give slot 3 and play item 1, keeping currentPosition a slot.
            this.currentPosition = randomPositionList.indexOf(index);
            startPlay(playingList.get(randomPositionList.get(currentPosition)), from, true, MAX_DEEP);
        }
    }

    /**
     * 播放下一首歌曲，手动切歌
     */
    protected void manualPlayNext(String from) {
        L.d(TAG, "=====manualPlayNext====" + from);
        if (playingList == null || playingList.size() == 0) {
            return;
        }
        if (checkPlayConditionAndToast()) {
            return;
        }
        clearCacheFromSp(mContext);
        if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
            // Wraps to the start: with 4 items, position 3 becomes 0; Single mode advances like
            // Order on a manual skip.
            currentPosition = currentPosition + 1 > playingList.size() - 1 ? 0 : currentPosition + 1;
            startPlay(playingList.get(currentPosition), from, true, MAX_DEEP);
        } else if (playModel == PlayModel.Random) {
            // Random advances one slot and wraps to slot 0, so the same shuffle order repeats
            // instead of being rebuilt.
            currentPosition = currentPosition + 1 > playingList.size() - 1 ? 0 : currentPosition + 1;
            startPlay(playingList.get(randomPositionList.get(currentPosition)), from, true, MAX_DEEP);
        }
    }

    /**
     * 播放下一首歌曲，自动切歌
     */
    private void autoPlayNext(int maxDepth) {
        // Runs after completion, errors, missing files and unsupported skips, without the
        // phone-call check; maxDepth 0 ends an unsupported-skip chain.
        L.d(TAG, "=====autoPlayNext====");
        if (maxDepth == 0) {
            return;
        }
        if (playingList == null || playingList.isEmpty()) {
            return;
        }
        clearCacheFromSp(mContext);
        if (playModel == PlayModel.Order) {
            currentPosition = currentPosition + 1 > playingList.size() - 1 ? 0 : currentPosition + 1;
            startPlay(playingList.get(currentPosition), "AUTO_PLAYING", true, maxDepth - 1);
        } else if (playModel == PlayModel.Single) {
            // Single mode replays the same track on automatic advance.
            startPlay(playingList.get(currentPosition), "AUTO_PLAYING", true, maxDepth - 1);
        } else if (playModel == PlayModel.Random) {
            currentPosition = currentPosition + 1 > playingList.size() - 1 ? 0 : currentPosition + 1;
            startPlay(playingList.get(randomPositionList.get(currentPosition)), "AUTO_PLAYING", true, maxDepth - 1);
        }
    }

    /**
     * 播放上一首歌曲
     */
    protected void manualPlayPrev(String from) {
        // Wraps backward: position 0 with 4 items is set to 4 and then decremented to 3, while
        // position 2 becomes 1; passing false makes startPlay keep skipping backward past
        // unsupported files.
        L.d(TAG, "=====manualPlayPrev====" + from);
        if (playingList == null || playingList.size() == 0) {
            return;
        }
        if (checkPlayConditionAndToast()) {
            return;
        }
        clearCacheFromSp(mContext);
        if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
            this.currentPosition = currentPosition - 1 < 0 ? playingList.size() : currentPosition;
            currentPosition -= 1;
            startPlay(playingList.get(currentPosition), from, false, MAX_DEEP);
        } else if (playModel == PlayModel.Random) {
            this.currentPosition = currentPosition - 1 < 0 ? playingList.size() : currentPosition;
            currentPosition -= 1;
            startPlay(playingList.get(randomPositionList.get(currentPosition)), from, false, MAX_DEEP);
        }
    }

    /**
     * Depth-limited variant used by startPlay to skip backward over unsupported files; it logs and
     * stops when the budget reaches 0.
     */
    protected void manualPlayPrev(String from, int maxDepth) {
        L.d(TAG, "=====manualPlayPrev====" + from + "====" + maxDepth);
        if (playingList == null || playingList.size() == 0) {
            return;
        }
        if (maxDepth == 0) {
            L.e(TAG, "max deep !");
            return;
        }
        clearCacheFromSp(mContext);
        if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
            this.currentPosition = currentPosition - 1 < 0 ? playingList.size() : currentPosition;
            currentPosition -= 1;
            startPlay(playingList.get(currentPosition), from, false, maxDepth - 1);
        } else if (playModel == PlayModel.Random) {
            this.currentPosition = currentPosition - 1 < 0 ? playingList.size() : currentPosition;
            currentPosition -= 1;
            startPlay(playingList.get(randomPositionList.get(currentPosition)), from, false, maxDepth - 1);
        }
    }

    /**
     * 切换播放模式，列表循环，单曲循环，随机循环
     */
    protected void switchPlayModel() {
        // Cycles Order to Single to Random and back to Order.
        if (playModel == PlayModel.Order) {
            this.playModel = PlayModel.Single;
        } else if (playModel == PlayModel.Single) {
            this.playModel = PlayModel.Random;
            // 重新生成随机列表
            if (playingList != null && playingList.size() != 0) {
                // Entering Random builds a new shuffle from the list size with currentPosition
                // passed in, and saves it; nothing is built for an empty queue.
                this.randomPositionList = MusicUtils.INSTANCE.getRandoms(0, playingList.size() - 1, currentPosition, playingList.size());
                MusicPrefs.putValue(mContext, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(randomPositionList));
            }
        } else if (playModel == PlayModel.Random) {
            this.playModel = PlayModel.Order;
            // 更新下次播放的数据索引
            if (randomPositionList != null && randomPositionList.size() != 0) {
                // Leaving Random turns the slot back into a list index, e.g. order [3,0,2,1] and
                // slot 1 give index 0; a slot outside the order falls back to 0.
                if (currentPosition < randomPositionList.size()) {
                    currentPosition = randomPositionList.get(currentPosition);
                } else {
                    currentPosition = 0;
                }
                MusicPrefs.putValue(mContext, "SP_PLAYING_INFO_POSITION", currentPosition);
            }

        }
        // Every callback sees the new mode, and getValue() is persisted for initCacheFromSp.
        for (PlayingCallBack callBack : callBackList) {
            callBack.playingModel(playModel);
        }
        MusicPrefs.putValue(mContext, "SP_PLAYING_MODEL", playModel.getValue());

    }

    /**
     * autoOrManual only selects the skip direction for an unsupported file: true moves forward
     * through autoPlayNext, false backward through manualPlayPrev; the skip helpers move
     * currentPosition and call back here with one less depth.
     */
    private void startPlay(AudioInfo path, String from, boolean autoOrManual, int maxDepth) {
        L.d(TAG, "=====startPlay====" + path.getTitle());

        // Check support formats
        if (!MusicPrefs.isSupportedFile(mContext, path.getPath())) {
            ToastUtil.showToast(mContext.getString(R.string.playing_error_format_not_support));
            if (autoOrManual) {
                autoPlayNext(maxDepth);
            } else {
                manualPlayPrev(from, maxDepth);
            }
            return;
        }

        // The track becomes current before the focus request, so if focus is refused it is current
        // but not playing and nothing is saved.
        this.playingInfo = path;
        if (MusicPlayerStatusManager.getInstance(mContext).requestMusicAudioFocus()) {
            MusicPlayingManager.get().getSpotifyMusicPlaying().onReceiveAudioFocusLossFromLocalMusic();
            CustomAudioManager.get().initRemoteControl();
            MusicServiceManager.get().play(this.playingInfo, from);
            // Track and position are persisted only after playback was requested, so
            // initCacheFromSp restores the last started track.
            MusicPrefs.putValue(mContext, "SP_PLAYING_INFO", GsonUtils.toJson(path));
            MusicPrefs.putValue(mContext, "SP_PLAYING_INFO_POSITION", currentPosition);
            for (PlayingCallBack callBack : callBackList) {
                callBack.playingBegin(this.playingInfo);
                callBack.playingPosition(getCurrentPlayingPosition());
            }
        } else {
            MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS");
        }
    }

    /**
     * Returns the playingList index of the current track; in Random the slot is looked up in the
     * shuffle order, and the final return covers a mode matching none of the three.
     */
    protected int getCurrentPlayingPosition() {
        if (playModel == PlayModel.Order || playModel == PlayModel.Single) {
            return currentPosition;
        } else if (playModel == PlayModel.Random) {
            return randomPositionList.get(currentPosition);
        }
        return currentPosition;
    }

    protected void seek(int play) {
        MusicServiceManager.get().seek(play);
    }

    /**
     * Listener registered with MusicServiceManager in init; handlers that touch callBackList post
     * the loop to the main thread.
     */
    private PlayerEvents playerEvents = new PlayerEvents() {
        @Override
        public void onPlay() {
            L.d(TAG, "=====onPlay====");
            // A saved percent strictly between 0 and 100 means a track was interrupted, e.g. 40
            // percent at 72000 ms seeks to 72000; 0 or 100 leaves playback at the start.
            int percent = MusicPrefs.getInt(mContext, "SP_PLAYING_INFO_PERCENT", 0);
            long currentTms = MusicPrefs.getLong(mContext, "SP_PLAYING_INFO_CURRENT_TMS", 0L);
            if (percent > 0 && percent < 100) {
                MusicServiceManager.get().seekTo(currentTms);
            }
            // Calls this listener's own onResume so resume callbacks, metadata and playback state
            // are sent on every start.
            this.onResume();
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PlayingCallBack callBack : callBackList) {
                        callBack.playingStart();
                    }
                }
            });
        }

        @Override
        public void onStart(long duration) {
            L.d(TAG, "=====onStart====" + (duration > 0 ? duration : playingInfo.getDuration()) + "===========");

            // Only for a fresh track (saved percent 0) are listeners reset to the new length and
            // zero progress; a restored track keeps the progress replayed from prefs.
            int n = MusicPrefs.getInt(mContext, "SP_PLAYING_INFO_PERCENT", 0);
            if (n == 0) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (PlayingCallBack callBack : callBackList) {
                            callBack.playingLength(duration);
                            callBack.playingProgress(0, 0);
                        }
                    }
                });

            }
            // A non-positive duration falls back to the AudioInfo duration; a positive one is
            // stored as the player duration, which onResume then prefers.
            if (duration <= 0) {
                CustomAudioManager.get().sendPlayingAudioInfo(playingInfo, playingInfo.getDuration());
            } else {
                playingInfo.setPlayerDuration(duration);
                CustomAudioManager.get().sendPlayingAudioInfo(playingInfo, duration);
            }
        }

        @Override
        public void onError(final int errorType) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The failing path is recorded with addUnsupportedFile and the list is saved
                    // again before the error type is handled.
                    MusicPrefs.addUnsupportedFile(mContext, playingInfo.getPath());
                    MusicPrefs.putValue(mContext, "SP_PLAYING_LIST", GsonUtils.toJson(playingList));
                    // For -3 the format toast is shown and playback advances only when the queue
                    // has more than one track, so a single failing file is not retried; -1
                    // advances silently; other types only show a generic error.
                    if (errorType == -3) {
                        ToastUtil.showToast(mContext.getString(R.string.playing_error_format_not_support));
                        if (playingList != null && playingList.size() > 1) {
                            // Unsupported files
                            autoPlayNext(MAX_DEEP);
                        } else {
                            L.e(TAG, "onError break auto play");
                        }
                    } else if (errorType == -1) {
                        autoPlayNext(MAX_DEEP);
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.music_error));
                    }
                }
            });

        }

        @Override
        public void onLoading(boolean loading) {

        }

        @Override
        public void onStop() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PlayingCallBack callBack : callBackList) {
                        callBack.playingPause(false);
                    }
                }
            });
            // Stop reports playback state 1 with position -1 to CustomAudioManager, pause reports
            // 2 and resume reports 3 with the service position.
            CustomAudioManager.get().updatePlaybackState(1, -1L);

        }

        @Override
        public void onBuffering(int i) {

        }

        @Override
        public void onPlayUpdate(String path, int percent, long currentms, long totalms) {
            // Updates without a current track are ignored; a null path or a file that no longer
            // exists moves on to the next track.
            if (playingInfo == null) {
                L.e(TAG, "playingInfo is null");
                return;
            }
            if (path == null) {
                autoPlayNext(MAX_DEEP);
                return;
            }
            // 本地音乐文件不存在时自动下一首
            File file = new File(path);
            if (!file.exists()) {
                L.ps(TAG, "local file not exist, stop playing");
                autoPlayNext(MAX_DEEP);
                return;
            }

            // A non-positive total from the player falls back to the AudioInfo duration, e.g.
            // totalms 0 and a 180000 ms track report 180000.
            final long tempTotalms = (totalms <= 0) ? playingInfo.getDuration() : totalms;
            // Progress is saved on every update so onPlay can seek back and registerCallBack can
            // replay it after a restart.
            MusicPrefs.putValue(mContext, "SP_PLAYING_INFO_PERCENT", percent);
            MusicPrefs.putValue(mContext, "SP_PLAYING_INFO_CURRENT_TMS", currentms);
            MusicPrefs.putValue(mContext, "SP_PLAYING_INFO_TOTAL_TMS", tempTotalms);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PlayingCallBack callBack : callBackList) {
                        callBack.playingProgress(currentms, percent);
                        callBack.playingLength(tempTotalms);
                    }
                }
            });
            // The remote-control position is pushed only while the service reports playing.
            if (MusicServiceManager.get().isPlaying()) {
                CustomAudioManager.get().updatePlaybackPosition(currentms);
            }
        }

        @Override
        public void onPause() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PlayingCallBack callBack : callBackList) {
                        callBack.playingPause(false);
                    }
                }
            });
            CustomAudioManager.get().updatePlaybackState(2, -1L);

        }

        @Override
        public void onResume() {
            // Prefers the duration the player reported in onStart and falls back to the AudioInfo
            // duration when none was set.
            L.d(TAG, "=====onResume====" + (playingInfo.getPlayerDuration() > 0 ? playingInfo.getPlayerDuration() : playingInfo.getDuration()) + "===========");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PlayingCallBack callBack : callBackList) {
                        callBack.playingResume();
                    }
                }
            });

            if (playingInfo.getPlayerDuration() > 0) {
                CustomAudioManager.get().sendPlayingAudioInfo(playingInfo, playingInfo.getPlayerDuration());
            } else {
                CustomAudioManager.get().sendPlayingAudioInfo(playingInfo, playingInfo.getDuration());
            }
            CustomAudioManager.get().updatePlaybackState(3, MusicServiceManager.get().getCurrentPosition());
        }

        // The reported positions are not used; the next track is chosen on the main thread with a
        // fresh skip budget, and in Single mode this replays the same track.
        @Override
        public void onCompletion(long currentPosition, long totalPosition) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    autoPlayNext(MAX_DEEP);
                }
            });
        }
    };

}
