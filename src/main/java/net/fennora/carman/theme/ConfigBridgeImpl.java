/*
 * Translates Config's build checks into the answers the theme code asks for: a config label,
 * whether the stand style applies, and a neutral flag fixed at false.
 */
package net.fennora.carman.theme;

import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;

public class ConfigBridgeImpl implements ConfigBridgeInterface {

    @Override
    public String getBuildConfig() {
        // Only standard builds get "stand"; full builds and every other build both get "neutral".
        if (Config.isStandard()) {
            return "stand";
        } else if (Config.isFull()) {
            return "neutral";
        } else {
            return "neutral";
        }
    }


    @Override
    public boolean isStand() {
        L.d("ConfigBridgeImpl","Config.isFull() || Config.isStandard() || Config.isSdk()" + (Config.isFull() || Config.isStandard() || Config.isSdk()));
        return Config.isFull() || Config.isStandard() || Config.isSdk();
    }

    @Override
    public boolean isNeutral() {
        return false;
    }
}
