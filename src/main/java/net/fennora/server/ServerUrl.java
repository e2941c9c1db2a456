/*
 * The configured environment's server base URL, with a trailing slash added.
 */
package net.fennora.server;

import net.fennora.carman.utils.Config;

public abstract class ServerUrl {
    public static final String baseUrl = Config.get().getEnvironment().getBaseUrl() + "/";
}
