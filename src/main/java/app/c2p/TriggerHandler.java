/*
 * Handles a trigger command by marking the instance as triggered and calling parent.init(),
 * returning 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class TriggerHandler extends AbstractCommand {
    /**
     * Set to true on each sendInternal and never cleared in this class.
     */
    private boolean triggered = false;

    public TriggerHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67136;
    }

    @Override
    public int sendInternal() {
        triggered = true;
        parent.init();
        return 0;
    }
}
