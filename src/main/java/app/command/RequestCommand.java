/*
 * Command built on AbstractCommand with a CarmanSdkListener; getCmdId returns the same id as
 * ErrorCountCommand's getCMD, and sendInternal returns 0 directly.
 */
package app.command;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class RequestCommand extends AbstractCommand {

    public RequestCommand(CarmanSdkListener listener) {
        super(listener);
    }

    @Override
    public int getCmdId() {
        return 1879048192;
    }

    @Override
    public int sendInternal() {
        return 0;
    }
}
