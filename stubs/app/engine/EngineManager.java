// Stand-in for the app's engine manager (app.engine.EngineManager): it starts the engines that the
// app hosts (the twin space's VM, the car box), which are not rebuilt here. start() only records
// that the pre-init asked for them, so the app's start runs on without an engine.
package app.engine;

import net.fennora.carman.utils.L;

public class EngineManager {
    private static final EngineManager instance = new EngineManager();
    private boolean started;

    public static EngineManager getInstance() {
        return instance;
    }

    public void start() {
        if (!started) {
            started = true;
            L.d("EngineManager", "start: no engine is hosted here");
        }
    }
}
