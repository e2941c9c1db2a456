/*
 * Handles command 66704 by calling the listener's stop without reading any body, and always
 * returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class PauseHandler extends AbstractCommand {

    public PauseHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66704;
    }

    @Override
    public int sendInternal() {
        parent.stop();
        return 0;
    }

}
