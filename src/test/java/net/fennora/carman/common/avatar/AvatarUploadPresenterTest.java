/*
 * Checks that AvatarUploadPresenter, given a bitmap while the active network reports no
 * capabilities, ends the upload without success and reports the result on the main thread.
 */
package net.fennora.carman.common.avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** An avatar upload without a network fails at once (off the main thread) and tells the clip layer on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadPresenterTest {

    @Test
    public void offlineUploadFailsOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Empty capabilities on the active network leave the phone effectively offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        List<String> calls = new ArrayList<>();
        AvatarUploadPresenter presenter = new AvatarUploadPresenter(app, new UploadCallback() {
            @Override
            public void onUploadSuccess() {
                calls.add("success");
            }

            @Override
            public void onUploadFinished(boolean success) {
                // Records the result together with whether the callback ran on the main looper.
                calls.add("finished " + success + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });

        presenter.uploadAvatar(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Polls for up to 100 rounds of 20 ms, about two seconds, idling the main looper each
        // round so a posted callback can run; it stops at the first recorded call.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // There is exactly one entry: onUploadSuccess never fires, and the failure arrives on the
        // main thread.
        assertEquals(List.of("finished false on main true"), calls);
    }
}
