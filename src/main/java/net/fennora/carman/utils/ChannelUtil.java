package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.galsatro.ActivityUtils;
import net.fennora.carman.ec.EcBaseActivity;

/**
 * Channels: the build's own (from the manifest's "CHANNEL" meta-data) and the link channel, the
 * code of the car maker's head unit that the phone links to, which the car sends in its client
 * info. Some head units need their own handling; they are told apart by that code.
 */
public class ChannelUtil {
    private static volatile String sLinkChannel;

    /**
     * The channel that the car sent in its client info: the main screen hears of it first
     * (EcBaseActivity.onChannelChanged, which keeps it through ChannelAndConfig.initChannel).
     */
    public static void initLinkChannel(Context context, String channel) {
        EcBaseActivity screen = ActivityUtils.getEcActivity(context);
        if (screen != null) {
            screen.onChannelChanged(channel);
        } else {
            keepLinkChannel(context, channel);
        }
    }

    /** Keeps the channel, for this run and the next ones. */
    static void keepLinkChannel(Context context, String channel) {
        sLinkChannel = channel == null ? "" : channel;
        SpUtil.setChannel(context, sLinkChannel);
    }

    public static String getLinkChannel(Context context) {
        String channel = sLinkChannel;
        if (channel == null) {
            channel = SpUtil.getChannel(context);
            sLinkChannel = channel;
        }
        return channel;
    }

    /** The channel known in this run, "" before a car sent one. */
    public static String getCachedLinkChannel() {
        return sLinkChannel == null ? "" : sLinkChannel;
    }

    /** True once a car has told its channel. */
    public static boolean isLinked(Context context) {
        return !TextUtils.isEmpty(getLinkChannel(context));
    }

    public static String getBuildChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("ChannelUtil", e);
        }
        return "";
    }

    private static boolean isChannel(String channel, String... codes) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        for (String code : codes) {
            if (code.equalsIgnoreCase(channel)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isYQHQ02Channel() {
        return isChannel(getCachedLinkChannel(), "YQHQ02");
    }

    public static boolean isGWM05Channel() {
        return isChannel(getCachedLinkChannel(), "GWM05");
    }

    public static boolean isYF08Channel() {
        return isChannel(getCachedLinkChannel(), "YF08");
    }

    public static boolean isJSBD28Channel() {
        return isChannel(getCachedLinkChannel(), "JSBD28");
    }

    public static boolean isJSBD30Channel() {
        return isChannel(getCachedLinkChannel(), "JSBD30");
    }

    public static boolean isAHJH01Channel() {
        return isChannel(getCachedLinkChannel(), "AHJH01");
    }

    /** Head units that connect over Wi-Fi Direct from the phone's side (HYTY126). */
    public static boolean isCAFTP2PChannel(Context context) {
        return isChannel(getLinkChannel(context), "HYTY126");
    }

    public static boolean isAPFUChannel(Context context) {
        return isChannel(getLinkChannel(context), "APFU");
    }

    /** Head units that play the phone's music only over Bluetooth: none known. */
    public static boolean isForceMusicToBluetooth(Context context) {
        return isChannel(getLinkChannel(context));
    }

    /** Head units that play the phone's speech only over Bluetooth: none known. */
    public static boolean isForceTTSToBluetooth(Context context) {
        return isChannel(getLinkChannel(context));
    }
}
