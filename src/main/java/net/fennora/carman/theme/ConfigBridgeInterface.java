package net.fennora.carman.theme;

/**
 * The build's kind as the themes see it: its name ("stand" or "neutral") and which it is.
 */
public interface ConfigBridgeInterface {
    String getBuildConfig();

    boolean isStand();

    boolean isNeutral();
}
