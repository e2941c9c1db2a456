/*
 * Checks that EcpEventHandler's next-track event moves LocalMusicPlaying to the following entry
 * only while the phone is not ringing. The test starts PhoneStateMonitor with READ_PHONE_STATE
 * granted and gives the player three tracks, a, b and c. It then sets the call state through the
 * TelephonyManager shadow and idles the main looper after each change, so the monitor has seen it
 * before the handler is called.
 */
package net.fennora.carman;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.PhoneStateMonitor;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.music.CustomAudioManager;
import net.fennora.carman.music.MusicPlayingManager;
import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.playing.LocalMusicPlaying;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The car's music keys: next plays the next track, and is dropped while the phone rings. */
@RunWith(RobolectricTestRunner.class)
public class EcpEventHandlerTest {

    /**
     * A minimal BaseActivity that uses the window's content view as its container, so the handler
     * can be given a live activity.
     */
    public static class Page extends BaseActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    @Test
    public void theCarsNextKeyPlaysTheNextTrackButNotDuringACall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PhoneStateMonitor.getInstance(app).startListening();
        shadowOf(Looper.getMainLooper()).idle();
        LocalMusicPlaying music = MusicPlayingManager.get().getMusicPlaying();
        music.initContext(app);
        CustomAudioManager.get().initContext(app);
        List<AudioInfo> tracks = new ArrayList<>();
        for (String title : new String[]{"a", "b", "c"}) {
            AudioInfo track = new AudioInfo();
            track.setTitle(title);
            track.setPath("/sdcard/Music/" + title + ".mp3");
            tracks.add(track);
        }
        music.setPlayingList(tracks);
        // The handler takes a fully set-up activity; setup runs it through create, start and
        // resume.
        EcpEventHandler handler = new EcpEventHandler(Robolectric.buildActivity(Page.class).setup().get());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        handler.onMusicNextEvent();
        // While ringing, the next key is dropped, so the current track stays at a, the first in
        // the list.
        assertEquals("a", music.getPlayingInfo().getTitle());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        handler.onMusicNextEvent();
        // Back to idle, the same key moves the player from a to b.
        assertEquals("b", music.getPlayingInfo().getTitle());
    }
}
