/*
 * Fills the two membership status labels of PersonalInfoFragment once the order-info query it was
 * handed to reports an updated list. It reads the navigation and team function entries from
 * MapboxPresenter on the calling thread, then posts all label changes to the main thread. A
 * missing entry shows the not-paid text; otherwise the fragment's formatLeftDays turns the
 * remaining days into text.
 */
package net.fennora.motofun.fragment;

import android.view.View;

import app.navi.ui.WaypointListener;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.httpapi.model.FunctionBean;
import net.fennora.carman.ThreadUtils;

import authorization.MapboxPresenter;

class FunctionInfoCallback implements WaypointListener {
    final PersonalInfoFragment fragment;

    FunctionInfoCallback(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListUpdated(List list) {
        // The list argument is ignored. Nothing happens once the fragment is no longer added, so a
        // late callback never writes into a detached screen.
        if (fragment.isAdded()) {
            FunctionBean naviInfo = MapboxPresenter.getNaviFunction();
            FunctionBean teamInfo = MapboxPresenter.getTeamFunction();
            // Both labels are made visible even when an entry is null, so the not-paid text is
            // what appears.
            ThreadUtils.runOnMainThread(() -> {
                fragment.vipNaviStatus.setVisibility(View.VISIBLE);
                fragment.vipTeamStatus.setVisibility(View.VISIBLE);
                if (naviInfo != null) {
                    fragment.vipNaviStatus.setText(fragment.formatLeftDays(naviInfo.getLeft_days()));
                } else {
                    fragment.vipNaviStatus.setText(fragment.getString(R.string.mapbox_not_pay));
                }
                if (teamInfo != null) {
                    fragment.vipTeamStatus.setText(fragment.formatLeftDays(teamInfo.getLeft_days()));
                } else {
                    fragment.vipTeamStatus.setText(fragment.getString(R.string.mapbox_not_pay));
                }
            });
        }
    }

    /**
     * Clearing needs no action; the labels keep their last text.
     */
    @Override
    public void onClear() {

    }
}
