/*
 * Receives HTTP results for DeviceInfoTestLayer. It saves a device status code to shared
 * preferences under "device_info_test" and then asks the layer to redraw on the main thread. Only
 * onProgress does any work, and every other callback ignores its arguments.
 */
package net.fennora.carman.view;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoCallback implements HttpResponseCallback {
    /**
     * This is the layer whose updateDeviceInfoViews reads the saved code; it is held so the redraw
     * can be posted back to it.
     */
    final DeviceInfoTestLayer layer;

    DeviceInfoCallback(DeviceInfoTestLayer layer){
        this.layer = layer;
    }

    @Override
    public void onOrderListLoaded(OrderListResponse response, String message) {

    }

    @Override
    public void onDeviceFunctionLoaded(GetDeviceFunctionResponse response, String message) {

    }

    @Override
    public void onProgress(Object o, String s) {
        L.d(DeviceInfoTestLayer.logTag, o + "  s：" + s);
        try {
            // A first argument that is not an Integer is only logged, so nothing is saved or
            // redrawn.
            if (o instanceof Integer) {
                if ((Integer) o == 0) {
                    // For result code 0, s must be a JSON object with an integer device_status, so
                    // {"device_status":1} saves 1. Bad JSON or a missing key raises JSONException,
                    // which is handled by the catch below.
                    JSONObject jsonObject = new JSONObject(s);
                    SpUtil.put(AppContext.getApplication(), "device_info_test", jsonObject.getInt("device_status"));
                } else {
                    // any other result code is stored as 2, which the layer shows as invalid
                    SpUtil.put(AppContext.getApplication(), "device_info_test", 2);
                }
                // The code is not passed to the layer. The layer reads it back from preferences,
                // and the view work runs on the main thread.
                ThreadUtils.postOnMainThread(() -> layer.updateDeviceInfoViews(), 0);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onFailure(int i, String s) {

    }

    @Override
    public void onRightAcquired(AcquireRightResponse response, String message) {

    }

    @Override
    public void onRightAcquireFailed(AcquireRightResponse response, String message) {

    }

    @Override
    public void onError(int i, String s) {

    }
}
