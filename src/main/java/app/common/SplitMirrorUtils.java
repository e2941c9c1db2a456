/*
 * Keeps a per-channel "split mirror" boolean flag in SpUtil, and moves the app's task to the
 * background while mirroring is active. The flag key is the channel appended to
 * "split_mirror_channel", so channel "abc" uses key "split_mirror_channelabc".
 */
package app.common;

import android.app.Activity;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public abstract class SplitMirrorUtils {

    private static final String TAG = "SplitMirrorUtils";

    public static boolean isSplitMirrorChannel(String channel) {
        final String key = "split_mirror_channel" + channel;
        return SpUtil.getBoolean(AppContext.getApplication(), key, false);
    }

    public static void moveToBackground(String reason) {
        L.ps(TAG, "moveToBackGround: " + reason);
        // Runs on the main thread because it touches Activity state. It only acts when mirroring
        // is active and the app has started, and it does nothing when no activity remains.
        ThreadUtils.runOnMainThread(() -> {
            boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
            if (SplitMirrorManager.getInstance().isMirroring() && appStarted) {
                final Activity lastRemainActivity = ActivityStackManager.getInstance().getLastRemainActivity();
                if (lastRemainActivity != null) {
                    L.d("SplitMirrorUtils", "moveToBackGround: moveTaskToBack: topActivity=" + lastRemainActivity);
                    // Passing true moves the whole task back, even when this activity is not the
                    // root of the task.
                    lastRemainActivity.moveTaskToBack(true);
                }
            }
        });
    }

    public static void setSplitMirrorChannel(String channel, boolean isSplitMirror) {
        SpUtil.put(AppContext.getApplication(), "split_mirror_channel" + channel, isSplitMirror);
        L.d("SplitMirrorUtils", "setSplitMirrorChannel: channel=" + channel + ", isSplitMirror=" + isSplitMirror);
    }
}
