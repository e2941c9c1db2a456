/*
 * Has no body to parse: each sendInternal calls the listener's requestData and returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class ReleaseCommand extends AbstractCommand {
    public ReleaseCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67088;
    }


    @Override
    public int sendInternal() {
        this.parent.requestData();
        return 0;
    }
}
