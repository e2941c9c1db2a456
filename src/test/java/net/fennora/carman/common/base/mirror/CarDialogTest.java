/*
 * Checks dialogs built for the car's display through MirrorLayerFactory: the factory places each
 * dialog in the DialogContainer registered on it, the container reports show, update and dismiss
 * events to its listener, and the dialog's own listeners run as it closes. Each test registers its
 * container first through carContainer, and tearDown clears that static registration. The shared
 * events list records callbacks in the order they fire, so assertions compare whole sequences.
 */
package net.fennora.carman.common.base.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.common.R;

/** Dialogs on the car's display: the factory builds them in the car's container, which shows and closes them. */
@RunWith(RobolectricTestRunner.class)
public class CarDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the container's listener and by the dialogs' dismiss listeners; JUnit builds a new
     * test instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // The factory holds the container statically, so without clearing it
        // noContainerOrOffMainThreadGivesNoDialog would find the previous test's container and get
        // a dialog.
        MirrorLayerFactory.setCarDialogContainer(null);
    }

    private DialogContainer carContainer() {
        DialogContainer container = new DialogContainer(app);
        container.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onDialogDismiss(int reason) {
                events.add("dismiss " + reason);
            }

            @Override
            public void onDialogShow(MirrorDialog dialog) {
                events.add("show");
            }

            @Override
            public void onDialogUpdate(MirrorDialog dialog) {
                events.add("update");
            }
        });
        // Registering the container is what lets createCarDialog return a dialog; before this call
        // it returns null, as the last test checks.
        MirrorLayerFactory.setCarDialogContainer(container);
        return container;
    }

    @Test
    public void enterClosesTheDialogThenTellsTheListener() {
        DialogContainer container = carContainer();
        MirrorStandardDialog dialog = MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class);
        dialog.setTitle("Update");
        dialog.setContent(R.string.dialog_sure);
        AtomicReference<Boolean> showingInCallback = new AtomicReference<>();
        dialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
            @Override
            public void onEnterClick() {
                // Recorded inside the callback to show that the dialog already reads as not
                // showing when onEnterClick runs.
                showingInCallback.set(dialog.isShowing());
            }
        });
        dialog.setOnDismissListener(reason -> events.add("listener " + reason));
        dialog.show();
        assertTrue(dialog.isShowing());
        assertSame(container, dialog.getParent());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // The click hides the dialog before onEnterClick runs; then the dialog's dismiss listener
        // fires with reason 0 before the container reports its own dismiss 0.
        dialog.findViewById(R.id.tv_enter).performClick();

        assertFalse(showingInCallback.get());
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("show", "listener 0", "dismiss 0"), events);
    }

    @Test
    public void secondDialogUpdatesAndOutsideTouchHonoursTheSetting() {
        carContainer();
        MirrorStandardDialog first = MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class);
        MirrorStandardDialog second = MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class);
        second.setCanceledOnTouchOutside(false);
        first.show();
        second.show();
        // second has outside-touch cancelling turned off, so a click on its shade leaves it open,
        // while first keeps its setting and closes on the same kind of click.
        second.vShade.performClick();
        assertTrue(second.isShowing());
        first.vShade.performClick();
        assertFalse(first.isShowing());
        // Only the first show counts as show; showing second and then closing first while second
        // remains are each reported as update, not as dismiss.
        assertEquals(List.of("show", "update", "update"), events);
    }

    @Test
    public void noContainerOrOffMainThreadGivesNoDialog() throws Exception {
        assertNull(MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class));
        carContainer();
        AtomicReference<Object> built = new AtomicReference<>("unset");
        // The worker is not the main thread, so the factory returns null even with a container
        // registered; the reference starts as "unset" so a null can only come from this call.
        Thread worker = new Thread(() -> built.set(MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class)));
        worker.start();
        // join makes the worker's write visible before built is read.
        worker.join();
        assertNull(built.get());
    }
}
