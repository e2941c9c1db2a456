/*
 * Handles command 66624 by calling the listener's requestUpdate without reading any body, and
 * always returns 0.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class ResumeHandler extends AbstractCommand {

    public ResumeHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66624;
    }

    @Override
    public int sendInternal() {
        parent.requestUpdate();
        return 0;
    }

}
