/*
 * Holds one static Application reference for global access; getApplication returns null until
 * setApplication runs.
 */
package net.fennora.carman.common.base;

import android.app.Application;

public abstract class AppContext {
    private static Application application;
    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }
}
