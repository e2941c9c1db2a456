/*
 * Holds process-wide values in static fields behind the single INSTANCE. The private constructor
 * blocks other instances, so every getter reads the same shared statics. The virtual display size
 * is read live from MediaDataCache on each call.
 */
package app.state;

import java.util.concurrent.atomic.AtomicBoolean;

import app.helper.StateHelper;

import net.fennora.carman.common.base.McuDataConfig;
import net.fennora.carman.common.base.MediaDataCache;

/**
 * single global state, singleton style.
 */
public final class AppState {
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

    /** Width of the car's MCU display (the virtual display that the map is drawn on), 0 before its config. */
    public int getVirtualWidth() {
        McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
        return config == null ? 0 : config.layoutA;
    }

    /**
     * Reads layoutB from the same cached McuDataConfig and returns 0 until MediaDataCache holds a
     * config.
     */
    public int getVirtualHeight() {
        McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
        return config == null ? 0 : config.layoutB;
    }

}
