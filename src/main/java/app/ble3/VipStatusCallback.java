/*
 * Turns the order-info result into membership text on PersonalInfoLayer's three status labels. The
 * list it receives is not read. It fetches the navigation, team and Google function records from
 * MapboxPresenter on the calling thread, then moves to the main thread to make the labels visible
 * and fill each one.
 */
package app.ble3;

import android.view.View;

import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.httpapi.model.FunctionBean;

import app.navi.ui.WaypointListener;
import authorization.MapboxPresenter;

class VipStatusCallback implements WaypointListener {

    /**
     * Holding the layer directly lets this callback write to its package-private labels and call
     * formatVipDays.
     */
    final PersonalInfoLayer layer;

    VipStatusCallback(PersonalInfoLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onListUpdated(List list) {

        FunctionBean naviBean = MapboxPresenter.getNaviFunction();
        FunctionBean teamBean = MapboxPresenter.getTeamFunction();
        FunctionBean googleBean = MapboxPresenter.getGoogleNaviFunction();

        // The label writes are posted to the main thread because views must be touched there,
        // while the three records were read beforehand.
        ThreadUtils.runOnMainThread(() -> {
            layer.naviVipStatus.setVisibility(View.VISIBLE);
            layer.teamVipStatus.setVisibility(View.VISIBLE);
            layer.teamGoogleVipStatus.setVisibility(View.VISIBLE);
            // A missing record shows the not-paid text. An existing one shows its day count
            // through formatVipDays, so zero days still reads as expired.
            if (naviBean != null) {
                layer.naviVipStatus.setText(layer.formatVipDays(naviBean.getLeft_days()));
            } else {
                layer.naviVipStatus.setText(layer.getContext().getString(R.string.mapbox_not_pay));
            }

            if (teamBean != null) {
                layer.teamVipStatus.setText(layer.formatVipDays(teamBean.getLeft_days()));
            } else {
                layer.teamVipStatus.setText(layer.getContext().getString(R.string.mapbox_not_pay));
            }

            if (googleBean != null) {
                layer.teamGoogleVipStatus.setText(layer.formatVipDays(googleBean.getLeft_days()));
            } else {
                layer.teamGoogleVipStatus.setText(layer.getContext().getString(R.string.mapbox_not_pay));
            }

        });

    }

    /**
     * There is nothing to undo on clear, because the labels are only set when a result arrives.
     */
    @Override
    public void onClear() {

    }
}
