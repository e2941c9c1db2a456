/*
 * Command handler that ignores the body, tells the listener to stop everything, and always returns
 * 0.
 */
package app.sdk.handler;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class FlushHandler extends AbstractCommand {

    public FlushHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 196656;
    }

    @Override
    protected int sendInternal() {
        parent.stopAll();
        return 0;
    }
}
