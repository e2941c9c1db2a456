/*
 * Shows the signed-in user's nickname and VIP expiry status, and offers logout and account
 * removal. onCreate binds the views, hides the item_mapbox view, wires the two buttons, starts the
 * expiry query and registers on the default EventBus. A confirmed logout or a token-error event
 * closes the layer, and onDestroy unregisters it.
 */
package app.layer2;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.navi.ui.KeyClickHandler;

import app.common.ForegroundApp;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardNoTitleDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.Accounts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import authorization.LoginPresenter;
import authorization.OrderPresenter;

public class PersonalInfoLayer extends MirrorLayer {

    private TextView vipStatusText;
    private View mapboxItem;

    /**
     * Each callback except onQueryFailed sets the status text and makes it visible. onValid
     * replaces a literal %d in the resource string with the day count, e.g. 30 puts "30" where %d
     * stood. A failed query leaves the view as inflated.
     */
    private void loadVipStatus() {
        OrderPresenter.queryExpiredDate(new OrderPresenter.ExpiredDateCallback() {
            @Override
            public void onValid(int expiredDay) {
                String text = getContext().getString(R.string.mapbox_valid_days).replace("%d", String.valueOf(expiredDay));
                vipStatusText.setText(text);
                vipStatusText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onInvalid() {
                vipStatusText.setText(R.string.mapbox_not_pay);
                vipStatusText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnknownStatus() {
                vipStatusText.setText(R.string.mapbox_expired);
                vipStatusText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onQueryFailed() {
                // do nothing
            }
        });
    }

    /**
     * Nothing happens until the user confirms. Then, in order, the presenter logs out with the
     * pending activity, the stored user info is cleared and the layer closes.
     */
    private void showLogoutDialog() {
        MirrorStandardNoTitleDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
        dialog.setContent(R.string.logout_confirm);
        dialog.setEnterText(R.string.ok);
        dialog.setCancelText(R.string.ec_usb_cancel);
        dialog.setActionListener(new KeyClickHandler() {
            @Override
            public void onEnterClick() {
                LoginPresenter.logout(ForegroundApp.getPendingActivity());
                Accounts.clearUserInfo();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.system.R.layout.layer_personal_info;
    }

    @Override
    public String TAG() {
        return "PersonalInfoLayer";
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        TextView nameText = view.findViewById(net.fennora.carman.system.R.id.tv_name);
        vipStatusText = view.findViewById(net.fennora.carman.common.R.id.tv_vip_status);
        mapboxItem = view.findViewById(net.fennora.carman.common.R.id.item_mapbox);
        mapboxItem.setVisibility(View.GONE);
        nameText.setText(LoginPresenter.getNickName());
        view.findViewById(net.fennora.carman.system.R.id.tv_logout).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLogoutDialog();
            }
        });
        TextView logoffBut = view.findViewById(net.fennora.carman.system.R.id.tv_logoff);
        // setFlags replaces the paint's flags with the underline flag alone, so anti-aliasing is
        // turned back on in the next line.
        logoffBut.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        logoffBut.getPaint().setAntiAlias(true);
        logoffBut.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens LogoffLayer on top through the router, leaving this layer underneath.
                LayerRouter.getInstance().showFragment(new LogoffLayer());
            }
        });
        loadVipStatus();
        // Guarded registration, matched by the guarded unregister in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "http_token_error")) {
            finish();
        }
    }
}
