package net.fennora.carman.common.base.mirror;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

/**
 * The presentation on the car's display, and the state of that display that the app shares:
 * the page to open on launch, the app shown, the handlebar remote's last key and the display
 * state (handed to the screen's root).
 */
public abstract class MirrorBasePresentation extends Presentation {

    static final int DEFAULT_LAUNCH_PAGE = 0;

    public static volatile String wrcKeyAction = "DEFAULT";
    public static volatile String currentMirrorApp = "DEFAULT";
    private static volatile int launchPage = DEFAULT_LAUNCH_PAGE;

    protected MirrorBasePresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public static int getLaunchPage() {
        return launchPage;
    }

    public static void setLaunchPage(int page) {
        launchPage = page;
    }

    public static void resetLaunchLayerPage() {
        launchPage = DEFAULT_LAUNCH_PAGE;
    }

    public static void setDisplayState(int state) {
        VirtualScreenManager.getInstance().dispatchDisplayStatus(state);
    }
}
