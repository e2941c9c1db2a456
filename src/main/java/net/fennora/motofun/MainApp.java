package net.fennora.motofun;

import com.mideto.base.BaseApplication;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ec.CarCommandListener;

/**
 * The app's Application, named in the manifest: the base classes' set-up (utilcode, the skin
 * manager, the app-wide view models), then the app context that the carman code reads, then the
 * car link (CarCommandListener.start).
 */
public class MainApp extends BaseApplication {
    private static MainApp instance;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setApplication(this);
        CarCommandListener.start(this);
    }
}
