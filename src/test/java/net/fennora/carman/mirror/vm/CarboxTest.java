package net.fennora.carman.mirror.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.BackgroundStartActivity;
import net.fennora.carman.bridge.CarboxBridge;
import net.fennora.carman.bridge.CarboxBridgeInterface;
import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.bridge.VM2BridgeInterface;

/** The second twin space's engine (the carbox, a plug-in): an app removed from the phone leaves it too, and its call for the app brings the app to the front. */
@RunWith(RobolectricTestRunner.class)
public class CarboxTest {

    @Test
    public void thePhonesRemovalsAndTheEnginesCallsReachTheTwinSpace() throws Exception {
        List<String> asked = new ArrayList<>();
        VM2Bridge.ActionCallback[] engineCallback = new VM2Bridge.ActionCallback[1];
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        Field vm2 = VM2Bridge.class.getDeclaredField("sInstance");
        vm2.setAccessible(true);
        vm2.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VM2BridgeInterface.class}, (proxy, method, args) -> {
            asked.add(method.getName() + " " + (args == null ? "" : args[0]));
            return method.getName().equals("getInstalledPackageList") ? List.of(maps) : null;
        }));
        Field carbox = CarboxBridge.class.getDeclaredField("mImpl");
        carbox.setAccessible(true);
        carbox.set(CarboxBridge.getImpl(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CarboxBridgeInterface.class}, (proxy, method, args) -> {
            if (method.getName().equals("setActionCallback")) engineCallback[0] = (VM2Bridge.ActionCallback) args[0];
            return null;
        }));
        VM2RomPresenter presenter = VM2RomPresenter.INSTANCE;

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.toString(), asked.contains("uninstallApp com.example.maps"));

        engineCallback[0].requestCallerAppBackToForeground();
        assertEquals(BackgroundStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
