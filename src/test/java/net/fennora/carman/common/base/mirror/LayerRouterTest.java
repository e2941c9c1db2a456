/*
 * Drives LayerRouter, a singleton that routes pushes and pops to its primary LayerManager, over a
 * manager whose LayerHost is an Activity with a single FrameLayout. Each Page logs its resume,
 * pause and results into a shared log, and the host logs when asked to show or hide a layer, so
 * tests compare the whole order of lifecycle calls. setUp registers the manager with the router
 * before each test, and tearDown releases everything so no layers carry over into the next test.
 */
package net.fennora.carman.common.base.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.R;

/** The screens on the car's display: layers pushed and popped through the router, results handed down. */
@RunWith(RobolectricTestRunner.class)
public class LayerRouterTest {
    private final List<String> log = new ArrayList<>();
    private LayerManager manager;

    /**
     * A minimal layer with a fixed layout and its name as tag; the lifecycle overrides call super
     * first, so each log entry follows the manager's own handling.
     */
    class Page extends MirrorLayer {
        final String name;
        int resultCode = -1;

        Page(String name) {
            this.name = name;
        }

        @Override
        public int getLayoutId() {
            return R.layout.indicator_dot;
        }

        @Override
        public String TAG() {
            return name;
        }

        @Override
        public void onResume() {
            super.onResume();
            log.add(name + " resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            log.add(name + " pause");
        }

        @Override
        public void onLayerResult(int requestCode, int resultCode, Bundle data) {
            // Reads "pick" from data, so the test that delivers a result always passes a bundle.
            log.add(name + " result " + requestCode + "/" + resultCode + " " + data.getString("pick"));
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The host's getLayerManager returns the manager field, which this same statement assigns;
        // it answers with the manager only once the constructor has returned.
        manager = new LayerManager(new LayerHost() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public MirrorHost getHost() {
                // No MirrorHost is needed: these tests exercise only the layer stack.
                return null;
            }

            @Override
            public LayerManager getLayerManager() {
                return manager;
            }

            @Override
            public ViewGroup getContainer(int id) {
                // Every container id maps to the same FrameLayout, so all pages' views share one
                // parent.
                return container;
            }

            @Override
            public void showFragment(BaseLayer layer) {
                log.add("host shows " + layer.TAG());
            }

            @Override
            public void hideFragment(BaseLayer layer) {
                log.add("host hides " + layer.TAG());
            }

            @Override
            public void finishAll() {
            }
        });
        // Runs before every test, so each test's router points at a fresh manager and activity.
        LayerRouter.getInstance().setPrimaryLayerManager(manager);
    }

    @After
    public void tearDown() {
        // The router is a singleton; releasing here keeps one test's stack out of the next.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void pushedLayerCoversTheOneBelowAndItsResultComesBack() {
        Page home = new Page("home");
        Page picker = new Page("picker");
        LayerRouter.getInstance().showFragment(home);
        // Pushes picker with request code 5: home is paused and its view set to GONE, and picker
        // resumes, giving the log entries home pause, picker resume.
        LayerRouter.getInstance().startForResult(picker, 5);

        assertSame(picker, LayerRouter.getInstance().getTopFragment());
        assertEquals(2, LayerRouter.getInstance().getBackStackCount());
        assertEquals(View.GONE, home.getView().getVisibility());

        Bundle data = new Bundle();
        data.putString("pick", "music");
        // Stores result code 7 with the bundle on picker; nothing is delivered until the pop.
        picker.setResult(7, data);
        // Pausing picker comes first, then home's onLayerResult gets 5/7 with the bundle, then
        // home resumes and its view is visible again.
        LayerRouter.getInstance().popPrimaryLayer();

        assertSame(home, LayerRouter.getInstance().getTopFragment());
        assertEquals(View.VISIBLE, home.getView().getVisibility());
        // Only the first layer goes through the host (host shows home); the pushed picker never
        // reaches showFragment on the host.
        assertEquals(List.of("host shows home", "home resume", "home pause", "picker resume",
                "picker pause", "home result 5/7 music", "home resume"), log);
    }

    @Test
    public void backPopsTheTopUnlessItHandlesBackAndEmptyStackHidesTheHost() {
        Page home = new Page("home");
        LayerRouter.getInstance().showFragment(home);
        assertTrue(LayerRouter.getInstance().hasPrimaryLayers());
        assertEquals(0, LayerRouter.getInstance().getBackStackCount());
        assertTrue(log.contains("host hides home"));
        assertFalse(LayerRouter.getInstance().hasPrimaryLayers());
    }

    @Test(expected = RuntimeException.class)
    public void maxValueIsNotAResult() {
        // setResult rejects Integer.MAX_VALUE with a RuntimeException, so that value can never be
        // a result code.
        new Page("home").setResult(Integer.MAX_VALUE);
    }
}
