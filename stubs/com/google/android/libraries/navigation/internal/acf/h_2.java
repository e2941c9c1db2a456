// Stand-in for the Google Navigation SDK's minified logging API (not served): writes each message
// to the Android log at its logger's level.
package com.google.android.libraries.navigation.internal.acf;

import android.util.Log;
import com.google.android.libraries.navigation.internal.acb.bl;
import java.util.logging.Level;

public class h_2 implements z {
    private final String tag;
    private final Level level;
    private int site;

    h_2(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    @Override
    public z H(int siteId) {
        site = siteId;
        return this;
    }

    @Override
    public void s() {
        t("(site " + site + ")");
    }

    @Override
    public void t(String message) {
        Log.println(level.intValue() >= Level.WARNING.intValue() ? Log.WARN : Log.INFO, tag, message);
    }

    @Override
    public void v(String template, Object... args) {
        t(bl.a(template, args));
    }

    @Override
    public void w(String template, Object... args) {
        t(bl.a(template, args));
    }
}
