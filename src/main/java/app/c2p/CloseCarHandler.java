/*
 * Handles command 66592 without reading any payload: receiving it calls the listener's release and
 * always returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class CloseCarHandler extends AbstractCommand {
    public static final String TAG = StatisticsCommand.class.getSimpleName();

    public CloseCarHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66592;
    }

    @Override
    public int sendInternal() {
        parent.release();
        return 0;
    }

}
