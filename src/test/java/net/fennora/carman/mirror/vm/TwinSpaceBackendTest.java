package net.fennora.carman.mirror.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appbackend.AppBackendCase;
import net.fennora.carman.bridge.VMBridge;

/** The Twin Space's ROM check and app whitelist, asked of the backend (a stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceBackendTest extends AppBackendCase {

    @Before
    public void setUp() {
        RomDownloadManager.getInstance().reset();
    }

    private static VMBridge.VmRomInfoBean check(boolean force, float localVersion) throws InterruptedException {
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
        VMBridge.VmRomInfoBean rom = check(false, 1.0f);
        assertEquals("twin-rom-2.5", rom.romName);
        assertEquals(2.5f, rom.versionCode, 0f);
        assertTrue(rom.forceUpdate);
        assertTrue(rom.romPath.endsWith("/rom/twin-rom-2.5"));
        // a second check, forced or not, is answered from the first one's result
        assertEquals("twin-rom-2.5", check(true, 1.0f).romName);
        assertEquals(1, backend.calls.stream().filter("rom-download"::equals).count());
    }

    @Test
    public void withoutANewerRomOnlyThreeUnforcedChecksAskTheBackend() throws Exception {
        backend.publishRom("twin-rom-1.0", 1.0f, 1024, false);
        for (int i = 0; i < 4; i++) {
            assertNull(check(false, 1.0f));
        }
        assertEquals(3, backend.calls.stream().filter("rom-download"::equals).count());
        assertNull(check(true, 1.0f));
        assertEquals(4, backend.calls.stream().filter("rom-download"::equals).count());
    }

    @Test
    public void whiteAppListComesFromTheBackendAndIsKeptForTheNextStart() throws Exception {
        WhiteAppListHelper helper = WhiteAppListHelper.getInstance();
        // before any server data the built-in defaults name the pre-installed apps
        List preInstalled = helper.getPreInstallPackages();
        assertEquals(5, preInstalled.size());
        assertTrue(preInstalled.contains("com.tencent.mm"));

        backend.publishWhiteApp("Maps", "com.example.maps");
        backend.publishWhiteApp("Music", "com.example.music");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List> apps = new AtomicReference<>();
        helper.fetchDefaultWhiteAppList((list, open) -> {
            apps.set(list);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, apps.get().size());
        assertEquals("com.example.maps", ((VMBridge.InstallAppInfo) apps.get().get(0)).packageName);
        assertEquals(2, helper.getCacheWhiteAppList().size());
    }

    @Test
    public void aFailedWhiteListRequestAnswersTheListItHadAndClosed() throws Exception {
        backend.close();
        WhiteAppListHelper helper = WhiteAppListHelper.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Boolean> open = new AtomicReference<>();
        helper.fetchWhiteAppListByChannel("channel-" + System.nanoTime(), (list, isOpen) -> {
            open.set(isOpen);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(open.get());
    }
}
