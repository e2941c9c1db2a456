/*
 * Shows a test phone's channel name, validity, serial number and activation status on one layer.
 * onCreate binds the views, wires the title bar and then runs initPhoneId. initPhoneId shows the
 * channel name, registers a listener with the TestPhonePresenter singleton and asks it to fetch
 * the status. The listener's two callbacks drive updateState and updateActivation, which fill in
 * or hide the rows. onDestroy unregisters the same listener instance.
 */
package app.ble3;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.links.LinkManager;
import app.presenter2.TestPhonePresenter;
import authorization.AuthorizationDevicePresenter;
import map.validation.MapValidPresenter;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerLargeTitleView;
import net.fennora.carman.common.base.mirror.ActionClickListener;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;
import net.fennora.motofun.HomeActivity;
import net.fennora.carman.ActivityStackManager;

public class PhoneStateLayer extends MirrorLayer {

    private LayerLargeTitleView titleView;
    private LinearLayout phoneIdItem;
    private TextView phoneIdText;
    private LinearLayout statusItem;
    private TextView stateText;
    private LinearLayout snItem;
    private TextView snText;
    private LinearLayout activationItem;
    private TextView activationText;

    @Override
    public String TAG() {
        return "TestPhoneStateLayer";
    }

    private void initTitleBar() {
        titleView.setvBackClickListener(new ActionClickListener() {
            @Override
            public void onActionClick(View v) {
                // Back pops the primary layer from the router, which closes this layer.
                LayerRouter.getInstance().popPrimaryLayer();
            }
        });

        // The debug-layer entry on the title is turned on only when the SDK reports support;
        // otherwise the title keeps its default.
        if (LinkManager.getSdk().isSupportOpenDebugLayer()) {
            titleView.setTitleOpenDebugLayer(true);
        }
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.system.R.layout.layer_test_phone_state;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        titleView = view.findViewById(net.fennora.carman.system.R.id.title_view);
        phoneIdItem = (LinearLayout) view.findViewById(net.fennora.carman.system.R.id.item_phone_id);
        phoneIdText = (TextView) view.findViewById(net.fennora.carman.system.R.id.tv_phone_id);
        statusItem = (LinearLayout) view.findViewById(net.fennora.carman.system.R.id.item_status);
        stateText = (TextView) view.findViewById(net.fennora.carman.system.R.id.tv_state);
        snItem = (LinearLayout) view.findViewById(net.fennora.carman.system.R.id.item_sn);
        snText = (TextView) view.findViewById(net.fennora.carman.system.R.id.tv_sn);
        activationItem = (LinearLayout) view.findViewById(net.fennora.carman.system.R.id.item_activation);
        activationText = (TextView) view.findViewById(net.fennora.carman.system.R.id.tv_activation);

        // Order matters: both init calls use fields bound above, and the listener registered in
        // initPhoneId writes to the text views, so those must already be assigned.
        initTitleBar();
        initPhoneId();
    }

    // status: -1 = not entered, 0 = not activated, 1 = activated
    private void updateActivation(int status) {
        // Any status other than -1, 0 or 1 leaves the activation text as it was. For -1, an empty
        // device key shows the not-connected message; otherwise it shows not-entered.
        switch (status) {
            case -1:
                if (AuthorizationDevicePresenter.getDeviceKey().isEmpty()) {
                    activationText.setText(getResources().getString(R.string.activation_details_not_connect));
                } else {
                    activationText.setText(getResources().getString(R.string.activation_details_not_entered));
                }
                break;
            case 0:
                activationText.setText(getResources().getString(R.string.activation_details_no_activated));
                break;
            case 1:
                activationText.setText(getResources().getString(R.string.activation_details_activated));
                break;
        }
    }

    private void initPhoneId() {
        String phoneId = TestPhonePresenter.getInstance().getChannelName();
        L.d("TestPhoneStateLayer", "phoneId:" + phoneId + ",userId:" + Accounts.getUserId(getContext()));
        phoneIdText.setText(phoneId);

        // Registering before the fetch lets a status result delivered during or after
        // fetchPhoneStatus reach this layer's listener.
        TestPhonePresenter.getInstance().registerListener(phoneStateListener);
        TestPhonePresenter.getInstance().fetchPhoneStatus();
    }

    /**
     * Held in a field so the same instance can be passed to unregisterListener in onDestroy.
     */
    TestPhonePresenter.TestPhoneListener phoneStateListener = new TestPhonePresenter.TestPhoneListener() {
        @Override
        public void onTestPhoneChanged(boolean isValid) {
            updateState(isValid);
        }

        @Override
        public void onBindingStatus(int status) {
            updateActivation(status);
        }
    };

    private void updateState(boolean bValid) {
        if (bValid) {
            snItem.setVisibility(View.VISIBLE);
            activationItem.setVisibility(View.VISIBLE);
            // The serial number is read only when the phone is valid.
            snText.setText(MapValidPresenter.getDisplaySerialNumber(getContext()));
            stateText.setText(getResources().getString(R.string.valid));
            // The home title is updated only on the valid path; the invalid branch leaves it
            // unchanged.
            updateHomeTitle();
        } else {
            // INVISIBLE keeps the rows' layout space, so the list does not shift between states.
            // The old serial and activation text is not cleared.
            snItem.setVisibility(View.INVISIBLE);
            activationItem.setVisibility(View.INVISIBLE);
            stateText.setText(getResources().getString(R.string.invalid));
        }
    }

    public void updateHomeTitle() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        // The status text is shown only when the current activity is a HomeActivity; otherwise the
        // call does nothing.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).showStatusText(getResources().getString(R.string.test_phone));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops presenter callbacks from writing to this layer's views after
        // it is torn down.
        TestPhonePresenter.getInstance().unregisterListener(phoneStateListener);
        super.onDestroy();
    }
}
