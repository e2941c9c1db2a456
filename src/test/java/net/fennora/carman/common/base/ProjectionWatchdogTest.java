package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The projection watchdog (MirrorImageChecker): a screen projection that the phone granted must
 * bring its first frame within 5 s or it is dropped; afterwards a 5 s pause of the frames is
 * reported as lost, unless the captured content is hidden, when the watchdog waits.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionWatchdogTest {

    /** A projection that the system granted (its side answers nothing). */
    private static MediaProjection grant() {
        return grant(new ArrayList<>());
    }

    /** The same; the system's side keeps the callback through which it tells the projection of its stop. */
    private static MediaProjection grant(List<IMediaProjectionCallback> systemSide) {
        IMediaProjection system = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start")) systemSide.add((IMediaProjectionCallback) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        return new MediaProjection(RuntimeEnvironment.getApplication(), system);
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aProjectionThatBringsNoFrameIsDropped() {
        MediaProjectionKeeper keeper = MediaProjectionKeeper.getInstance();
        keeper.setMediaProjection(grant());
        pass(4900);
        assertNotNull(keeper.getMediaProjection());
        pass(200);
        assertNull(keeper.getMediaProjection());
    }

    @Test
    public void framesKeepTheProjectionAndTheirPauseIsReportedOnlyWhileTheContentShows() {
        MirrorImageChecker checker = MirrorImageChecker.getInstance();
        List<String> losses = new ArrayList<>();
        MirrorImageChecker.ImageLossCallback listener = () -> losses.add("lost");
        checker.addImageLossCallback(listener);
        try {
            MediaProjection projection = grant();
            MediaProjectionKeeper.getInstance().setMediaProjection(projection);
            pass(1000);
            // the first frame (each frame: the probe restarts, the timeout ends, a hidden capture may recover)
            frame(checker);
            pass(5000);
            assertSame(projection, MediaProjectionKeeper.getInstance().getMediaProjection());

            // frames keep coming: no loss
            frame(checker);
            pass(4000);
            frame(checker);
            pass(4000);
            assertTrue(losses.isEmpty());

            // the captured content hides: the probe waits however long the frames pause
            checker.setCapturedContentVisible(false, "test");
            frame(checker);
            pass(20_000);
            assertTrue(losses.isEmpty());
            assertFalse(checker.isImageLost());

            // six frames with the screen on bring the capture back; then a 5 s pause is a loss
            for (int i = 0; i < 6; i++) {
                frame(checker);
            }
            assertTrue(checker.isCapturedContentVisible());
            pass(5100);
            assertEquals(1, losses.size());
            assertTrue(checker.isImageLost());
        } finally {
            checker.removeImageLossCallback(listener);
            MediaProjectionKeeper.getInstance().setMediaProjection(null);
        }
    }

    @Test
    public void theSystemStoppingAReplacedProjectionIsNoCaptureStop() throws Exception {
        MediaProjectionKeeper keeper = MediaProjectionKeeper.getInstance();
        List<String> stops = new ArrayList<>();
        MediaProjectionKeeper.CaptureListener listener = new MediaProjectionKeeper.CaptureListener() {
            @Override
            public void onCapturedStop() {
                stops.add("stop");
            }
        };
        keeper.addCaptureListener(listener);
        try {
            List<IMediaProjectionCallback> oldSystemSide = new ArrayList<>();
            keeper.setMediaProjection(grant(oldSystemSide));
            MediaProjection current = grant();
            keeper.setMediaProjection(current);
            oldSystemSide.get(0).onStop();
            pass(100);
            assertTrue(stops.isEmpty());
            assertSame(current, keeper.getMediaProjection());
        } finally {
            keeper.removeCaptureListener(listener);
            keeper.setMediaProjection(null);
        }
    }

    /** What the frame listeners (MediaProjectImageListener, SplitMirrorImageManager) do with each frame. */
    private static void frame(MirrorImageChecker checker) {
        checker.startImageLossCheck();
        checker.cancelProjectTimeout();
        checker.tryRecoverVisibleCapture();
    }
}
