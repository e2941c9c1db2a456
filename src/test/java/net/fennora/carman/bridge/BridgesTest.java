/*
 * Checks that each bridge's getImpl returns a working implementation, and the fallback answers
 * where none exists. BuildConfigBridge reads the app's flavor and its server base URL, which a
 * system property can override. RotationBridge delivers display rotations to a registered callback
 * until it is removed. Two tests build HomeActivity after AppServices.bind: one checks that a
 * third-app card launches its app through the mirror app bridge, the other that a page's back
 * closes it through the activity bridge.
 */
package net.fennora.carman.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;
import net.fennora.motofun.fragment.VANFragment;
import net.fennora.motofun.view.ThirdAppCard;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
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
        // The server property set in the flavor test would otherwise change the base URL for any
        // later test in the same JVM.
        System.clearProperty(Config.SERVER_PROPERTY);
    }

    @Test
    public void buildConfigBridgeReadsTheAppsFlavorThroughItsImpl() {
        // AppContext gets the Robolectric application before the bridge is fetched.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        BuildConfigBridgeInterface bridge = BuildConfigBridge.getImpl();
        // the app's flavor is "_motoEasyride"
        assertTrue(bridge.isMotoOrEasyRide());
        assertFalse(bridge.isSdk());
        // The flavor code 0x33 with channel "default" does not match this build's flavor.
        assertFalse(bridge.verifyFlavor(0x33, "default"));
        assertEquals("_motoEasyride", bridge.getBuildFlavor());
        // With the override set, the base URL is the property's value with its trailing slash
        // removed.
        System.setProperty(Config.SERVER_PROPERTY, "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", bridge.getEnvironment().getBaseUrl());
    }

    @Test
    public void bridgeWithoutImplAnswersItsFallbacks() {
        // the group talk room's engine is not in this build: TRTCRoomBridgeImpl is absent
        TRTCRoomBridgeInterface room = TRTCRoomBridge.getImpl();
        // With no implementation the join is a no-op: the room still reports not joined, and the
        // mic cannot be pre-started.
        room.joinTRTCRoom("group-1", "sig");
        assertFalse(room.isInTRTCRoom());
        assertFalse(room.preStartMic());
    }

    @Test
    public void rotationBridgeReportsTheDisplayTurning() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> rotations = new ArrayList<>();
        // Each delivered rotation is appended in order.
        RotationBridgeInterface.OnPhoneRotationChangedCallback callback = rotations::add;
        RotationBridge.getImpl().addPhoneRotationChangedCallback(app, callback);
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_90);
        // The rotation change is delivered on the main looper, so it reaches the callback only
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        RotationBridge.getImpl().removePhoneRotationChangedCallback(callback);
        // This turn comes after removal, so the list must hold only ROTATION_90.
        shadowOf(display).setRotation(Surface.ROTATION_0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Surface.ROTATION_90), rotations);
    }

    @Test
    public void aThirdAppCardOpensItsAppThroughTheMirrorAppBridgesImpl() {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ComponentName launcher = new ComponentName("com.example.maps", "com.example.maps.Main");
        // The package manager gets a launcher activity for the package, so a launch intent for
        // "com.example.maps" resolves to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        AppInfo maps = new AppInfo();
        maps.setPackage_name("com.example.maps");
        maps.setName("Maps");
        ThirdAppCard card = new ThirdAppCard(home);
        card.setData(maps);
        // Drains activities started during setup and setData, so the next started activity read
        // after the click is the click's own.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The throttle is reset and the clock moved on a second so the click below is not dropped
        // as too quick.
        ClickThrottle.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // the phone's screen is on the car (else the app's opener asks for the screen capture first)
        MediaProjectService.getInstance().setMirror(true);
        try {
            card.findViewById(R.id.view_card_bg).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.example.maps", started.getComponent().getPackageName());
        } finally {
            // The mirror flag lives on a shared singleton; turning it off again keeps it from
            // leaking into later tests.
            MediaProjectService.getInstance().setMirror(false);
        }
    }

    @Test
    public void aPagesBackClosesItThroughTheActivityBridgesImpl() {
        AppServices.bind(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home screen's car info opens the vehicle page (HomeTopButtonLinearLayout)
        VANFragment page = new VANFragment();
        home.addFragment(page, true);
        // The fragment transaction commits only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());
        // Back on the page removes it, which shows only after the looper runs again.
        page.onBackClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
    }
}
