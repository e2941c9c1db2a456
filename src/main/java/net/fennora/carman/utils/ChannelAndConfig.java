package net.fennora.carman.utils;

import android.content.Context;

/**
 * The car's channel as the link reports it.
 */
public class ChannelAndConfig {

    /** Keeps the channel the car reported. */
    public static void initChannel(Context context, String channel) {
        ChannelUtil.keepLinkChannel(context, channel);
    }

    /** The text is a whole number. */
    public static boolean tryParseInt(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
