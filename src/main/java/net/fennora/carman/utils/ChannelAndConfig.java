package net.fennora.carman.utils;

import android.content.Context;

import org.json.JSONObject;

import app.ecdata.InfoManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.server.PackageService;

/**
 * The car's channel as the link reports it, and the configuration that the app's server keeps
 * for it.
 */
public class ChannelAndConfig {

    /**
     * Keeps the channel the car reported and asks the server for the channel's configuration
     * (InfoManager's config query), which ConnectHelper keeps; its listener hears it on the main
     * thread.
     */
    public static void initChannel(Context context, String channel) {
        ChannelUtil.keepLinkChannel(context, channel);
        ThreadUtils.executeAsync(() -> {
            if (PackageService.infoManager == null) {
                PackageService.infoManager = new InfoManager(context.getApplicationContext());
            }
            JSONObject answer = PackageService.infoManager.getMachineConfig();
            JSONObject config = answer == null ? null : answer.optJSONObject("context");
            ThreadUtils.runOnMainThread(() -> ConnectHelper.get().onConfigData(channel, config == null ? null : config.toString()));
        });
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
