package net.fennora.carman.bridge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.motofun.BuildConfig;

/**
 * Found by name from BuildConfigBridge. The app's BuildConfig names its flavor; each is* check
 * reads a brand out of that name (this app is "_motoEasyride"). The SDK builds' settings don't
 * apply to the app: its SDK values are the given defaults.
 */
public class BuildConfigBridgeImpl implements BuildConfigBridgeInterface {
    private static final String TAG = "BuildConfigBridgeImpl";

    private static boolean flavorHas(String name) {
        return BuildConfig.FLAVOR.toLowerCase().contains(name.toLowerCase());
    }

    @Override
    public boolean isSdk() {
        return flavorHas("sdk");
    }

    @Override
    public boolean isPipeSdk() {
        return flavorHas("pipe");
    }

    @Override
    public boolean isVivo() {
        return flavorHas("vivo");
    }

    @Override
    public boolean isStand() {
        return flavorHas("stand");
    }

    @Override
    public boolean isNeutral() {
        return flavorHas("neutral");
    }

    @Override
    public boolean isMotorGy() {
        return flavorHas("motorgy");
    }

    @Override
    public boolean isMotoTool() {
        return flavorHas("mototool");
    }

    @Override
    public boolean isMotoOrEasyRide() {
        return flavorHas("moto") || flavorHas("easyride");
    }

    @Override
    public boolean isLHU() {
        return flavorHas("lhu");
    }

    @Override
    public boolean isFord() {
        return flavorHas("ford");
    }

    @Override
    public boolean isCPlus() {
        return flavorHas("cplus");
    }

    @Override
    public boolean isPxcFloatMirror() {
        return false;
    }

    @Override
    public boolean supportTrueMirrorMode() {
        return false;
    }

    @Override
    public boolean supportFrontMirror() {
        return false;
    }

    @Override
    public boolean isOnlySupportMirror() {
        return false;
    }

    /**
     * The link library of this build is 5.x (net.fennora.carman.ec.BuildConfig), which speaks the
     * 5.0 protocol.
     */
    @Override
    public boolean support5_0EC() {
        return net.fennora.carman.ec.BuildConfig.VERSION_NAME.compareTo("5.0") >= 0;
    }

    @Override
    public boolean isSdkSupportStandardBluetoothEc() {
        return false;
    }

    @Override
    public boolean getSdkSupportThirdApp() {
        return false;
    }

    @Override
    public int getSdkSupportConnect(int defaultValue) {
        return defaultValue;
    }

    @Override
    public int getSdkSupportFunction(int defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean verifyFlavorByServer() {
        return false;
    }

    /**
     * Only asked when verifyFlavorByServer is true; the app has no flavor server, so nothing passes.
     */
    @Override
    public boolean verifyFlavor(Integer flavor, String channel) {
        return false;
    }

    @Override
    public String getBuildHash() {
        return BuildConfig.TINKER_ID;
    }

    @Override
    public String getBuildFlavor() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public String getXProject() {
        return "";
    }

    /**
     * The request signer's secret: a placeholder, as the other signers use it.
     */
    @Override
    public String getHttpPassword() {
        return "abc123";
    }

    /**
     * The servers of the environment chosen in the debug settings (Config names them).
     */
    @Override
    public Config.Environment getEnvironment() {
        return Config.get().getEnvironment();
    }

    @Override
    public void runOnConnectDevicePermissionGrant(Runnable runnable) {
        runIfGranted(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : null, runnable);
    }

    @Override
    public void runOnP2PScanPermissionGrant(Runnable runnable) {
        runIfGranted(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.NEARBY_WIFI_DEVICES
                : Manifest.permission.ACCESS_FINE_LOCATION, runnable);
    }

    private static void runIfGranted(String permission, Runnable runnable) {
        if (permission == null || AppContext.getApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            runnable.run();
        } else {
            L.e(TAG, "skip, not granted: " + permission);
        }
    }
}
