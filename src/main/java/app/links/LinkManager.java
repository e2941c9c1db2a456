package app.links;

import links.InitConfig;

import net.fennora.carman.utils.Config;

/**
 * The SDK's link: the key that a host app started it with and the dispatch config (SdkConfig)
 * that decides which functions the SDK offers.
 */
public class LinkManager {
    private static volatile LinkManager instance;
    private final SdkConfig sdk = new SdkConfig();
    private String sdkKey;

    public static LinkManager getInstance() {
        if (instance == null) {
            synchronized (LinkManager.class) {
                if (instance == null) {
                    instance = new LinkManager();
                }
            }
        }
        return instance;
    }

    public static SdkConfig getSdk() {
        return getInstance().sdk;
    }

    public void initSdk(String key, SdkInitCallback callback) {
        sdkKey = key;
    }

    /** The key that the host started the SDK with; "" before initSdk. */
    public String getSdkKey() {
        return sdkKey == null ? "" : sdkKey;
    }

    /**
     * Asks the dispatch server for the SDK's config.
     */
    public void applyConfig(InitConfig config) {
        sdk.requestDispatch();
    }

    /**
     * An SDK build that a host started with its key.
     */
    public boolean isCfSdkEnabled() {
        return Config.isSdk() && sdkKey != null && !sdkKey.isEmpty();
    }

    public boolean isSdkAvailable() {
        return Config.isSdk() && sdk.isSdkEnabled();
    }
}
