/*
 * Shows a device-information test screen. On creation it binds its text views, restores a checkbox
 * state from preferences and starts a device-info request through HttpPsnDeviceApiBase. That
 * request's DeviceInfoCallback stores a status code in preferences and posts
 * updateDeviceInfoViews. The redraw combines that code with the IMEI, the saved activation device
 * id and the car connection state to choose which rows are visible and what they say. The two
 * classes share state only through preferences. The view fields stay null until onCreate binds
 * them, so no redraw may run before it.
 */
package net.fennora.carman.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.debug.AppUtil;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.httpapi.HttpPsnDeviceApiBase;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class DeviceInfoTestLayer extends MirrorLayer {
    /**
     * DeviceInfoCallback uses this tag for its log line, and TAG() returns the same text as a
     * literal.
     */
    public static String logTag = "TestDeviceInfoLayer";

    @Override
    public int getLayoutId() {
        return R.layout.test_device_info;
    }

    /**
     * This is built at field initialisation with a callback that points at this layer, so
     * responses can redraw it. The request itself is sent only from onCreate.
     */
    HttpPsnDeviceApiBase deviceInfoApi = new HttpPsnDeviceApiBase(new DeviceInfoCallback(this));
    private TextView deviceText;
    private TextView statusText;
    private TextView statusPsnText;
    private TextView psnStatusText;
    private TextView statusResultPsnText;
    private TextView imeiText;
    private TextView deviceIdText;
    private TextView psnStatusResultText;
    private CheckBox switchCheckBox;


    @Override
    public String TAG() {
        return "TestDeviceInfoLayer";
    }

    @Override
    public void onCreate(View v) {
        super.onCreate(v);
        L.d(logTag, "IMEI:" + AppUtil.getImei(AppContext.getApplication()));
        deviceText = v.findViewById(R.id.tv_device);
        statusText = v.findViewById(R.id.tv_statu);
        statusPsnText = v.findViewById(R.id.tv_statu_psn);
        psnStatusText = v.findViewById(R.id.tv_psn_statu);
        statusResultPsnText = v.findViewById(R.id.tv_statu_result_psn);
        imeiText = v.findViewById(R.id.tv_device_result);
        deviceIdText = v.findViewById(R.id.tv_statu_result);
        psnStatusResultText = v.findViewById(R.id.tv_psn_statu_result);
        switchCheckBox = v.findViewById(R.id.test_switch);
        // The checkbox only mirrors the saved "device_info_switch_test" flag, which defaults to
        // false, and this class never writes the flag back.
        switchCheckBox.setChecked(SpUtil.getBoolean(AppContext.getApplication(), "device_info_switch_test", false));
        // The request is sent last, after every view field is bound, because the response path
        // ends in updateDeviceInfoViews, which dereferences those fields.
        deviceInfoApi.getDeviceInfo();
    }

    /**
     * Redraws from the status code saved in preferences by DeviceInfoCallback, which posts this
     * call through ThreadUtils. For example, a saved 1 while connected, with a device id other
     * than ".", shows "有效" and "已录入，已激活".
     */
    final void updateDeviceInfoViews() {
        // These four rows are made visible on every redraw, but the default branch hides
        // deviceIdText and psnStatusResultText again.
        deviceText.setVisibility(View.VISIBLE);
        imeiText.setVisibility(View.VISIBLE);
        deviceIdText.setVisibility(View.VISIBLE);
        psnStatusResultText.setVisibility(View.VISIBLE);
        imeiText.setText(AppUtil.getImei(AppContext.getApplication()));
        deviceIdText.setText(SpUtil.getPSNActivateDeviceId());
        // If no code has been saved yet this defaults to 3, which falls through to the default
        // branch.
        int code = SpUtil.getInt(AppContext.getApplication(), "device_info_test", 3);
        L.d(TAG(), "CODE:" + code);
        // The connection state is sampled once here, so the texts set below reflect the connection
        // only at this moment.
        boolean isConnect = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected();
        // -1: not registered, 0: registered but not activated, 1: activated, anything else: invalid
        switch (code) {
            case 1:
                imeiText.setVisibility(View.VISIBLE);
                deviceIdText.setVisibility(View.VISIBLE);
                statusResultPsnText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusResultPsnText.setText("有效");
                statusPsnText.setVisibility(View.VISIBLE);
                psnStatusText.setVisibility(View.VISIBLE);

                // A saved device id of "." is treated the same as being disconnected, and either
                // one clears the id row.
                if (SpUtil.getPSNActivateDeviceId().equals(".") || !isConnect) {
                    deviceIdText.setText("");
                    psnStatusResultText.setText("未互联，无法识别权益");
                } else {
                    psnStatusResultText.setText("已录入，已激活");
                }

                break;
            case 0:
                imeiText.setVisibility(View.VISIBLE);
                deviceIdText.setVisibility(View.VISIBLE);
                statusResultPsnText.setVisibility(View.VISIBLE);
                statusPsnText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                psnStatusText.setVisibility(View.VISIBLE);
                statusResultPsnText.setText("有效");

                // This uses the same "." or disconnected test as case 1; only the connected text
                // differs.
                if (SpUtil.getPSNActivateDeviceId().equals(".") || !isConnect) {
                    psnStatusResultText.setText("未互联，无法识别权益");
                    deviceIdText.setText("");
                } else {
                    psnStatusResultText.setText("已录入，未激活");
                }
                break;
            // Unlike cases 0 and 1, this branch leaves statusText and psnStatusText at whatever
            // visibility they already had.
            case -1:
                statusPsnText.setVisibility(View.VISIBLE);
                statusResultPsnText.setVisibility(View.VISIBLE);
                statusResultPsnText.setText("有效");
                if (SpUtil.getPSNActivateDeviceId().equals(".") || !isConnect) {
                    deviceIdText.setText("");
                    psnStatusResultText.setText("未互联，无法识别权益");
                } else {
                    psnStatusResultText.setText("未录入");
                }
                break;
            // This branch catches the default 3 used when nothing is saved and the 2 that
            // DeviceInfoCallback writes for non-zero result codes.
            default:
                deviceIdText.setVisibility(View.GONE);
                statusPsnText.setVisibility(View.VISIBLE);
                statusResultPsnText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                statusResultPsnText.setText("无效");
                psnStatusText.setVisibility(View.GONE);
                // Because this row is hidden, the texts set just below stay invisible until a
                // later redraw runs the visibility step at the top of the method.
                psnStatusResultText.setVisibility(View.GONE);
                if (SpUtil.getPSNActivateDeviceId().equals(".") || !isConnect) {
                    deviceIdText.setText("");
                    psnStatusResultText.setText("未互联，无法识别权益");
                } else {
                    psnStatusResultText.setText("未获取到信息");
                }
                break;
        }
    }
}
