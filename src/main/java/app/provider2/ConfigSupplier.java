/*
 * Action whose invoke fetches RouteArrowView.getConfig() anew on each call, shared through
 * INSTANCE.
 */
package app.provider2;

import callbacks.Action;

class ConfigSupplier implements Action {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    public ConfigSupplier() {
    }

    @Override
    public Object invoke() {
        return RouteArrowView.getConfig();
    }
}
