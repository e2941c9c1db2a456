package net.fennora.carman.common.httpapi;

import android.content.Context;

import java.util.Locale;

import net.fennora.carman.bridge.BuildConfigBridge;

/**
 * The addresses of the app's web pages (help, survey) on its web host.
 */
public abstract class HttpConstants {

    private static String host() {
        return BuildConfigBridge.getImpl().getEnvironment().getWebHost();
    }

    public static String getHelpUrl() {
        return host() + "/help";
    }

    public static String getPreventErrorHelpPage(Context context) {
        return getHelpUrl() + "/prevent-error/" + getLanguageSuffix(context);
    }

    public static String getVm2HelpPageUrl() {
        return getHelpUrl() + "/vm2";
    }

    public static String getWjxUrl() {
        return host() + "/survey";
    }

    /**
     * The language of the pages: the phone's language ("en", "zh", ...).
     */
    public static String getLanguageSuffix(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
