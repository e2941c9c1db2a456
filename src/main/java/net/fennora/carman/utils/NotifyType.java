package net.fennora.carman.utils;

import net.fennora.carman.common.R;

/**
 * The kinds of the app's ongoing notification, each with its text.
 */
public enum NotifyType {
    EC_RUNNING(R.string.notify_ec_running),
    PROJECTION_RUNNING(R.string.notify_projection_running),
    TRUE_MIRROR_SERVICE_RUNNING(R.string.notify_true_mirror_running);

    private final int stringRes;

    NotifyType(int stringRes) {
        this.stringRes = stringRes;
    }

    public int stringRes() {
        return stringRes;
    }
}
