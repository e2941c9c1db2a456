/*
 * Declares the default whitelist config JSON and default app list JSON that a concrete config must
 * supply.
 */
package net.fennora.carman.mirror.vm;

public abstract class BaseVmWhiteListConfig {

    public abstract String getDefaultConfigJson();

    protected abstract String getDefaultAppListJson();

}
