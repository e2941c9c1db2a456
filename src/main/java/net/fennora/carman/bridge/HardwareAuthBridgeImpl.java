/*
 * Reacts to hardware info by posting the model id to MotorLegalCopyHttp and turning the returned
 * legal-copy switch into an integer state. That state goes one of two ways: for MCU hardware it is
 * stored in shared preferences, otherwise it is sent to the car as a StateCommand through
 * PxcManager's car connector. The request is asynchronous; onReceiveHardwareInfo returns once post
 * is called, and failures are ignored.
 */
package net.fennora.carman.bridge;

import android.app.Application;

import app.navi.google.GoogleMapInfoManager;

import app.message.StateCommand;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.MotorLegalCopyHttp;
import net.fennora.carman.common.httpapi.request.MotorLegalCopyRequest;
import net.fennora.carman.common.httpapi.response.MotorLegalCopyResponse;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class HardwareAuthBridgeImpl implements HardwareAuthInterface {
    @Override
    public void onReceiveHardwareInfo(final String modelId, final boolean isMCU) {
        final MotorLegalCopyRequest request = new MotorLegalCopyRequest();
        request.setModel_id(modelId);
        // Set before the request is sent, so it holds whether or not the request later succeeds.
        GoogleMapInfoManager.gmAccessActivity = true;
        HttpApiBase<MotorLegalCopyRequest, MotorLegalCopyResponse> legalCopyHttpApiBase = new MotorLegalCopyHttp();
        legalCopyHttpApiBase.setBody(request);
        legalCopyHttpApiBase.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<MotorLegalCopyResponse>() {

            @Override
            public void onSuccess(MotorLegalCopyResponse response, String rawJsonBody) {
                String legal_copy_switch = response.getLegal_copy_switch();
                // Defaults to 0 when the switch value is missing or not numeric: "1" gives 1,
                // while "abc" or null makes parseInt throw, which is caught, so the state stays 0.
                int state = 0;
                try {
                    state = Integer.parseInt(legal_copy_switch);
                } catch (Exception e) {
                    L.e("HardwareAuthBridgeImpl", e);
                }
                // isMCU is captured from the method argument; MCU hardware gets the state stored
                // under "sp_hardware_auth_permission_state", while other hardware gets it pushed
                // to the car instead of stored.
                if (isMCU) {
                    SpUtil.put(AppContext.getApplication(), "sp_hardware_auth_permission_state", state);
                } else {
                    Application mApp = AppContext.getApplication();
                    StateCommand command = new StateCommand(mApp, state);
                    PxcManager.getInstance(mApp).getCarConnector().sendCommand(command);
                }
            }

            // Failures leave both the stored preference and the car's state unchanged.
            @Override
            public void onFailure(Throwable throwable, String errorResponse) {
            }
        });
        // Sends the request; onSuccess or onFailure runs later, after this method has returned.
        legalCopyHttpApiBase.post();
    }
}
