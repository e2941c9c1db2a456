/*
 * Drives a ringing call state and then an idle one through Robolectric's telephony shadow while
 * the first song plays from the home screen's music card. It checks that the play/pause button and
 * MusicPlayerStatusManager follow the call: paused while it rings, playing again once it ends. The
 * playing state comes from HomeScreenTest's shared helper. waitFor polls because the app's
 * reaction may only land after later main-looper messages.
 */
package net.fennora.motofun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import net.fennora.carman.music.MusicPlayerStatusManager;

/**
 * A call on the phone while the home screen plays local music: the ring pauses it, the call's end resumes it
 * (its own process: the home start's permission queue and phone listener are app-wide).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCallTest {

    /**
     * Polls the condition for up to 5 s of wall time, sleeping 20 ms and draining the main looper
     * each round so posted work can run. The condition is checked once more after the loop, so a
     * condition that turns true on the last idle still passes; otherwise the assert fails the
     * test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aRingingCallPausesTheMusicUntilTheCallEnds() throws Exception {
        // Returns the play/pause TextView, already showing music_pause because the first song is
        // playing.
        TextView playPause = HomeScreenTest.playTheFirstSongFromTheMusicCard();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // Ringing state: the button's text should switch to music_play, which shows that the
        // player paused.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        waitFor(() -> app.getString(net.fennora.carman.common.R.string.music_play).contentEquals(playPause.getText()));
        assertFalse(MusicPlayerStatusManager.isOriginalPlaying());

        // Idle with no number: the button should show music_pause again, and the status manager
        // should report playing.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        waitFor(() -> app.getString(net.fennora.carman.common.R.string.music_pause).contentEquals(playPause.getText()));
        assertTrue(MusicPlayerStatusManager.isOriginalPlaying());
    }
}
