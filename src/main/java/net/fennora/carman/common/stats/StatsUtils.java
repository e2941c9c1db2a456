package net.fennora.carman.common.stats;

import android.content.Context;

import net.fennora.carman.utils.ChannelUtil;

/**
 * Values that statistics events carry.
 */
public abstract class StatsUtils {

    /**
     * The channel of the car that the phone is linked to, or the build's channel.
     */
    public static String getChannelName(Context context) {
        String channel = ChannelUtil.getLinkChannel(context);
        return channel == null || channel.isEmpty() ? ChannelUtil.getBuildChannel(context) : channel;
    }
}
