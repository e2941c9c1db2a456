/*
 * Handles the check_device_id response: if the server returns rights, the presenter shows the VIP
 * bind dialog on the main thread, while an empty list and a failed request are only logged.
 */
package authorization;

import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.AuthorizationDeviceResponse;
import net.fennora.carman.utils.L;

class CheckDeviceResponseListener implements HttpApiBase.JsonHttpResponseListener {
    final AuthorizationDevicePresenter presenter;
    CheckDeviceResponseListener(AuthorizationDevicePresenter presenter) {
        this.presenter = presenter;
    }

    public void handleCheckResponse(AuthorizationDeviceResponse response, String raw){
        // A null response does nothing, not even a log line.
        if(response != null){
            List<AuthorizationDeviceResponse.RightInfo> infoList = response.getRightInfo();
            if(infoList != null && infoList.size() > 0){
                ThreadUtils.runOnMainThread(() -> {
                    presenter.showVipBindDialog(infoList);
                });
            }else {
                L.d("AuthorizationDevicePresenter", "rightInfo list is empty");
            }
        }
    }

    @Override
    public void onSuccess(Object data, String rawJsonData) {
        // Casts the typed data object set up by the HttpApiBase generic parameters; the raw JSON
        // is passed along unused.
        handleCheckResponse((AuthorizationDeviceResponse) data, rawJsonData);
    }

    @Override
    public void onFailure(Throwable throwable, String rawJsonData) {
        L.w("AuthorizationDevicePresenter", "checkAuthorizationDevice failed");
    }
}
