/*
 * Implements the vehicle queries by reading launch parameters from ConnectJumpManager ("carbrand",
 * "carmode", "modelid" and its connectType field), the hardware id from MapValidPresenter's dotted
 * serial number, and the BLE protocol flag from BleStatusCacheer. It also builds the text for the
 * invalid-producer dialog, choosing Mapbox or Google wording from ConnectHelper.
 */
package net.fennora.carman.bridge;

import android.text.TextUtils;

import map.validation.MapValidPresenter;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

public class MotoBridgeImpl implements MotoBridgeInterface {

    @Override
    public int currentConnectType() {
        // Reads the connectType field directly, so the value is whatever ConnectJumpManager holds
        // at the moment of the call.
        return ConnectJumpManager.getInstance(AppContext.getApplication()).connectType;
    }

    @Override
    public String getHardwareId() {
        return MapValidPresenter.getDisplaySerialNumberWithDot(AppContext.getApplication());
    }

    @Override
    public String getCarBrand() {
        // The parameter key strings here must match those used in isUseQrUrl below.
        return ConnectJumpManager.getInstance(AppContext.getApplication()).getParam("carbrand");
    }

    @Override
    public String getCarModel() {
        return ConnectJumpManager.getInstance(AppContext.getApplication()).getParam("carmode");
    }

    @Override
    public String getModelId() {
        return ConnectJumpManager.getInstance(AppContext.getApplication()).getParam("modelid");
    }

    @Override
    public boolean isNewBleProtocol() {
        return BleStatusCacheer.getInstance().isNewBleProtocol();
    }

    @Override
    public boolean isUseQrUrl() {
        // True only when brand, model and model id are all present; TextUtils.isEmpty counts null
        // as empty, so brand "X", model "Y" and model id "" gives false.
        return !TextUtils.isEmpty(ConnectJumpManager.getInstance(AppContext.getApplication()).getParam("carbrand")) && !TextUtils.isEmpty(ConnectJumpManager.getInstance(AppContext.getApplication()).getParam("carmode"))
                && !TextUtils.isEmpty(ConnectJumpManager.getInstance(AppContext.getApplication()).getParam("modelid"));
    }

    @Override
    public void showInvalidProducerDialog(String activate, String hardwareId, String explain) {
        String message;
        // The Mapbox case uses a single string; the Google case joins two strings with a newline.
        if (ConnectHelper.get().isMapboxOversizeMapType()) {
            message = AppContext.getApplication().getResources().getString(R.string.need_mapbox_navi_valid_by_producer);
        } else {
            message = AppContext.getApplication().getResources().getString(R.string.need_google_navi_valid_by_producer) + "\n" + AppContext.getApplication().getResources().getString(R.string.need_google_navi_valid_by_producer_2);
        }
        // The title is R.string.remindered; of the three arguments only explain is passed on.
        MapValidPresenter.showInvalidProducerDialog(AppContext.getApplication().getResources().getString(R.string.remindered), message, explain);
    }


}
