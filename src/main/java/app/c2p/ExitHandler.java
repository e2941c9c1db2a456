/*
 * Handles command 66432 by calling the listener's disconnect without reading any body, and always
 * returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class ExitHandler extends AbstractCommand {

    public ExitHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66432;
    }

    @Override
    public int sendInternal() {
        parent.disconnect();
        return 0;
    }

}
