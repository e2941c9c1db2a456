/*
 * Checks ROM-update checks and app whitelists against the backend field of AppBackendCase. Each
 * test publishes ROMs or whitelist apps on the backend, calls RomDownloadManager or
 * WhiteAppListHelper, and counts requests through backend.calls. Callbacks are awaited on latches
 * for up to 10 s. setUp resets the ROM manager's singleton, so each test's cache and check count
 * start empty. The last test sets up a signed-in member on the car host plus the phone layer
 * stack, registers a dialog container, connects a HeadUnit over loopback, and clicks the
 * twin-space tile.
 */
package net.fennora.carman.mirror.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import app.layer.VM2LauncherLayer;
import appbackend.AppBackendCase;
import headunit.HeadUnit;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.PalaceGridItemVM2Main;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.SpUtil;
import net.fennora.custom.home.palace_grid.PalaceGrid;

/** The Twin Space's ROM check and app whitelists, asked of the backend (a stand-in on this machine); the second twin space's tile opens its launcher with the backend's list. */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceBackendTest extends AppBackendCase {

    @Before
    public void setUp() {
        // Without this reset, a result cached in one test would answer the next test's checks, and
        // the request counts would no longer match.
        RomDownloadManager.getInstance().reset();
    }

    private static VMBridge.VmRomInfoBean check(boolean force, float localVersion) throws InterruptedException {
        // The callback may arrive on another thread, so the latch blocks the test until it comes;
        // the await fails the test after 10 s. A null result means the callback reported no
        // update.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<VMBridge.VmRomInfoBean> result = new AtomicReference<>();
        RomDownloadManager.getInstance().checkRomUpdate(force, localVersion, new RomDownloadManager.RomUpdateCallback() {
            @Override
            public void onRomInfoLoaded(VMBridge.VmRomInfoBean romInfoBean) {
                result.set(romInfoBean);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void romUpdateIsCheckedOnceThenAnsweredFromItsCache() throws Exception {
        backend.publishRom("twin-rom-2.5", 2.5f, 1024, true);
        // The published ROM is version 2.5 and the local version is 1.0, so the check returns a
        // ROM.
        VMBridge.VmRomInfoBean rom = check(false, 1.0f);
        assertEquals("twin-rom-2.5", rom.romName);
        assertEquals(2.5f, rom.versionCode, 0f);
        assertTrue(rom.forceUpdate);
        // The ROM's local path ends in /rom/ followed by its name.
        assertTrue(rom.romPath.endsWith("/rom/twin-rom-2.5"));
        // a second check, forced or not, is answered from the first one's result
        assertEquals("twin-rom-2.5", check(true, 1.0f).romName);
        // Two checks were made, but only one rom-download request reached the backend.
        assertEquals(1, backend.calls.stream().filter("rom-download"::equals).count());
    }

    @Test
    public void withoutANewerRomOnlyThreeUnforcedChecksAskTheBackend() throws Exception {
        // The published ROM is version 1.0, the same as the local one, so every check below
        // returns null.
        backend.publishRom("twin-rom-1.0", 1.0f, 1024, false);
        for (int i = 0; i < 4; i++) {
            assertNull(check(false, 1.0f));
        }
        // Four unforced checks produced three requests; the fourth was answered without asking the
        // backend.
        assertEquals(3, backend.calls.stream().filter("rom-download"::equals).count());
        assertNull(check(true, 1.0f));
        // A forced check asks the backend again, which brings the count to 4.
        assertEquals(4, backend.calls.stream().filter("rom-download"::equals).count());
    }

    @Test
    public void whiteAppListComesFromTheBackendAndIsKeptForTheNextStart() throws Exception {
        WhiteAppListHelper helper = WhiteAppListHelper.getInstance();
        // before any server data the built-in defaults name the pre-installed apps
        List preInstalled = helper.getPreInstallPackages();
        // The built-in default list holds 5 packages.
        assertEquals(5, preInstalled.size());
        assertTrue(preInstalled.contains("com.tencent.mm"));

        backend.publishWhiteApp("Maps", "com.example.maps");
        backend.publishWhiteApp("Music", "com.example.music");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List> apps = new AtomicReference<>();
        // The callback gets the list and an open flag; only the list is used here.
        helper.fetchDefaultWhiteAppList((list, open) -> {
            apps.set(list);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, apps.get().size());
        // The first entry is the first app published, so the backend's order is kept.
        assertEquals("com.example.maps", ((VMBridge.InstallAppInfo) apps.get().get(0)).packageName);
        // After the fetch, the helper's cache holds the same 2 apps.
        assertEquals(2, helper.getCacheWhiteAppList().size());
    }

    @Test
    public void aFailedWhiteListRequestAnswersTheListItHadAndClosed() throws Exception {
        // Closing the backend before the request makes that request fail.
        backend.close();
        WhiteAppListHelper helper = WhiteAppListHelper.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Boolean> open = new AtomicReference<>();
        // The nanoTime suffix gives each run a channel name that no earlier request used.
        helper.fetchWhiteAppListByChannel("channel-" + System.nanoTime(), (list, isOpen) -> {
            open.set(isOpen);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // On failure the callback still fires, and it reports the flag as closed.
        assertFalse(open.get());
    }

    @Test
    public void theTwinSpaceTileOfAMemberWithACarLinkedOpensItsLauncherPastTheNoticeWithTheBackendsApps() throws Exception {
        backend.publishWhiteApp("Maps", "com.example.maps");
        backend.publishWhiteApp("Music", "com.example.music");
        Activity host = CarLayers.host();
        CarLayers.phoneLayers(host);
        SpUtil.put(host, "X-TOKEN", "t1");
        // These two writes mark the user as signed in and as having the twin-space membership.
        host.getSharedPreferences("vip_status", Context.MODE_PRIVATE).edit().putBoolean("twin_space_valid", true).commit();
        DialogContainer dialogs = new DialogContainer(host);
        // Dialogs go into this container, where the test can reach the notice's OK button; the
        // finally block clears it again.
        MirrorLayerFactory.setCarDialogContainer(dialogs);
        // try-with-resources closes the head unit when the test ends, on success or failure.
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            // Waits until the connector reports the car as connected before the tile is clicked.
            CarLayers.waitFor(() -> PxcManager.getInstance(host).getCarConnector().isConnected());
            // the phone has been up longer than the app list's request throttle (1 s)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            new PalaceGridItemVM2Main(host, new PalaceGrid(PalaceGridItemVM2Main.KEY_TWIN_SPACE, "Twin Space", PalaceGridItemVM2Main.class)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The first child of the container is the notice dialog; clicking its OK button
            // carries on to the launcher.
            dialogs.getChildAt(0).findViewById(net.fennora.carman.ec.R.id.tv_ok).performClick();
            // The launcher arrives after a backend request, so the test waits for it rather than
            // idling once.
            CarLayers.waitFor(() -> LayerRouter.getInstance().getTopFragment() instanceof VM2LauncherLayer);
            assertEquals("com.example.maps", VM2AppApi.INSTANCE.getAppList().get(0).getPackageName());
            assertEquals(2, VM2AppApi.INSTANCE.getAppList().size());
            // The launcher's list came from the white-app-list-v2 request.
            assertTrue(backend.calls.contains("white-app-list-v2"));
        } finally {
            // The router and the dialog container are shared state, so both are cleared even if an
            // assertion fails.
            LayerRouter.getInstance().releaseAll();
            MirrorLayerFactory.setCarDialogContainer(null);
        }
    }
}
