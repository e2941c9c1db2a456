package net.fennora.carman.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** The bridges find their Impl by name; without one they answer their fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    @After
    public void tearDown() {
        System.clearProperty(Config.SERVER_PROPERTY);
    }

    @Test
    public void buildConfigBridgeReadsTheAppsFlavorThroughItsImpl() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        BuildConfigBridgeInterface bridge = BuildConfigBridge.getImpl();
        // the app's flavor is "_motoEasyride"
        assertTrue(bridge.isMotoOrEasyRide());
        assertFalse(bridge.isSdk());
        assertFalse(bridge.verifyFlavor(0x33, "default"));
        assertEquals("_motoEasyride", bridge.getBuildFlavor());
        System.setProperty(Config.SERVER_PROPERTY, "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", bridge.getEnvironment().getBaseUrl());
    }

    @Test
    public void bridgeWithoutImplAnswersItsFallbacks() {
        // no VM engine is in this build: VMBridgeImpl is absent
        VMBridgeInterface vm = VMBridge.getImpl();
        assertFalse(vm.isRunning());
        assertTrue(vm.getVmInstalledAppList().isEmpty());
        assertEquals("", vm.getForegroundPackageName());
    }

    @Test
    public void rotationBridgeReportsTheDisplayTurning() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> rotations = new ArrayList<>();
        RotationBridgeInterface.OnPhoneRotationChangedCallback callback = rotations::add;
        RotationBridge.getImpl().addPhoneRotationChangedCallback(app, callback);
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_90);
        shadowOf(Looper.getMainLooper()).idle();
        RotationBridge.getImpl().removePhoneRotationChangedCallback(callback);
        shadowOf(display).setRotation(Surface.ROTATION_0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Surface.ROTATION_90), rotations);
    }
}
