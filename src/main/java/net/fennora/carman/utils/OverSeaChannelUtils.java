package net.fennora.carman.utils;

/**
 * Overseas head units told apart by channel.
 */
public class OverSeaChannelUtils {

    public static boolean isNBJLChannel(String channel) {
        return channel != null && channel.toUpperCase(java.util.Locale.US).startsWith("NBJL");
    }
}
