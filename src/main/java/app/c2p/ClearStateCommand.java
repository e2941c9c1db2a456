/*
 * Has no body to parse: each sendInternal calls the listener's clearQueue and returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class ClearStateCommand extends AbstractCommand {
    public ClearStateCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67312;
    }

    @Override
    public int sendInternal() {
        this.parent.clearQueue();
        return 0;
    }
}
