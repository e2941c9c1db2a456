// Stand-in: a handler of the VM link for the virtual machine engine, which is not rebuilt (see README).
package app.vm;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

/**
 * One of the nine handlers that the VM link (PXCForVM) registers. The first commit names them but
 * neither their commands nor what they do, so each takes the VM link's command 0x01050040 and answers it
 * as unsupported (0x80000004).
 */
public class VmCmdHandlerD extends AbstractCommand {

    public VmCmdHandlerD(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 0x01050040;
    }

    @Override
    protected int sendInternal() {
        return 0x80000004;
    }
}
