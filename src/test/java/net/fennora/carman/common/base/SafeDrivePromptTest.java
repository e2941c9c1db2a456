package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.view.MirrorSafeDriveDialog;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.utils.OpenAndSafeDriveAppState;

/** Opening an app while the phone projects to the car asks once for safe driving, on the car's display. */
@RunWith(RobolectricTestRunner.class)
public class SafeDrivePromptTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger opened = new AtomicInteger();

    @After
    public void tearDown() {
        MediaProjectService.getInstance().onProjectionStateChanged(false);
        OpenAndSafeDriveAppState.getInstance().setSafeDriveShowed(false);
        MirrorLayerFactory.setCarDialogContainer(null);
    }

    /** The click throttle's static time stays behind for later tests, whose clocks start again: clear it. */
    @org.junit.After
    public void forgetTheLastClick() {
        ClickThrottle.reset();
    }

    @Test
    public void theCarAsksOnceBeforeAnAppOpens() {
        DialogContainer car = new DialogContainer(app);
        MirrorLayerFactory.setCarDialogContainer(car);
        MediaProjectService.getInstance().onProjectionStateChanged(true);
        OpenAndSafeDriveAppState state = OpenAndSafeDriveAppState.getInstance();

        state.openSafe(app, null, opened::incrementAndGet, null, OpenAndSafeDriveAppState.OPEN_APP_FROM_MANAGE_APP);
        assertEquals(0, opened.get());
        assertEquals(1, car.getChildCount());
        assertTrue(car.getChildAt(0) instanceof MirrorSafeDriveDialog);

        // the enter button is throttled against the last click anywhere in the app (a static time)
        ClickThrottle.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        car.getChildAt(0).findViewById(R.id.enter_button).performClick();
        assertEquals(1, opened.get());
        assertEquals(0, car.getChildCount());

        state.openSafe(app, null, opened::incrementAndGet, null, OpenAndSafeDriveAppState.OPEN_APP_FROM_MANAGE_APP);
        assertEquals(2, opened.get());
        assertEquals(0, car.getChildCount());
    }
}
