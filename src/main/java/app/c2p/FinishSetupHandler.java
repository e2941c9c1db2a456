/*
 * Command 65616 of the SDK link: sending it calls finishSetup on the listener held as parent and
 * reports 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class FinishSetupHandler extends AbstractCommand {

    public FinishSetupHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 65616;
    }

    @Override
    public int sendInternal() {
        // Ignores any body and always returns 0 after finishSetup().
        parent.finishSetup();
        return 0;
    }

}
