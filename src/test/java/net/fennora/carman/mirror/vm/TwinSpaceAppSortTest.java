/*
 * Fills VmAppManager's shared app list with nine entries of mixed states and sort indexes, then
 * checks the order of names that TwinSpaceAppSortUtil.getVmMainAppList returns. tearDown replaces
 * the list with an empty one, so other tests using the singleton start clean.
 */
package net.fennora.carman.mirror.vm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.bridge.VMBridge;

/** The first twin space's launcher order: the app store first, pinned apps by index, the others by pinyin, downloads last. */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceAppSortTest {

    @After
    public void tearDown() {
        // A fresh empty list is assigned, so the entries set here do not reach later tests.
        VmAppManager.getInstance().vmAppList = new CopyOnWriteArrayList<>();
    }

    private static VMBridge.InstallAppInfo app(String name, String pkg, int state, int sortIndex) {
        // Only the name, package, state and sort index vary; every other constructor argument is
        // fixed.
        return new VMBridge.InstallAppInfo(name, pkg, 1, "1", state, "", "", "", 0, 0L, sortIndex);
    }

    @Test
    public void installedAppsComePinnedFirstThenByPinyinThenTheDownloadsWithTheStoreOnTop() {
        // Sort indexes 1 and 2 come out first, in index order. The entries with index 0 follow. In
        // the expected order, the state-8 entry is last, the state-5 entry is absent, and the
        // state-4 entry sorts among the state-2 apps.
        VmAppManager.getInstance().vmAppList = new CopyOnWriteArrayList<>(Arrays.asList(
                app("微信", "com.example.chat", 2, 0),
                app("Pinned two", "com.example.p2", 2, 2),
                app("Downloading", "com.example.dl", 8, 0),
                app("地图", "com.example.maps", 4, 0),
                app("Failed", "com.example.failed", 5, 0),
                app("APKPure", "com.apkpure.aegon", 2, 0),
                app("Baidu", "com.example.search", 2, 0),
                app("阿里", "com.example.shop", 2, 0),
                app("Pinned one", "com.example.p1", 2, 1)));

        List<String> order = new ArrayList<>();
        for (VMBridge.InstallAppInfo info : TwinSpaceAppSortUtil.getVmMainAppList()) {
            order.add(info.appName);
        }
        // ali, baidu, ditu, weixin; a failed install is left out; the store is listed once
        assertEquals(Arrays.asList("APKPure", "Pinned one", "Pinned two", "阿里", "Baidu", "地图", "微信", "Downloading"), order);
    }
}
