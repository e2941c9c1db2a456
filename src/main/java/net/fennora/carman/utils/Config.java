package net.fennora.carman.utils;

import android.app.Application;
import android.content.Context;

import app.debug.EnvironmentType;

/**
 * What this build of the app is (its flavor) and which servers it talks to.
 *
 * The server addresses are the release's placeholders. The system property "motofun.server"
 * (e.g. "http://127.0.0.1:8080") points every one of them at that address instead, for a stand-in
 * server on this machine.
 */
public class Config {
    public static final String SERVER_PROPERTY = "motofun.server";

    private static final String FLAVOR = net.fennora.motofun.BuildConfig.FLAVOR;
    private static final String FLAVOR_MOTO = "_moto";
    private static final String FLAVOR_MOTO_EASYRIDE = "_motoEasyride";
    private static final String FLAVOR_MOTO_BETA = "_motoBeta";
    private static final String FLAVOR_STANDARD = "_standard";
    private static final String FLAVOR_FULL = "_full";
    private static final String FLAVOR_SDK = "_sdk";

    private static volatile Config sInstance;

    private Application application;
    private String appId;
    private String wxAppId;

    public static Config get() {
        if (sInstance == null) {
            synchronized (Config.class) {
                if (sInstance == null) {
                    sInstance = new Config();
                }
            }
        }
        return sInstance;
    }

    /** Keeps the application and the ids that the SDK was started with. */
    public static void preInit(Application app, String appId, String wxAppId) {
        Config config = get();
        config.application = app;
        config.appId = appId;
        config.wxAppId = wxAppId;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public static String getFlavor() {
        return FLAVOR;
    }

    public static boolean isMoto() {
        return FLAVOR_MOTO.equals(FLAVOR);
    }

    public static boolean isMotoEasyride() {
        return FLAVOR_MOTO_EASYRIDE.equals(FLAVOR);
    }

    public static boolean isMotoSeriesBeta() {
        return FLAVOR_MOTO_BETA.equals(FLAVOR);
    }

    /** The motorcycle apps: moto, easyride and the beta. */
    public static boolean isMotoSeries() {
        return isMoto() || isMotoEasyride() || isMotoSeriesBeta();
    }

    public static boolean isStandard() {
        return FLAVOR_STANDARD.equals(FLAVOR);
    }

    public static boolean isFull() {
        return FLAVOR_FULL.equals(FLAVOR);
    }

    /** The library build that other apps embed. */
    public static boolean isSdk() {
        return FLAVOR_SDK.equals(FLAVOR);
    }

    /** A build that only mirrors the phone, without the car-side screens. None of these flavors. */
    public static boolean isOnlySupportMirror() {
        return false;
    }

    // The virtual-machine (twin space) screens: the full and standard builds carry them.

    public static boolean supportVirtualLauncher() {
        return isFull() || isStandard();
    }

    public static boolean supportCustomNaviBar() {
        return isFull();
    }

    public static boolean supportCustomFloatNaviBar() {
        return isFull() || isStandard();
    }

    public static boolean supportVmMainIcon() {
        return isFull() || isStandard();
    }

    public static boolean vmAppListOnlyFromWhiteList() {
        return !isFull();
    }

    public static boolean supportUnInstallAppOnPhone() {
        return isFull();
    }

    public static boolean onlyStartupVmWhenShowIn() {
        return isMotoSeries();
    }

    public boolean isSandbox() {
        return getEnvironment().getType() == EnvironmentType.SANDBOX;
    }

    public Environment getEnvironment() {
        return Environment.current();
    }

    /**
     * The servers of one environment (online, pre-online or sandbox), chosen in the debug
     * settings.
     */
    public static class Environment {
        private final EnvironmentType type;
        private final String prefix;

        Environment(EnvironmentType type) {
            this.type = type;
            this.prefix = type == EnvironmentType.SANDBOX ? "sandbox-" : type == EnvironmentType.PRE_ONLINE ? "pre-" : "";
        }

        static Environment current() {
            int value = 0;
            Context context = net.fennora.carman.common.base.AppContext.getApplication();
            if (context != null) {
                value = context.getSharedPreferences("debug", Context.MODE_PRIVATE).getInt("environmentType", EnvironmentType.ONLINE.getValue());
            }
            return new Environment(EnvironmentType.fromValue(value));
        }

        public EnvironmentType getType() {
            return type;
        }

        public EnvironmentType getEnvironment() {
            return type;
        }

        private String host(String placeholder) {
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && !server.isEmpty()) {
                return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            }
            return placeholder;
        }

        /** The app's API server. */
        public String getBaseUrl() {
            return host("https://" + prefix + "api-host.example");
        }

        /** The API server of the motorcycle builds. */
        public String getMotorBaseUrl() {
            return host("https://" + prefix + "motor.api-host.example");
        }

        /** The server of the activation of paid functions. */
        public String l() {
            return host("https://" + prefix + "activate.api-host.example");
        }

        /** The host of the web pages (member centre and the like). */
        public String getWebHost() {
            return host("https://" + prefix + "h5.api-host.example");
        }

        /** The API server that the HUD link uses. */
        public String getBleEnvironment() {
            return host("https://" + prefix + "api.service.example");
        }

        /** The bridge server that the HUD link uses. */
        public String getBleEnvironmentKey() {
            return host("https://" + prefix + "bridge.service.example");
        }
    }
}
