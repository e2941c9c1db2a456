/*
 * Holds the float-mirror flag in memory and reports the mirror state to the connected car as a
 * page-status command.
 */
package net.fennora.carman.bridge;

import android.app.Application;

import app.message.PageStatusRequest;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

public class VmFloatBridgeImpl implements VmFloatBridgeInterface {

    private static final String TAG = "VmFloatBridgeImpl";

    private boolean isFloatMirror;

    @Override
    public boolean isFloatMirror() {
        return isFloatMirror;
    }

    @Override
    public void setFloatMirror(boolean isFloatMirror) {
        // The flag is written and logged only on a real change, so repeated calls with the same
        // value leave no log line.
        if (this.isFloatMirror != isFloatMirror) {
            this.isFloatMirror = isFloatMirror;
            L.ps(TAG, "setFloatMirror: " + isFloatMirror);
        }
    }

    @Override
    public void syncFloatMirrorState(boolean enabled) {
        Application application = AppContext.getApplication();
        PageStatusRequest request = new PageStatusRequest(application);
        // Page status 103 carries 1 when enabled and 2 when disabled. The in-memory flag is not
        // touched here.
        request.setPageStatus(103, enabled ? 1 : 2);
        PxcManager.getInstance(application).getCarConnector().sendCommand(request);
    }
}
