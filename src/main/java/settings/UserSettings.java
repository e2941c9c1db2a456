package settings;

import android.content.Context;

import net.fennora.carman.common.R;

/**
 * The user-facing texts of the account screens.
 */
public final class UserSettings {
    private static UserSettings instance;

    /** Shown on the captcha button once its countdown has ended. */
    public final String resendText;

    private UserSettings(Context context) {
        resendText = context.getString(R.string.resend_captcha);
    }

    public static synchronized UserSettings getInstance(Context context) {
        if (instance == null) {
            instance = new UserSettings(context.getApplicationContext());
        }
        return instance;
    }
}
