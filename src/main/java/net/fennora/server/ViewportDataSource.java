package net.fennora.server;

import net.fennora.carman.utils.Config;

public abstract class ViewportDataSource {
    public static final String baseUrl = Config.get().getEnvironment().getBaseUrl() + "/";
}
