package app.state;

import java.util.concurrent.atomic.AtomicBoolean;

import app.helper.StateHelper;

/**
 * single global state, singleton style.
 */
public final class AppState {
    /**
     * The private constructor makes INSTANCE the only instance. Its getters read static fields, so
     * the counters start at 0 and the build code starts at 19.
     */
    public static final AppState INSTANCE = new AppState();

    private static String firstText = "";
    private static String secondText = "";

    private static int buildCode = 19;

    private static AtomicBoolean activeFlag = new AtomicBoolean(true);

    private static final StateHelper helper = new StateHelper();

    private static int firstCount;
    private static int secondCount;

    private AppState() {}

    public int getSecondCount() {
        return secondCount;
    }

    public int getFirstCount() {
        return firstCount;
    }

    public int getBuildCode() {
        return buildCode;
    }

}
