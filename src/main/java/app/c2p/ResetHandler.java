/*
 * Handles a reset command by calling parent.refresh() and returning 0, with no body read and no
 * reply body set here.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class ResetHandler extends AbstractCommand {

    public ResetHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 65584;
    }

    @Override
    public int sendInternal() {
        parent.refresh();
        return 0;
    }

}
