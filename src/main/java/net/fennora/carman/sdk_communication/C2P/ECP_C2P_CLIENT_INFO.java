/*
 * Parses the client-info message a car head unit sends, decides whether this phone app may serve
 * that car, and builds the phone's reply. sendInternal decodes the session body as UTF-8 JSON into
 * the fields, with explicit defaults for most absent keys. It then calls verifyFlavorResult, which
 * checks the flavor and channel against the build type, a project-config request or the package
 * table in isFlavorAllowed. On success the object is registered with the parent listener and the
 * car connector, and several values are saved through SpUtil. reportClientInfo fills the encoder
 * with the phone's own description, and getVehicleType may write an inferred productType back into
 * the object.
 */
package net.fennora.carman.sdk_communication.C2P;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.debug.AppUtil;
import app.debug.DebugManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.bridge.ConnectBridge;
import net.fennora.carman.common.CommonConfig;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.SplitMirrorController;
import net.fennora.carman.common.base.VehicleType;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.SdkState;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ProjectConfigUtil;
import net.fennora.carman.utils.PxcUtils;
import net.fennora.carman.utils.RSAUtil;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import phonecontrol.PhoneControlCarManager;

/**
 * Fields keep their initializer values until sendInternal parses a non-empty body. After that,
 * absent keys mostly get an explicit default, while enableDpi and productType are only written
 * when their keys are present.
 */
public class ECP_C2P_CLIENT_INFO extends AbstractCommand {

    /**
     * Raw text of the received body. It is kept so optFlag and toString can read keys that were
     * never copied into fields.
     */
    private String jsonData;
    private String sdkVersion;
    private boolean supportMic;
    private int dpi;
    private String uuid;
    private String huid;
    private String huName;
    private int appCheckLicense;
    private int screenType;
    /**
     * Starts at 1 and becomes 2 only when the car sends screenType 3 or 4, which sendInternal
     * folds back into screenType 1 or 2.
     */
    private int screenMode = 1;
    /**
     * Default speech engine used when the car omits supportSpeechEngine. A received 2002 is
     * lowered to 2001 except on one channel.
     */
    private int speechEngine = 2;
    private int transportType; // 连接方式
    /**
     * Boxed, so it is null until sendInternal reads the required "flavor" key. Integer.MIN_VALUE
     * there bypasses every flavor check in verifyFlavorResult and isFlavorAllowed.
     */
    private Integer flavor;
    private String channel;
    private boolean enableSockServerAuth = false;

    private boolean enableDpi;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenShape {}

    private boolean supportBtCall;
    private String btAddress;
    private String btPin;
    private boolean supportScreenMirroring = true;
    private boolean supportThirdPartyApp = true;
    private boolean supportLandscapeAdaptive = true;
    private boolean disableVr = false;
    private int supportConnect;
    private boolean supportHid;
    private String carBrand;
    private String carModel;
    private String carConfig;
    private String packageName;
    private String versionCode;
    private String versionName;
    private boolean supportRvForAdb = true;
    private boolean supportBtSetting = false;//是否支持车机系统中外接蓝牙设备
    private String pxcVersion;
    private String licenseId;
    private String key;
    private String btName;
    private String wakeupWord;
    private boolean supportTalkie;

    private boolean supportScreenTouch = true;
    private boolean supportOtaUpdate = false;
    private boolean supportBackDesktop = false;
    private boolean supportBackDesktopNew = false;
    private int mirrorMode;

    private int socketTimeoutWifi = -1;//车机支持的socket超时时间
    private int disablePageInRvMap = 0;
    /**
     * Capability bitmask read by the isSupportFunctionBitN getters. When supportFunctionEx is
     * received it is ORed in here, so those getters also see the extended bits.
     */
    private long supportFunction;
    private long supportFunctionEx;
    /**
     * True only when the car sent supportFunctionEx. reportClientInfo then replies with the masked
     * Ex value in place of supportFunction.
     */
    private boolean hasSupportFunctionEx;
    private int bluetoothPolicy;
    private int carMicSupportFeature;

    private boolean supportSyncCorrectTime = false;
    private boolean supportDownloadScreenEvt = false;
    private boolean supportPhoneSignal = false;
    private boolean disableShowCallInfo = false;

    /**
     * 是否支持镜像页面的overlay的触摸（默认为false）
     */
    private boolean supportMirrorOverlayTouch = false;

    private boolean supportFloatMirror = false;
    private boolean supportBtAutoPair;
    private boolean supportMirrorPair;

    /**
     * 车机产品类型，未下发时为-1
     */
    private int productType = -1;

    /**
     * 扩展的车机产品类型
     */
    private int[] productTypeExtend = null;

    private int steeringMode = -1; // 方向盘控制的车辆类型

    public ECP_C2P_CLIENT_INFO(CarmanSdkListener parent) {
        super(parent);
    }

    /**
     * Makes sure the bundled pxc_rv.zip asset exists as a file under FileStorageManager.getRvDir()
     * and returns that file's absolute path. It returns an empty string on x86 ABIs and null when
     * the asset cannot be opened. It also returns null when mkdirs fails.
     */
    public static String getRvPath(Context context) {
        // Only the primary ABI is checked. A device whose first entry starts with "x86" gets ""
        // without the assets being touched.
        if (Build.SUPPORTED_ABIS[0].startsWith("x86")) {
            return "";
        }
        File dstFile = new File(FileStorageManager.getRvDir(), "pxc_rv.zip");
        InputStream is = null;
        long size = 0;
        try {
            is = context.getResources().getAssets().open("pxc_rv.zip");
            // available() on the asset stream is taken as the expected file length for the size
            // comparison below.
            size = is.available();
        } catch (IOException e) {
            L.e("ECP_C2P_CLIENT_INFO", e);
            // Clearing dstFile makes every later step skip, and the method ends by returning null.
            dstFile = null;
        }

        if (dstFile != null) {
            if (!dstFile.exists()) {
                if (!dstFile.mkdirs()) {
                    closeQuietly(is);
                    return null;
                }
            }
        }
        // The asset is re-extracted only when the on-disk length differs from the asset size. For
        // example, a 0-byte destination against a 120000-byte asset triggers a copy, while equal
        // lengths leave the file alone.
        if (null != is && null != dstFile && dstFile.length() != size) {
            L.e("ECP_C2P_CLIENT_INFO", "extract assert to " + dstFile.getAbsoluteFile());
            // The copy runs only when delete reports success. Otherwise nothing is written, but
            // the path is still returned below.
            if (dstFile.delete()) {
                try (OutputStream out = new FileOutputStream(dstFile, false)) {
                    InputStream in = is;
                    // The output stream is closed by try-with-resources, while the asset stream is
                    // closed afterwards by closeQuietly.
                    copyStream(in, out);
                } catch (IOException e) {
                    L.e("ECP_C2P_CLIENT_INFO", e);
                }
            }
        }
        closeQuietly(is);
        if (null != dstFile) {
            // The path is returned even if the copy above failed with an IOException, so callers
            // cannot tell a stale file from a fresh one.
            return dstFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Maps the numeric product type to a VehicleType. Values 0 to 5 each have their own constant,
     * and any other value, including the -1 "not sent" marker, maps to STANDARD.
     */
    private static VehicleType mapProductType(int productType) {
        return productType == 0 ? VehicleType.STANDARD :
                productType == 1 ? VehicleType.DA :
                        productType == 2 ? VehicleType.LIGHT_VEHICLE_ENGINE :
                                productType == 3 ? VehicleType.NI :
                                        productType == 4 ? VehicleType.TWICC :
                                                productType == 5 ? VehicleType.FWNCC :
                                                        VehicleType.STANDARD;
    }

    /**
     * Decides whether the flavor and channel sent by the car may be served by the running app.
     * Early exits come first: a null or Integer.MIN_VALUE flavor, three build-type checks on
     * BuildConfigBridge, and one fixed package all pass, and an empty package name fails. After
     * that, SDK builds consult an allowlist and optional server verification, other builds pass
     * when debuggable, and the remaining cases go through the flavor-to-package switch.
     */
    private static boolean isFlavorAllowed(Integer flavor, String channel) {
        L.d("ECP_C2P_CLIENT_INFO", "checkFlavor flavorInt: " + flavor + " channel: " + channel);
        if (flavor == null) {
            return true;
        }
        if (flavor == Integer.MIN_VALUE) {
            return true;
        }

        // These three build flags accept any flavor before the package name is even read.
        if (BuildConfigBridge.getImpl().isVivo()) {
            return true;
        }

        if (BuildConfigBridge.getImpl().isPipeSdk()) {
            return true;
        }

        if (BuildConfigBridge.getImpl().isMotoTool()) {
            return true;
        }

        String packageName = AppUtil.getPackageName();
        // An empty package name is refused outright, even for flavors that the switch would
        // accept.
        if (packageName.length() == 0) {
            L.e("ECP_C2P_CLIENT_INFO", "checkFlavor packageName is null");
            return false;
        }

        // The flavor is logged in hex without a prefix digit change. For example, flavor 16 prints
        // as "0x10", matching the case labels below.
        L.cd("ECP_C2P_CLIENT_INFO", String.format("checkFlavor() packageName:%s with flavor:0x%s",
                packageName,
                Integer.toHexString(flavor)));

        if ("net.fennora.carman.qr".equals(packageName)) {
            return true;
        }

        // SDK builds pass immediately for packages in CommonConfig.allowedPackages. If server
        // verification is enabled, its answer is final and the switch is never reached. Otherwise
        // they fall through to the switch like other builds.
        if (BuildConfigBridge.getImpl().isSdk()) {
            if (CommonConfig.allowedPackages.contains(packageName)) {
                return true;
            }

            if (BuildConfigBridge.getImpl().verifyFlavorByServer()) {
                L.d("ECP_C2P_CLIENT_INFO", "verifyFlavorByServer");
                return BuildConfigBridge.getImpl().verifyFlavor(flavor, channel);
            }

        } else {
            // debug包自动通过
            if (DebugManager.getInstance().isApplicationDebuggable()) {
                return true;
            }
        }

        // Each flavor value names the package or packages it accepts, compared case-insensitively.
        // For example, flavor 0x2 passes only for its single listed package. A flavor with no
        // case, such as 0x12, falls out of the switch and is refused.
        switch (flavor) {
            case 0x0:
                return "net.fennora.carman".equalsIgnoreCase(packageName);
            case 0x1:
                if ("com.cmcciot.lifanmoto".equalsIgnoreCase(packageName)) {
                    return true;
                }
                // Here the package alone is not enough: the channel must also be "default" or one
                // listed value, compared case-sensitively.
                if ("com.qianjiang.ranyoumotorcycle".equalsIgnoreCase(packageName)
                        && ("default".equals(channel) || "34803".equals(channel))) {
                    return true;
                }
                return "net.fennora.carman.neutral".equalsIgnoreCase(packageName)
                        || "net.fennora.carman.hzsc".equalsIgnoreCase(packageName);
            case 0x2:
                return "net.fennora.carman.wws".equalsIgnoreCase(packageName);
            case 0x3:
                return "net.fennora.carman".equalsIgnoreCase(packageName);
            case 0x4:
                return "net.fennora.carman.wws".equalsIgnoreCase(packageName);

            case 0x10:
                return "net.fennora.carman.gwm".equalsIgnoreCase(packageName);
            case 0x11:
                return "com.oraev.superora".equalsIgnoreCase(packageName);
            case 0x13:
                return "net.easycon.carman.xiaoruipai".equalsIgnoreCase(packageName);
            case 0x14:
                return "com.mideto.android.edrivelight".equalsIgnoreCase(packageName);
            case 0x15:
                return "net.fennora.carman.neutral.dlna".equalsIgnoreCase(packageName);

            case 0x30:
                // This package passes under flavor 0x30 only with one of five channel values.
                // Without a matching channel, it still passes under flavor 0x31.
                if ("net.fennora.motofun.wws".equalsIgnoreCase(packageName)
                        && (TextUtils.equals(channel, "66660005")
                        || TextUtils.equals(channel, "66660002")
                        || TextUtils.equals(channel, "66660008")
                        || TextUtils.equals(channel, "66660011")
                        || TextUtils.equals(channel, "66660014"))) {
                    return true;
                }
                return "net.fennora.carman.motofun".equalsIgnoreCase(packageName);
            case 0x31:
                return "net.fennora.motofun.wws".equalsIgnoreCase(packageName);
            case 0x32:
                if ("com.qianjiang.ranyoumotorcycle".equalsIgnoreCase(packageName)
                        && ("default".equals(channel) || "9975".equals(channel))) {
                    return true;
                }
                return "net.fennora.carman.easyride".equalsIgnoreCase(packageName);
            case 0x33:
                return "net.fennora.easyride.wws".equalsIgnoreCase(packageName);
            case 0x34:
                return "net.fennora.carman.guangyang".equalsIgnoreCase(packageName);

            case 0x10000:
                return "com.lxt.cfmoto".equalsIgnoreCase(packageName)
                        || "com.lxt.cfmoto.dev".equalsIgnoreCase(packageName);
            case 0x10001:
                return "com.cfmoto".equalsIgnoreCase(packageName)
                        || "com.cfmoto.dev".equalsIgnoreCase(packageName);
            case 0x10002:
                return "com.cmcciot.lifanmoto".equalsIgnoreCase(packageName);
            case 0x10003:
                return "com.qianjiang.ranyoumotorcycle".equalsIgnoreCase(packageName);
            case 0x10004:
                return "com.cfmoto.cfmotointernational".equalsIgnoreCase(packageName)
                        || "cfmoto.ridesync".equalsIgnoreCase(packageName);
            case 0x10005:
                return "com.cfmoto.zeeho".equalsIgnoreCase(packageName);
            case 0x10006:
                return "com.caigetuxun.app.gugu".equalsIgnoreCase(packageName);
            case 0x10007:
                return "cn.com.changan.cvim".equalsIgnoreCase(packageName);
            case 0x10008:
                return "com.navinfo.gw".equalsIgnoreCase(packageName);
            case 0x10009:
                return "com.lifan.pfmoto".equalsIgnoreCase(packageName);
            case 0x1000A:
                return "com.gwm.motorcycle".equalsIgnoreCase(packageName);
            case 0x1000B:
                return "com.haojin.liebian".equalsIgnoreCase(packageName);
            case 0x1000C:
                return "com.saicmaxus.maxuslife".equalsIgnoreCase(packageName);
            case 0x1000D:
                return "com.jac.superapp.jhpk".equalsIgnoreCase(packageName);
            case 0x1000E:
                return "com.yadea.smartmotoen".equalsIgnoreCase(packageName);
            case 0x1000F:
                return "com.baicorv.yueyequan_link".equalsIgnoreCase(packageName);
            case 0x10010:
                return "com.bjev.arcfox".equalsIgnoreCase(packageName);
            case 0x10011:
                return "com.segway.orv".equalsIgnoreCase(packageName);
            case 0x10012:
                return "com.jczy.cyclone".equalsIgnoreCase(packageName);
            case 0x10013:
                return "com.zhiche.kovemoto".equalsIgnoreCase(packageName);
            case 0x10014:
                return "com.jczy.senlan".equalsIgnoreCase(packageName);
            case 0x10015:
                return "com.bitech.automotive.teslarear".equalsIgnoreCase(packageName);
            case 0x10016:
                return "com.tayo.msbox".equalsIgnoreCase(packageName);
            case 0x10017:
                return "com.sunao.qm.qm_android".equalsIgnoreCase(packageName);
            case 0x10018:
                return "com.jac.superapp.rfswc".equalsIgnoreCase(packageName);
            case 0x10019:
                return "tayo.com.ZontesIntelligence".equalsIgnoreCase(packageName);

            case 0x10020:
                return "com.gac.nioapp".equalsIgnoreCase(packageName) ||
                        "com.gac.nioapp.pre".equalsIgnoreCase(packageName) ||
                        "com.gac.nioapp.test".equalsIgnoreCase(packageName) ||
                        "com.gac.nioapp.dev".equalsIgnoreCase(packageName);
            case 0x10021:
                return "com.benda.motor".equalsIgnoreCase(packageName);
            case 0x10022:
                return "com.txj.sqzx".equalsIgnoreCase(packageName);

            case 0x10031:
                return "cfmoto.ridesync".equalsIgnoreCase(packageName);
        }

        return false;
    }

    /**
     * String front end for isFlavorAllowed. A null, empty or non-numeric flavor string is allowed.
     * For example, ("3", "") is checked as isFlavorAllowed(3, "default"), and ("abc", "x") returns
     * true after printing the parse error.
     */
    public static boolean isFlavorAllowedByString(String param, String channel) {
        L.d("ECP_C2P_CLIENT_INFO", "checkFlavor() flavorStr: " + param + " channel: " + channel);
        int flavor = 0;
        if (param != null && param.length() > 0) {
            try {
                // The channel default is applied only inside the parse branch, so an empty channel
                // is never checked as-is.
                if (channel == null || channel.length() <= 0) {
                    channel = "default";
                }
                flavor = Integer.parseInt(param);
                return isFlavorAllowed(flavor, channel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty param and after a NumberFormatException, so both cases count as
        // allowed.
        return true;
    }

    /**
     * 检查 ip 地址是否为 p2p 地址
     *
     * @return true : 是
     * false: 不是
     */
    public static boolean isP2pAddress(final String serverIp) {
        // Splits the car's IPv4 address into octets. Only the first three are used below, so the
        // check is a /24-style prefix match.
        String[] ip2 = serverIp.split("\\.");
        List<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception e) {
            L.e("ECP_C2P_CLIENT_INFO", "checkIsP2pAddress " + e);
        }
        // If interface enumeration throws or yields null, the address is treated as not P2P.
        if (networkInterfaces == null) {
            return false;
        }
        for (NetworkInterface networkInterface : networkInterfaces) {
            String interfaceName = networkInterface.getDisplayName();
            // Interfaces without a display name are skipped, because the name is needed both for
            // filtering and for the final "p2p" test.
            if (interfaceName == null || interfaceName.isEmpty()) {
                continue;
            }
            List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
            for (InetAddress inetAddress : inetAddresses) {
                // Only non-loopback, non-wildcard IPv4 addresses are considered. Interfaces whose
                // names mark them as cellular, tunnel, USB, bonding, dummy or vendor-internal are
                // excluded by prefix, and rmnet anywhere in the name is excluded too.
                if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
                        && inetAddress instanceof Inet4Address
                        && !interfaceName.startsWith("oem")
                        && !interfaceName.startsWith("nm_")
                        && !interfaceName.startsWith("qcom_")
                        && !interfaceName.startsWith("dummy")
                        && !interfaceName.startsWith("lo")
                        && !interfaceName.startsWith("ifb")
                        && !interfaceName.startsWith("sit")
                        && !interfaceName.startsWith("usb")
                        && !interfaceName.startsWith("tunl")
                        && !interfaceName.startsWith("bond")
                        && !interfaceName.startsWith("ccmni")
                        && !interfaceName.contains("rmnet")) {
                    if (inetAddress.getHostAddress() == null || inetAddress.getHostAddress().isEmpty()) {
                        continue;
                    }
                    String[] ip1 = inetAddress.getHostAddress().split("\\.");
                    L.d("ECP_C2P_CLIENT_INFO", "checkIsP2pAddress: ip1" + Arrays.asList(ip1) + " ip2" + Arrays.asList(ip2) + " interfaceName:" + interfaceName);
                    if (TextUtils.equals(ip1[0], ip2[0])
                            && TextUtils.equals(ip1[1], ip2[1])
                            && TextUtils.equals(ip1[2], ip2[2])) {
                        return interfaceName.contains("p2p");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies until read returns -1, using a 4096-byte buffer. Neither stream is closed here; the
     * callers own them.
     */
    private static void copyStream(InputStream input, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = input.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * A null stream is ignored, and a failure while closing is only logged.
     */
    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            L.e("ECP_C2P_CLIENT_INFO", e);
        }
    }


    /**
     * Entry point for the received command. It decodes the body, fills the fields and returns the
     * flavor-verification code. A JSONException, including a missing "flavor" key, stores the
     * exception in error and returns -2147483647 before any verification runs.
     */
    @Override
    public int sendInternal() {
        // jsonData is replaced only when the session carries a non-empty body. With an empty body,
        // it keeps its previous value.
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            jsonData = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        if (jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // 日志中不输出密钥和蓝牙配对码
                JSONObject logJson = new JSONObject(jsonData);
                logJson.remove("key");
                logJson.remove("btPin");
                L.cd("ECP_C2P_CLIENT_INFO", "JSONDATA:" + logJson);
                // optString yields an empty string for missing keys, so these string fields become
                // "" rather than null when absent.
                sdkVersion = json.optString("sdkVersion");
                licenseId = json.optString("licenseId");
                pxcVersion = json.optString("pxcVersion");
                key = json.optString("key");
                uuid = json.optString("uuid");
                supportMic = json.optBoolean("supportMic");
                dpi = json.optInt("dpi");
                // Without the key, enableDpi keeps its previous value instead of being reset.
                if (json.has("enableDPI")) {
                    enableDpi = json.optBoolean("enableDPI");
                }

                huid = json.optString("HUID");
                huName = json.optString("HUName");
                channel = json.optString("channel");
                carBrand = json.optString("carBrand");
                carModel = json.optString("carModel");
                carConfig = json.optString("carConfig");
                appCheckLicense = json.optInt("appCheckLicense");
                // screenType defaults to 1 when absent. The chain below then normalizes it:
                // channel "13934" forces type 2 and mode 1, type 3 becomes type 1 with mode 2,
                // type 4 becomes type 2 with mode 2, and anything else keeps its type with mode 1.
                if (json.has("screenType")) {
                    screenType = json.optInt("screenType");
                } else {
                    screenType = 1;
                }
                if ("13934".equals(channel)) {
                    screenType = 2;
                    screenMode = 1;
                } else if (screenType == 3) {
                    screenType = 1;
                    screenMode = 2;
                } else if (screenType == 4) {
                    screenType = 2;
                    screenMode = 2;
                } else {
                    screenMode = 1;
                }
                packageName = json.optString("package_name");
                versionCode = json.optString("version_code");
                versionName = json.optString("version_name");
                transportType = json.optInt("transportType"); // 连接方式
                // A Wi-Fi transport (2) is refined to 6 when the connector's peer address lies on
                // a local P2P interface. A null peer address or empty host leaves it at 2.
                if (transportType == 2) {
                    InetAddress carIp = PxcManager.getInstance(this.context).getCarConnector().getPeerAddress();
                    if (carIp != null && !TextUtils.isEmpty(carIp.getHostAddress())) {
                        if (isP2pAddress(carIp.getHostAddress())) {
                            transportType = 6; // p2p连接
                        }
                        L.d("ECP_C2P_CLIENT_INFO", "mTransportType:" + transportType);

                    }
                }
                // getInt, unlike the opt calls, throws when "flavor" is missing or not a number.
                // That sends the whole parse to the JSONException return.
                flavor = json.getInt("flavor");
                supportBtCall = json.optBoolean("supportBTCall");
                json.optBoolean("naviStatus");// 过时的字段
                btAddress = json.optString("btAddress");
                btName = json.optString("btName");
                btPin = json.optString("btPin");

                // The stored preference encodes three states: 1 for an explicit true, 2 for an
                // explicit false, and 0 for an absent key. The field itself still defaults to true
                // when the key is absent.
                if (json.has("supportScreenMirroring")) {
                    supportScreenMirroring = json.optBoolean("supportScreenMirroring");
                    SpUtil.put(this.context, "support_screen_mirroring", supportScreenMirroring ? 1 : 2);
                } else {
                    SpUtil.put(this.context, "support_screen_mirroring", 0);
                    supportScreenMirroring = true;
                }

                if (json.has("supportThirdPartyApp")) {
                    supportThirdPartyApp = json.optBoolean("supportThirdPartyApp");
                } else {
                    supportThirdPartyApp = true;
                }

                if (json.has("supportLandscapeAdaptive")) {
                    supportLandscapeAdaptive = json.optBoolean("supportLandscapeAdaptive");
                } else {
                    supportLandscapeAdaptive = true;
                }

                if (json.has("disableVR")) {
                    disableVr = json.optBoolean("disableVR");
                } else {
                    disableVr = false;
                }

                if (json.has("supportRVForAdb")) {
                    supportRvForAdb = json.optBoolean("supportRVForAdb");
                } else {
                    supportRvForAdb = true;
                }
                if (json.has("supportBTSetting")) {
                    supportBtSetting = json.optBoolean("supportBTSetting");
                } else {
                    supportBtSetting = false;
                }

                if (json.has("supportScreenTouch")) {
                    supportScreenTouch = json.optBoolean("supportScreenTouch");
                } else {
                    supportScreenTouch = true;
                }

                if (json.has("supportOTAUpdate")) {
                    supportOtaUpdate = json.optBoolean("supportOTAUpdate");
                } else {
                    supportOtaUpdate = false;
                }

                if (json.has("mirrorMode")) {
                    mirrorMode = json.optInt("mirrorMode");
                } else {
                    mirrorMode = 0;
                }

                // An absent supportConnect takes CarConnection's default value. That value is also
                // subject to the Wi-Fi Direct check further down.
                if (json.has("supportConnect")) {
                    supportConnect = json.optInt("supportConnect");
                } else {
                    supportConnect = CarConnection.getSupportConnect();
                }

                if (json.has("supportHID")) {
                    supportHid = json.optBoolean("supportHID");
                } else {
                    supportHid = false;
                }

                if (json.has("supportBackDesktop")) {
                    supportBackDesktop = json.optBoolean("supportBackDesktop");
                } else {
                    supportBackDesktop = false;
                }

                if (json.has("supportBackDesktopNew")) {
                    supportBackDesktopNew = json.optBoolean("supportBackDesktopNew");
                } else {
                    supportBackDesktopNew = false;
                }

                if (json.has("socketTimeoutPeriodWifi")) {
                    socketTimeoutWifi = json.optInt("socketTimeoutPeriodWifi", -1);
                } else {
                    socketTimeoutWifi = -1;
                }

                if (json.has("disablePageInRVMap")) {
                    disablePageInRvMap = json.optInt("disablePageInRVMap", 0);
                } else {
                    disablePageInRvMap = 0;
                }

                if (json.has("bluetoothPolicy")) {
                    bluetoothPolicy = json.optInt("bluetoothPolicy");
                } else {
                    bluetoothPolicy = 0;
                }

                // The base mask comes from the car or from CarConnection.getSupportFunction(). The
                // extension is then ORed in; for example, base 0x1 with Ex 0x8000 gives 0x8001, so
                // isSupportFunctionBit15 becomes true.
                if (json.has("supportFunction")) {
                    supportFunction = json.optLong("supportFunction");
                } else {
                    supportFunction = CarConnection.getSupportFunction();
                }
                if (json.has("supportFunctionEx")) {
                    supportFunctionEx = json.optLong("supportFunctionEx");
                    hasSupportFunctionEx = true;
                    supportFunction |= supportFunctionEx;
                }

                if (json.has("carMicSupportFeature")) {
                    carMicSupportFeature = json.optInt("carMicSupportFeature");
                } else {
                    carMicSupportFeature = 0;
                }

                // A present but empty or non-array productTypeExtend counts the same as an absent
                // one. Non-integer entries become 0 through optInt.
                if (json.has("productTypeExtend")) {
                    JSONArray jsonArray = json.optJSONArray("productTypeExtend");
                    if (jsonArray != null && 0 != jsonArray.length()) {
                        productTypeExtend = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            productTypeExtend[i] = jsonArray.optInt(i);
                        }
                    } else {
                        productTypeExtend = null;
                    }
                } else {
                    productTypeExtend = null;
                }

                // productType is read only when there is no extended list. Otherwise it keeps its
                // earlier value, which is -1 on a fresh object.
                if (productTypeExtend == null) {
                    if (json.has("productType")) {
                        productType = json.optInt("productType");
                    } else {
                        productType = -1;
                    }
                }

                // Bit 3 (value 8) of supportConnect records Wi-Fi Direct support in preferences.
                // This code only ever sets the flag and never clears it.
                if ((this.supportConnect & 8) == 8) {
                    L.i("ECP_C2P_CLIENT_INFO", "support wifi direct");
                    SpUtil.put(context, "wifi_direct_support", Boolean.TRUE);
                }
                if (json.has("wakeupWord")) {
                    this.wakeupWord = json.optString("wakeupWord");
                } else {
                    this.wakeupWord = null;
                }
                if (json.has("supportTalkie")) {
                    this.supportTalkie = json.optBoolean("supportTalkie");
                } else {
                    this.supportTalkie = true;
                }

                if (json.has("supportSpeechEngine")) {
                    this.speechEngine = json.optInt("supportSpeechEngine");
                } else {
                    this.speechEngine = 2;
                }
                // Engine 2002 is kept only for channel "16206". Every other channel is lowered to
                // 2001.
                if (speechEngine == 2002) {
                    if (TextUtils.equals(channel, "16206")) {
                        L.d("ECP_C2P_CLIENT_INFO", "XF06 support ECP_SPEECH_ENGINE_IFY_PRO");
                    } else {
                        this.speechEngine = 2001;
                    }
                }

                if (json.has("supportSyncCorrectTime")) {
                    supportSyncCorrectTime = json.optBoolean("supportSyncCorrectTime");
                } else {
                    supportSyncCorrectTime = false;
                }

                if (json.has("supportDownloadScreenEvt")) {
                    supportDownloadScreenEvt = json.optBoolean("supportDownloadScreenEvt");
                } else {
                    supportDownloadScreenEvt = false;
                }
                if (json.has("supportPhoneSignal")) {
                    supportPhoneSignal = json.optBoolean("supportPhoneSignal");
                } else {
                    supportPhoneSignal = false;
                }

                if (json.has("disableShowCallInfo")) {
                    disableShowCallInfo = json.optBoolean("disableShowCallInfo");
                } else {
                    disableShowCallInfo = false;
                }

                if (json.has("enableSockServerAuth")) {
                    enableSockServerAuth = json.optBoolean("enableSockServerAuth");
                } else {
                    enableSockServerAuth = false;
                }

                if (json.has("supportMirrorOverlayTouch")) {
                    supportMirrorOverlayTouch = json.optBoolean("supportMirrorOverlayTouch");
                } else {
                    supportMirrorOverlayTouch = false;
                }

                // These three flags default to false through optBoolean, without a has() check.
                supportFloatMirror = json.optBoolean("supportFloatMirror");
                supportBtAutoPair = json.optBoolean("supportBTAutoPair");
                supportMirrorPair = json.optBoolean("supportMirrorPair");

                if (json.has("steeringMode")) {
                    steeringMode = json.optInt("steeringMode");
                } else {
                    steeringMode = -1;
                }
            } catch (JSONException e) {
                L.e("ECP_C2P_CLIENT_INFO", e);
                error = e;
                return -2147483647;
            }
        } else {
            // With no body text, only wakeupWord is reset. Every other field keeps its earlier
            // value before verification runs.
            this.wakeupWord = null;
        }
        // Verification runs only after a successful parse or an empty body. It uses the flavor and
        // channel fields as they now stand.
        return this.verifyFlavorResult();
    }

    /**
     * Returns the success or failure outcome, or -2147483643 when the isPipeSdk project config
     * answers neither ALLOW nor REFUSE. Its order mirrors isFlavorAllowed: the MIN_VALUE flavor
     * and the first two build checks are handled here before the package table is consulted.
     */
    private int verifyFlavorResult() {
        if (flavor == Integer.MIN_VALUE) {
            return onFlavorVerifySuccess();
        }

        if (BuildConfigBridge.getImpl().isVivo()) {
            return onFlavorVerifySuccess();
        }

        if (BuildConfigBridge.getImpl().isPipeSdk()) {
            // isPipeSdk builds do not use the package table. Acceptance depends only on the
            // ConfigStatus that ProjectConfigUtil returns for this channel and flavor.
            ProjectConfigUtil.ConfigStatus configStatus = ProjectConfigUtil.getInstance().requestConfig(channel, flavor);
            L.cd("ECP_C2P_CLIENT_INFO", "mChannel:" + channel + ", mFlavor:" + flavor +", status:" + configStatus);
            if (configStatus == ProjectConfigUtil.ConfigStatus.ALLOW) {
                return onFlavorVerifySuccess();
            } else if (configStatus == ProjectConfigUtil.ConfigStatus.REFUSE) {
                return onFlavorVerifyFailed();
            } else {
                return -2147483643;
            }
        }

        if (isFlavorAllowed(flavor, channel)) {
            return onFlavorVerifySuccess();
        }
        return onFlavorVerifyFailed();
    }

    /**
     * Tells the parent listener the channel and flavor were refused, blocks the calling thread for
     * one second, then returns -2147483642. An interrupt during the sleep is only printed and does
     * not change the result.
     */
    private int onFlavorVerifyFailed() {
        L.cd("ECP_C2P_CLIENT_INFO", "verifyFlavorFailure: ");
        parent.onFlavorRefused(channel, flavor);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -2147483642;
    }

    /**
     * Registers this client and returns parent.addClient's result. All persisting and connector
     * setup below happens only when that result is 0.
     */
    private int onFlavorVerifySuccess() {
        L.cd("ECP_C2P_CLIENT_INFO", "verifyFlavorSuccess: ");
        SplitMirrorController splitMirrorController = SplitMirrorManager.getInstance();
        // Overlay support is pushed before addClient, using bit 15 of supportFunction, the first
        // product type, and whether screenType is 1. This happens only when the controller
        // instance is a SplitMirrorManager.
        if (splitMirrorController instanceof SplitMirrorManager) {
            ((SplitMirrorManager) splitMirrorController).setClientSupportOverlay(isSupportFunctionBit15(), getProductTypeAt(0), this.screenType == 1);
        }
        int result = parent.addClient(this);
        if (result == 0) {
            ChannelUtil.initLinkChannel(context, getChannel());
            SpUtil.put(context, "support_ota", isSupportOtaUpdate());
            SpUtil.put(context, "sp_flavor", flavor);
            SpUtil.put(context, "transportType", transportType);
            SpUtil.setCarHuid(context, huid);
            CarConnection carConnection = PxcManager.getInstance(context).getCarConnector();
            // setClientInfo runs before inferProjectionScreenType, so the connector already holds
            // this object when the screen type is inferred.
            carConnection.setClientInfo(this);
            carConnection.inferProjectionScreenType();
            SpUtil.putSupportFunction(supportFunction);
            parent.updateClient(this);
            // Transport 0 and 1 count as USB. Every other value, including 2 and 6, is reported to
            // ConnectBridge as a non-USB connection.
            boolean isUsb = transportType == 1 || transportType == 0;
            ConnectBridge.getImpl().onConnectSuccess(!isUsb);
            PxcManager.getInstance(context).setPxcType(1);
            // Saves the peer address together with the possibly P2P-refined transportType, so 6 is
            // stored rather than 2 for a P2P link.
            PxcUtils.saveRemoteAddress(PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getPeerAddress(), transportType);
        }
        return result;
    }

    public int getDisablePageInRvMap() {
        return disablePageInRvMap;
    }

    /**
     * Position 1 always returns 3, whatever the car sent. Other positions index productTypeExtend
     * when it covers them, and otherwise fall back to productType. For example, with [0, 4]: pos 0
     * gives 0, pos 1 gives 3, and pos 2 gives productType.
     */
    public int getProductTypeAt(int pos) {
        if (pos == 1) {
            return 3;
        } else if (this.productTypeExtend != null) {
            if (pos >= 0 && pos < this.productTypeExtend.length) {
                return this.productTypeExtend[pos];
            } else {
                return this.productType;
            }
        } else {
            return this.productType;
        }
    }

    /**
     * The car's displays: one product type each in productTypeExtend, else one.
     */
    public int getDisplayCount() {
        return productTypeExtend != null ? productTypeExtend.length : 1;
    }

    public boolean isSupportLandscapeAdaptive() {
        return supportLandscapeAdaptive;
    }

    /**
     * A flag of the client info by its name; false when the car does not send it.
     */
    public boolean optFlag(String name) {
        // The stored body text is parsed again on every call. A null jsonData or invalid JSON
        // yields false.
        try {
            return jsonData != null && new JSONObject(jsonData).optBoolean(name);
        } catch (JSONException e) {
            return false;
        }
    }

    /** The car asks to be restarted after the phone refused its screen capture (flag restartRequired). */
    public boolean isRestartRequired() {
        return optFlag("restartRequired");
    }

    public String getHuid() {
        return huid;
    }

    public String getHuName() {
        return huName;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public String getPxcVersion() {
        return pxcVersion;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getSocketTimeoutWifi() {
        return socketTimeoutWifi;
    }

    public int getSteeringMode() {
        return steeringMode;
    }

    public int getSupportConnect() {
        return supportConnect;
    }

    public int getSpeechEngine() {
        return speechEngine;
    }

    public int getTransportType() {
        return transportType;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Unboxes flavor, so it assumes the required flavor key was parsed. It is true only for
     * flavors 0 to 4.
     */
    public boolean isSupportedFlavor() {
        return flavor == 0 || flavor == 1 || flavor == 2 || flavor == 4 || flavor == 3;
    }

    public boolean isDisableShowCallInfo() {
        return disableShowCallInfo;
    }

    public boolean isFlavor3() {
        return flavor == 3;
    }

    /**
     * 除三方应用外支持投屏模式
     *
     * @return 是否可用
     */
    public boolean isScreenMirrorAvailable() {
        // All three conditions must hold: mirroring is supported, third-party apps are supported
        // or the build isStand, and landscape adaptive is on.
        return supportScreenMirroring && (supportThirdPartyApp || BuildConfigBridge.getImpl().isStand()) && supportLandscapeAdaptive;
    }

    @Override
    public int getCmdId() {
        return 65552;
    }

    public boolean isEnableDpi() {
        return enableDpi;
    }

    public boolean isEnableSockServerAuth() {
        return enableSockServerAuth;
    }

    /**
     * Direct mirroring available on the phone always rules out the overlay. Otherwise the same
     * third-party-app or isStand rule as isScreenMirrorAvailable applies, together with
     * supportScreenMirroring, but without the landscape check.
     */
    public boolean isOverlayAllowed() {
        if (MediaProjectService.getInstance().canUseDirectMirror()) {
            return false;
        }
        return (supportThirdPartyApp || BuildConfigBridge.getImpl().isStand()) && supportScreenMirroring;
    }

    /**
     * Uses the first extended product type when the list exists. Otherwise, a missing productType
     * (-1) is inferred once and written back to the field, which also changes what
     * getProductTypeAt returns later.
     */
    public VehicleType getVehicleType() {
        if (productTypeExtend != null && productTypeExtend.length != 0) {
            return mapProductType(productTypeExtend[0]);
        }
        if (productType == -1) {
            String channelId = getChannel();
            // Type 0 (STANDARD) is inferred only when the channel is neither of two listed values,
            // touch is supported, and mirrorMode is not 1. Any of those failing gives 3, which
            // maps to VehicleType.NI.
            if (!"18303".equalsIgnoreCase(channelId) && !"21304".equalsIgnoreCase(channelId)
                    && isSupportScreenTouch() && getMirrorMode() != 1) {
                productType = 0;
            } else {
                productType = 3;
            }
        }
        return mapProductType(productType);
    }

    /**
     * True only for a three-part numeric version strictly above 1.0.2. For example, "1.0.3" gives
     * true, while "1.0.2" and "1.1" give false.
     */
    public boolean isPxcVersionAbove102() {
        return isVersionGreater(this.pxcVersion, "1.0.2");
    }

    public boolean isSupportBackDesktop() {
        return supportBackDesktop;
    }

    public boolean isSupportBackDesktopNew() {
        return supportBackDesktopNew;
    }

    public boolean isSupportBtCall() {
        return supportBtCall;
    }

    public boolean isSupportBtSetting() {
        return supportBtSetting;
    }

    public boolean isSupportDownloadScreenEvt() {
        return supportDownloadScreenEvt;
    }

    /**
     * Each isSupportFunctionBitN getter masks one bit of the combined supportFunction and Ex
     * value. The int shift 0B1 << n is widened to long before the AND, which is exact for bits
     * below 31.
     */
    public boolean isSupportFunctionBit0() {
        return (supportFunction & 0B1) == 1L;
    }

    public boolean isSupportFunctionBit10() {
        return (supportFunction & 0B1 << 10) == 1L << 10;
    }

    public boolean isSupportFunctionBit11() {
        return (supportFunction & 0B1 << 11) == 1L << 11;
    }

    public boolean isSupportFunctionBit14() {
        return (supportFunction & 0B1 << 14) == 1L << 14;
    }

    public boolean isSupportFunctionBit8() {
        return (supportFunction & 0B1 << 8) == 1L << 8;
    }

    public boolean isSupportFunctionBit23() {
        return (supportFunction & 0B1 << 23) == 1L << 23;
    }

    public boolean isSupportFloatMirror() {
        return supportFloatMirror;
    }

    public boolean isSupportBtAutoPair() {
        return supportBtAutoPair;
    }

    public boolean isSupportMirrorPair() {
        return supportMirrorPair;
    }

    public String getBtName() {
        return btName;
    }

    public boolean isSupportFunctionBit18() {
        return (supportFunction & 0B1 << 18) == 1L << 18;
    }

    public boolean isSupportFunctionBit19() {
        return (supportFunction & 0B1 << 19) == 1L << 19;
    }

    public boolean isSupportFunctionBit24() {
        return (supportFunction & 0B1 << 24) == 1L << 24;
    }

    public boolean isSupportFunctionBit3() {
        return (supportFunction & 0B1 << 3) == 1L << 3;
    }

    /**
     * Bit 31 needs a long shift. An int 1 << 31 is negative and would sign-extend into the upper
     * 32 bits of the mask.
     */
    public boolean isSupportFunctionBit31() {
        return (supportFunction & 1L << 31) == 1L << 31;
    }

    public boolean isSupportFunctionBit4() {
        return (supportFunction & 0B1 << 4) == 1L << 4;
    }

    public boolean isSupportHid() {
        return supportHid;
    }

    public boolean isSupportOtaUpdate() {
        return supportOtaUpdate;
    }

    public boolean isSupportScreenMirroring() {
        return supportScreenMirroring;
    }

    public boolean isSupportScreenTouch() {
        return supportScreenTouch;
    }

    public boolean isSupportSyncCorrectTime() {
        return supportSyncCorrectTime;
    }

    public boolean isWifiTransport() {
        return transportType == 2 || transportType == 6;
    }

    /**
     * Bit 15 is what onFlavorVerifySuccess passes to SplitMirrorManager as overlay support.
     */
    private boolean isSupportFunctionBit15() {
        return (supportFunction & 0B1 << 15) == 1L << 15;
    }

    /**
     * Keeps the low 32 bits except bits 5 and 22. ~(1 << 22) & ~(1 << 5) & 0xFFFFFFFF equals
     * 0xFFBFFFDF, so an Ex value of 0xFFFFFFFF is reported as 0xFFBFFFDF.
     */
    public static long getSupportFunctionExMask() {
        return ~((long) 0x01 << 22) & ~((long) 0x01 << 5) & 0xFFFFFFFFL;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public int getBluetoothPolicy() {
        return bluetoothPolicy;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarConfig() {
        return carConfig;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public int getDpi() {
        return dpi;
    }


    @Override
    public String toString() {
        return super.toString() + "\n" + jsonData;
    }


    /**
     * Builds the phone-info reply into the encoder body, letting map entries add or override keys.
     * It also keeps the car-sent version info in a private file. Before that, it reflectively
     * calls PhoneControlCarManager.handleChannel on SdkState's state with the channel and bit 10;
     * any reflection failure is only logged.
     */
    public void reportClientInfo(Map map) {
        try {
            final Method method = PhoneControlCarManager.class.getDeclaredMethod("handleChannel",String.class,boolean.class);
            method.setAccessible(true);
            method.invoke(SdkState.getState(),channel,isSupportFunctionBit10());
        } catch (Exception e) {
            L.e("ECP_C2P_CLIENT_INFO", e);
        }

        JSONObject json = new JSONObject();
        try {
            // The reply always advertises pxcVersion "1.0.2", regardless of the pxcVersion the car
            // sent.
            json.put("pxcVersion", "1.0.2");

            String uuid = AppUtil.getImei(context);

            json.put("phoneUUID", uuid);
            json.put("phoneBrand", Build.BRAND);
            json.put("phoneModel", Build.MODEL);
            json.put("phoneOsVersion", Integer.toString(Build.VERSION.SDK_INT));
            json.put("phoneOs", AppUtil.getOsName());
            json.put("package", AppUtil.getPackageName());
            json.put("versionCode", AppUtil.getVersionCode());
            json.put("token", PxcManager.connectStatus);
            String publicKeyStr = RSAUtil.getPublicKey(context);
            json.put("pubkey", publicKeyStr);
            json.put("encryptedHUID", RSAUtil.encryptHUID(context, huid));
            json.put("bluetoothName", BluetoothUtil.getBlueToothAdapterName());
            json.put("supportH264IFrame", true);
            // Exactly one of supportFunction or supportFunctionEx is sent, chosen by
            // hasSupportFunctionEx. Either one is skipped when the map already supplies that key.
            if ((map == null || !map.containsKey("supportFunction")) && !this.hasSupportFunctionEx) {
                json.put("supportFunction", this.supportFunction);
            }


            if ((map == null || !map.containsKey("supportFunctionEx")) && this.hasSupportFunctionEx) {
                // Bits 5 and 22 of the car's Ex value are cleared in the echo. For example, an Ex
                // of 0x400021 is sent back as 0x1.
                json.put("supportFunctionEx", getSupportFunctionExMask() & this.supportFunctionEx);
            }

            json.put("appVersionFingerPrint", AppUtil.getUserAgent(context));
            // The extracted rv archive path is added only for transport type 0.
            if (transportType == 0) {
                json.put("rvPath", getRvPath(context));
            }
            // The stored switch defaults to -1, in which case haveSysScreenInSetting is omitted.
            // Stored values 0 and 1 send false and true.
            int rvAdb = SpUtil.getInt(AppContext.getApplication(), "client_settings_switch_adb-switch", -1);
            if (rvAdb == 0 || rvAdb == 1) {
                json.put("haveSysScreenInSetting", rvAdb == 1);
            }
            // Map entries are written last, so they replace any earlier key of the same name.
            // Entries with a null or empty key or a null value are skipped.
            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> item = it.next();
                    String key = item.getKey();
                    Object value = item.getValue();
                    if (key != null && key.length() > 0 && value != null) {
                        json.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            L.e("ECP_C2P_CLIENT_INFO", e);
        }

        // The body is set even when a JSONException stopped filling early, so the reply then holds
        // only the keys added before the failure.
        encoder.setBody(json.toString().getBytes());
        L.d("ECP_C2P_CLIENT_INFO", "reply:" + json);
        File dir = context.getDir("my-bins", Context.MODE_PRIVATE);
        String bankPath = dir.getAbsolutePath();
        File file = new File(bankPath + "/net_fennora_update_5.0.json");
        // A non-empty version_code from the car rewrites the private update file with version,
        // package and channel. Without one, any existing file is deleted. If building that JSON
        // fails, strJson stays null and writeToFile writes nothing.
        if (!TextUtils.isEmpty(versionCode)) {
            JSONObject newJson = new JSONObject();
            String strJson = null;
            try {
                newJson.put("version_code", versionCode);
                newJson.put("version_name", versionName);
                newJson.put("package_name", packageName);
                newJson.put("channel", channel);
                strJson = newJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            writeToFile(file, strJson, false);
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes content to target, replacing the file or appending after a "##divider##" marker. Null
     * content is a no-op. Write errors are logged, and errors while closing are ignored.
     */
    public static void writeToFile(File target, String content, boolean append) {
        if (content == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(target, append);
            if (append) {
                fileOutputStream.write("##divider##".getBytes());
            }
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            L.e("ECP_C2P_CLIENT_INFO", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Compares two dotted versions part by part as integers, returning true only when the first is
     * strictly greater. Null, empty or non-three-part inputs give false. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException to the caller. For example, "1.0.10" against
     * "1.0.2" is true because 10 > 2 numerically.
     */
    public boolean isVersionGreater(String pxcVersion, String pxcVersion2) {
        if (pxcVersion == null || pxcVersion.length() == 0 || pxcVersion2 == null || pxcVersion2.length() == 0) {
            return false;
        }
        String[] pxcArray = pxcVersion.split("\\.");
        String[] pxcArray2 = pxcVersion2.split("\\.");
        if (pxcArray.length != 3 || pxcArray2.length != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            int version = Integer.parseInt(pxcArray[i]);
            int version2 = Integer.parseInt(pxcArray2[i]);
            if (version > version2) {
                return true;
            }
            if (version < version2) {
                return false;
            }
        }
        return false;
    }
}
