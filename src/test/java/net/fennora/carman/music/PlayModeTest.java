/*
 * Drives the music page's queue with ShadowMediaPlayer scripting playback over real, empty files.
 * Alpha and Beta are scripted as 1000 ms tracks, and Gamma fails with an IOException when its data
 * source is set. The music singletons are set up in the order the home screen uses, then
 * LocalMusicLayer is pushed through LayerRouter. The test then taps the queue and moves the main
 * looper's clock forward, checking the title shown after each step and the play-mode key's label.
 */
package net.fennora.carman.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.common.MusicPrefs;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.music.layer.LocalMusicLayer;
import net.fennora.carman.music.modle.AudioInfo;

/**
 * The music page's queue as the player runs through it: a track that can't be opened is skipped and remembered,
 * a finished track is followed by the next one, and repeated once the mode key has set single mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {

    @After
    public void tearDown() {
        // LayerRouter is a process-wide singleton, so the pushed page must be released before the
        // next test.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void theQueueSkipsAnUnreadableTrackMovesOnWhenATrackEndsAndRepeatsItInSingleMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<AudioInfo> tracks = new ArrayList<>();
        // The files are named after their titles; only Gamma is scripted to fail.
        for (String title : new String[]{"Alpha", "Beta", "Gamma"}) {
            File file = new File(app.getFilesDir(), title + ".mp3");
            // The file is created empty so its path exists; its content is never read, since the
            // shadow player supplies duration and errors by path.
            new FileOutputStream(file).close();
            if (title.equals("Gamma")) {
                // The data source must be built from the same path string that AudioInfo carries,
                // or the shadow would not match the player's setDataSource call.
                ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("unreadable"));
            } else {
                // MediaInfo(1000, 0) scripts a 1000 ms duration with no preparation delay, so a
                // track completes 1000 ms after it starts.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            }
            AudioInfo track = new AudioInfo();
            track.setTitle(title);
            track.setPath(file.getPath());
            tracks.add(track);
        }
        // what the home screen does once the media store's songs are read
        MusicServiceManager.get().bindService(app);
        CustomAudioManager.get().initContext(app);
        MusicPlayingManager.get().initContext(app);
        MusicPlayingManager.get().getMusicPlaying().setPlayingList(tracks);
        CarLayers.host();
        LayerRouter.getInstance().pushFragment(new LocalMusicLayer());
        shadowOf(Looper.getMainLooper()).idle();
        View page = LayerRouter.getInstance().getTopFragment().getView();
        TextView playing = page.findViewById(R.id.tv_audio_name);
        ListView queue = page.findViewById(R.id.local_list);

        // Clicks position 2, which is Gamma. Its open fails, and the next assertion shows Alpha
        // playing, so the skip wraps from the last index to the first.
        queue.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alpha", playing.getText().toString());
        // The failed path is also remembered as unsupported in MusicPrefs.
        assertFalse(MusicPrefs.isSupportedFile(app, tracks.get(2).getPath()));

        // 1500 ms is past Alpha's 1000 ms length, so its completion moves the queue on to Beta.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Beta", playing.getText().toString());

        TextView mode = page.findViewById(R.id.play_mode);
        // One click moves the mode to single, as the key's label shows.
        mode.performClick();
        assertEquals(app.getString(net.fennora.carman.common.R.string.music_mode_single), mode.getText().toString());
        // Another 1000 ms is Beta's full length. In single mode Beta is restarted rather than
        // followed by the next track, and playback is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Beta", playing.getText().toString());
        assertTrue(MusicPlayerStatusManager.isOriginalPlaying());
    }
}
