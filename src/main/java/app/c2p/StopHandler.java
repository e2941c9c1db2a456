/*
 * Handles command 67168 by calling the listener's requestStop without reading any body, and always
 * returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class StopHandler extends AbstractCommand {

    public StopHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67168;
    }

    @Override
    public int sendInternal() {
        parent.requestStop();
        return 0;
    }

}
