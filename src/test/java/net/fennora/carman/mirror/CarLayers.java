package net.fennora.carman.mirror;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import net.fennora.carman.common.base.mirror.LayerHost;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorHost;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.view.ClickThrottle;

/** Hosts the car's layers in an activity's frame, as the car display's presentation does. */
public final class CarLayers {
    private CarLayers() {
    }

    /** The car's layer host; the clicks' shared throttle starts afresh, as the app's own start does. */
    public static Activity host() {
        return host(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The car's layer host over the given activity. */
    public static <A extends Activity> A host(A activity) {
        ClickThrottle.reset();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        LayerRouter.getInstance().setPrimaryLayerManager(manager(activity, container));
        return activity;
    }

    /** The phone screen's own layer stack (the home view's second one) over the host's activity. */
    public static void phoneLayers(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        LayerRouter.getInstance().setSecondaryLayerManager(manager(activity, container));
    }

    private static LayerManager manager(Activity activity, ViewGroup container) {
        LayerManager[] manager = new LayerManager[1];
        manager[0] = new LayerManager(new LayerHost() {
            @Override public Context getContext() { return activity; }
            @Override public MirrorHost getHost() { return null; }
            @Override public LayerManager getLayerManager() { return manager[0]; }
            @Override public ViewGroup getContainer(int id) { return container; }
            @Override public void showFragment(BaseLayer layer) { }
            @Override public void hideFragment(BaseLayer layer) { }
            @Override public void finishAll() { }
        });
        return manager[0];
    }

    /** Runs the main thread until the condition holds (what a layer asked of a server has come back), 5 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
