package net.fennora.carman.bridge;

import net.fennora.carman.utils.Config;

/**
 * What the build is: its flavor, its hash, and the features that the flavor switches on.
 * BuildConfigBridge answers with fixed fallbacks when no BuildConfigBridgeImpl is present.
 */
public interface BuildConfigBridgeInterface {

    boolean isSdk();

    boolean isPipeSdk();

    boolean isVivo();

    boolean isStand();

    boolean isNeutral();

    boolean isMotorGy();

    boolean isMotoTool();

    boolean isMotoOrEasyRide();

    boolean isLHU();

    boolean isFord();

    boolean isCPlus();

    boolean isPxcFloatMirror();

    boolean supportTrueMirrorMode();

    boolean supportFrontMirror();

    boolean isOnlySupportMirror();

    boolean support5_0EC();

    boolean isSdkSupportStandardBluetoothEc();

    boolean getSdkSupportThirdApp();

    int getSdkSupportConnect(int defaultValue);

    int getSdkSupportFunction(int defaultValue);

    boolean verifyFlavorByServer();

    boolean verifyFlavor(Integer flavor, String channel);

    String getBuildHash();

    String getBuildFlavor();

    String getXProject();

    String getHttpPassword();

    Config.Environment getEnvironment();

    void runOnConnectDevicePermissionGrant(Runnable runnable);

    void runOnP2PScanPermissionGrant(Runnable runnable);
}
