/*
 * Shows the local queue and the playing track on the car's mirrored screen and forwards each tap
 * to the shared local source. onCreate binds the views, copies the titles of the current queue
 * once and sets the play/pause label from the shared playing status. It then registers for
 * callbacks, which from then on update the track name, time, checked row, play/pause label and
 * mode text. onDestroy unregisters, which ends the updates.
 */
package net.fennora.carman.music.layer;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.music.MusicPlayingManager;
import net.fennora.carman.music.R;
import net.fennora.carman.music.callback.PlayingCallBack;
import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.modle.PlayModel;
import net.fennora.carman.music.playing.LocalMusicPlaying;

/**
 * The car's page of the phone's music: the play queue (a tap plays a track), the playing track
 * with its progress, and previous, play/pause, next and the play mode.
 */
public class LocalMusicLayer extends MirrorLayer implements PlayingCallBack {
    /**
     * Backing list of the adapter, filled in queue order, so a tapped row's position is the queue
     * index passed to play().
     */
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private TextView nameView;
    private TextView authorView;
    private TextView timeView;
    private TextView playPauseView;
    private TextView playModeView;
    /**
     * Duration from the last playingLength call, used as the total in the time text; it is 0 until
     * one arrives, which shows as 0:00.
     */
    private long length;

    @Override
    public int getLayoutId() {
        return R.layout.layer_local_music;
    }

    @Override
    public String TAG() {
        return "LocalMusicLayer";
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        listView = view.findViewById(R.id.local_list);
        emptyView = view.findViewById(R.id.tv_no_data);
        nameView = view.findViewById(R.id.tv_audio_name);
        authorView = view.findViewById(R.id.tv_author);
        timeView = view.findViewById(R.id.tv_time);
        playPauseView = view.findViewById(R.id.img_music_playpause);
        playModeView = view.findViewById(R.id.play_mode);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, titles);
        listView.setAdapter(adapter);
        // Single choice lets playingPosition mark the playing row, which the activated item layout
        // then shows.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, item, position, id) -> playing().play(position, TAG()));
        view.findViewById(R.id.img_music_prev).setOnClickListener(v -> playing().playPrev(TAG()));
        view.findViewById(R.id.img_music_next).setOnClickListener(v -> playing().playNext(TAG()));
        playPauseView.setOnClickListener(v -> playing().playPauseOrResume(TAG()));
        playModeView.setOnClickListener(v -> playing().switchPlayModel());
        for (AudioInfo info : playing().getPlayingList()) {
            titles.add(info.getTitle());
        }
        adapter.notifyDataSetChanged();
        // The no-data text shows only when the queue was empty at creation.
        emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
        showPlaying(playing().isPlaying());
        // Registered last, after every view is bound, since the callbacks write straight into
        // those views.
        playing().registerCallBack(this);
    }

    @Override
    public void onDestroy() {
        playing().unRegisterCallBack(this);
        super.onDestroy();
    }

    private static LocalMusicPlaying playing() {
        return MusicPlayingManager.get().getMusicPlaying();
    }

    private void showPlaying(boolean isPlaying) {
        playPauseView.setText(isPlaying ? net.fennora.carman.common.R.string.music_pause : net.fennora.carman.common.R.string.music_play);
    }

    @Override
    public void playingBegin(@NonNull AudioInfo audioInfo) {
        nameView.setText(audioInfo.getTitle());
        authorView.setText(audioInfo.getArtist());
    }

    @Override
    public void playingStart() {
        showPlaying(true);
    }

    @Override
    public void playingLength(long dur) {
        length = dur;
    }

    @Override
    public void playingPause(boolean needPause) {
        // needPause is not used; the label turns to play in either case.
        showPlaying(false);
    }

    @Override
    public void playingProgress(long position, long percent) {
        timeView.setText(String.format(Locale.ROOT, "%s / %s", format(position), format(length)));
    }

    @Override
    public void playingPosition(int position) {
        listView.setItemChecked(position, true);
    }

    @Override
    public void playingResume() {
        showPlaying(true);
    }

    @Override
    public void playingModel(@NonNull PlayModel playModel) {
        // Single and Random get their own labels; any other mode shows the order label.
        playModeView.setText(playModel == PlayModel.Single ? net.fennora.carman.common.R.string.music_mode_single
                : playModel == PlayModel.Random ? net.fennora.carman.common.R.string.music_mode_random
                : net.fennora.carman.common.R.string.music_mode_order);
    }

    @Override
    public void isCollected(String appName, boolean isCollected) {
    }

    /**
     * Only whole seconds are shown, and minutes are not split into hours, so 3725000 ms gives
     * "62:05".
     */
    private static String format(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
