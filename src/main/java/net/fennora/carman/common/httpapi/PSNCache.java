package net.fennora.carman.common.httpapi;

import app.links.LinkManager;

/**
 * The key of the paid-function (PSN) server: the SDK key that the host app started the link
 * with (LinkManager), sent as X-SDK-KEY and signed into each PSN request.
 */
public class PSNCache {
    private static final PSNCache cache = new PSNCache();

    public static PSNCache getCache() {
        return cache;
    }

    /** "" while no host started the SDK with a key. */
    public String getPsnKey() {
        return LinkManager.getInstance().getSdkKey();
    }
}
