/*
 * Robolectric tests for the VM mirror pages, all run through the shared LayerRouter singleton
 * after CarLayers.host() has made a host. The first test swaps VMBridge's static instance for a
 * dynamic proxy that records each call and reports a running engine. It then checks that launching
 * a white-listed app in driving mode leaves DrivingLayer on top while VirtualMachineLayer stays
 * registered. The second test lays out VMMirrorControlLayout and taps its settings key. The third
 * measures how the settings page scales its sample text. tearDown releases every layer and clears
 * the bridge, so no test inherits another's engine.
 */
package net.fennora.carman.mirror.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.layer.DrivingLayer;
import app.layer.VM2AppSettingsLayer;
import app.layer.VirtualMachineLayer;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.bridge.VMBridgeInterface;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.VMMirrorControlLayout;
import net.fennora.carman.utils.SpUtil;

/** The twin space's VM on the car: an app started in it shows the VM's page (covered while driving when the white list restricts the app), whose float control's settings key opens the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class VirtualMachineTest {
    /**
     * Each proxied call is recorded as its method name, plus a space and the argument when the
     * call has exactly one String argument, e.g. "launchApp com.example.video". The list is
     * copy-on-write so the proxy can append from whatever thread runs the launch while waitFor
     * reads it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Both resets are needed between tests: LayerRouter is a process-wide singleton, and a
        // leftover bridge would answer the next test's engine calls.
        LayerRouter.getInstance().releaseAll();
        engine(null);
    }

    /** The VM engine, as its plug-in would answer: running, with its launcher in front. */
    private void engine(VMBridgeInterface impl) throws ReflectiveOperationException {
        // Writes VMBridge's static sInstance field by reflection, so getInstance-style callers see
        // the given implementation; passing null clears it.
        Field instance = VMBridge.class.getDeclaredField("sInstance");
        // setAccessible lets the write through whatever access modifier the field has.
        instance.setAccessible(true);
        instance.set(null, impl);
    }

    @Test
    public void anAppStartedInTheVmShowsTheVmPageCoveredWhileDrivingIfRestricted() throws Exception {
        CarLayers.host();
        // The proxy answers true to isRunning and isLauncherForeground, false to any other boolean
        // method, 0 to int methods and null to everything else, so void and object-returning calls
        // get null.
        engine((VMBridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VMBridgeInterface.class},
                (proxy, method, args) -> {
                    asked.add(method.getName() + (args != null && args.length == 1 && args[0] instanceof String ? " " + args[0] : ""));
                    // For example, isRunning() is logged as "isRunning" and returns TRUE, while a
                    // hypothetical getCount() returning int would be logged and return 0.
                    return method.getName().equals("isRunning") || method.getName().equals("isLauncherForeground") ? Boolean.TRUE
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null;
                }));

        // in driving mode, an app that the white list restricts is covered
        SpUtil.put(RuntimeEnvironment.getApplication(), "sp_driving_mode", 1);
        // The single white-list entry for com.example.video, together with sp_driving_mode set to
        // 1, is what makes the launch count as restricted while driving.
        VmAppManager.getInstance().updateWhiteList(Collections.singletonList(
                new VMBridge.InstallAppInfo("Video", "com.example.video", 1, "1", 0, "", "", "", 2, 0, 0)), "test");
        VmAppManager.getInstance().launchApp("com.example.video");
        // The two waits run in order: first the engine must have received launchApp for the
        // package, then DrivingLayer must be on top. So the cover is checked only after the launch
        // has really reached the engine.
        CarLayers.waitFor(() -> asked.contains("launchApp com.example.video"));
        CarLayers.waitFor(() -> LayerRouter.getInstance().getTopFragment() instanceof DrivingLayer);
        // The VM page is still held by the router under the cover, found by its tag rather than
        // being on top.
        assertNotNull(LayerRouter.getInstance().findFragmentByTag("VirtualMachineLayer"));
    }

    @Test
    public void theFloatControlsSettingsKeyOpensTheAppsSettings() {
        Activity host = CarLayers.host();
        // The control is built standalone rather than taken from the VM page, so its settings key
        // can be tapped without starting an engine.
        VMMirrorControlLayout control = new VMMirrorControlLayout(host);
        // Adding it as content attaches it to the window, which getGlobalVisibleRect and touch
        // dispatch need.
        host.addContentView(control, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // placed in the VM page's navi area, as the page does once it is laid out
        control.layoutDefault(new Rect(0, 0, 1280, 720));
        // Idling 100 ms lets the layout pass and anything the control posts while positioning
        // itself run before the key's rectangle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect key = new Rect();
        control.findViewById(net.fennora.carman.ec.R.id.iv_settings).getGlobalVisibleRect(key);
        // The shadow clock is moved one second on before the tap, so the tap happens well after
        // layout time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The down and up events land on the same point, the centre of the key's on-screen
        // rectangle, so the pair reads as a tap and not a drag.
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, key.centerX(), key.centerY(), 0));
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, key.centerX(), key.centerY(), 0));
        // Runs the click's posted work, after which VM2AppSettingsLayer must be the top fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof VM2AppSettingsLayer);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theAppSettingsSampleTextIsItsTextSizeTimesTheDpiRatio() {
        CarLayers.host();
        VM2AppSettingsLayer settings = new VM2AppSettingsLayer();
        settings.setPackageName("com.example.video");
        // showFragment followed by idling creates the page's view, which getView returns.
        LayerRouter.getInstance().showFragment(settings);
        shadowOf(Looper.getMainLooper()).idle();
        View page = settings.getView();
        TextView sample = page.findViewById(net.fennora.carman.ec.R.id.tv_text);
        // getDimensionPixelSize rounds to whole pixels, hence the half-pixel tolerance in both
        // asserts.
        float textSize = page.getResources().getDimensionPixelSize(net.fennora.carman.theme.dark.R.dimen.t_6);
        // the app's stored ratio (none: 1.0), then the bar moved to 1.2
        assertEquals(textSize, sample.getTextSize(), 0.5f);
        ((SeekBar) page.findViewById(net.fennora.carman.ec.R.id.sb_progress)).setProgress(7);
        // Progress 7 gives a ratio of 1.2 as the comment above says; for example, a 60 px base
        // would be expected as 72 px, within 0.5.
        assertEquals(textSize * 1.2f, sample.getTextSize(), 0.5f);
    }
}
