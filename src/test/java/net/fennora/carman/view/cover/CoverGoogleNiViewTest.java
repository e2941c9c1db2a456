/*
 * Builds CoverGoogleNiView in a Robolectric activity and drives its back button, its back-key
 * handling and its stop button's visibility through a CoverNiActionListener.
 */
package net.fennora.carman.view.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import net.fennora.carman.ec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverGoogleNiViewTest {

    /** The phone's Google navigation cover: back goes to its holder; stop shows only while guidance runs. */
    @Test
    public void backGoesToTheHolderAndStopWaitsForGuidance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverGoogleNiView cover = new CoverGoogleNiView(activity);
        // A one-element array lets the anonymous listener count the back calls.
        int[] backs = {0};
        cover.setActionListener(new CoverGoogleNiView.CoverNiActionListener() {
            @Override
            public void onBackClicked() {
                backs[0]++;
            }

            @Override
            public void onStopNavigation() {
            }
        });

        cover.findViewById(R.id.ll_back).performClick();
        // With a listener set, the key is reported as handled. The click plus this press bring the
        // count to 2.
        assertTrue(cover.onBackPressed());
        assertEquals(2, backs[0]);
        assertEquals(View.GONE, cover.findViewById(R.id.tv_stop_navi).getVisibility());
        // Back only notifies the listener; the cover itself stays visible.
        assertEquals(View.VISIBLE, cover.getVisibility());

        cover.setActionListener(null);
        // With no listener, the back key is left unhandled.
        assertFalse(cover.onBackPressed());
    }
}
