/*
 * Sends PSN device actions as LoginconnActivityRequests to "/v1.0/device.json", each carrying the
 * stored activated device id, and routes the replies to the shared HttpResponseCallback.
 * getDeviceInfo and requestAcquireRight both go through postDevice, which replaces this instance's
 * body and listener and then posts. Every failure first passes through failed, which logs the
 * body, parses it and, on code 1018, starts a quiet re-login before the error reaches the
 * callback.
 */
package net.fennora.carman.common.httpapi;

import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.httpapi.model.LoginconnActivityModel;
import net.fennora.carman.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONObject;

/**
 * The PSN server's device api for the linked car (SpUtil.getPSNActivateDeviceId): its entry
 * and activation status, and the rights it holds. A 1018 reply (token expired) signs in again,
 * as HttpPsnActivateFunctionApi does.
 */
public class HttpPsnDeviceApiBase extends HttpPsnApiBase {
    private static final String TAG = "HttpPsnDeviceApiBase";

    public HttpPsnDeviceApiBase(HttpResponseCallback callback) {
        super(callback);
    }

    /** The reply ({"device_status": -1, 0 or 1}) goes to onProgress(0, reply); an error to onProgress(code, message). */
    public void getDeviceInfo() {
        postDevice("device_info", new JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object entity, String responseString) {
                // The raw reply string goes to the callback unparsed; the caller reads
                // device_status from it.
                callback.onProgress(0, responseString);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                // Failures also go to onProgress, so a nonzero first argument marks an error; a
                // body that isn't JSON gives -1 and an empty message.
                JSONObject json = failed(errorResponse);
                callback.onProgress(json.optInt("code", -1), json.optString("message"));
            }
        });
    }

    /** The rights of the device go to onRightAcquired; an error to onError. */
    public void requestAcquireRight() {
        postDevice("acquire_right", new JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object entity, String responseString) {
                // The reply reaches the callback twice over, parsed by Gson into
                // AcquireRightResponse and as the raw string.
                callback.onRightAcquired(GsonUtils.fromJson(responseString, AcquireRightResponse.class), responseString);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                JSONObject json = failed(errorResponse);
                callback.onError(json.optInt("code", -1), json.optString("message"));
            }
        });
    }

    /**
     * The device id is read from SpUtil on each call, so a newly activated id is picked up without
     * a new instance.
     */
    private void postDevice(String action, JsonHttpResponseListener<Object> listener) {
        LoginconnActivityRequest request = new LoginconnActivityRequest();
        request.setAction_name(action);
        LoginconnActivityModel model = new LoginconnActivityModel();
        model.device_id = SpUtil.getPSNActivateDeviceId();
        request.setData(model);
        // Body and listener must both be set before post().
        setBody(request);
        setOnJsonHttpResponseListener(listener);
        post();
    }

    private JSONObject failed(String errorResponse) {
        L.e(TAG, errorResponse);
        JSONObject json = parse(errorResponse);
        // optInt without a default gives 0 for a missing code, so only an explicit 1018 re-logs
        // in. E.g. {"code":1018} stores a fresh token_psn without reporting, this request is not
        // resent, and the caller still receives 1018.
        if (json.optInt("code") == 1018) {
            // A separate instance, so requestToken's own body and listener don't overwrite this
            // one's.
            new HttpPsnApiBase(callback).requestToken("login", false);
        }
        return json;
    }

    @Override
    public String getApiName() {
        return "device";
    }
}
