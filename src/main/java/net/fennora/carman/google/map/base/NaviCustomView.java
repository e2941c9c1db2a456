/*
 * Abstract FrameLayout base for navigation overlay views. The constructor asks the bridge proxy
 * whether the context is landscape and inflates the subclass layout for that orientation.
 * Navigation events then arrive through the listener methods, and only onReceiveNavInfo must be
 * implemented. Distance, remaining-time and arrival-time strings are all delegated to the shared
 * map text utilities.
 */
package net.fennora.carman.google.map.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.galsatro.BridgeProxy;

import app.location.MapTextUtils;

import app.navi.GoogleMapNaviInfo;

import listener.NaviListener;

public abstract class NaviCustomView extends FrameLayout implements NaviListener {

    public NaviCustomView(@NonNull Context context) {
        super(context);
        // getLayoutId runs inside this constructor, before subclass fields are initialized; a
        // return value of 0 skips inflation and leaves the frame empty.
        int layoutId = getLayoutId(BridgeProxy.getInstance().isLandscape(context));
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    @LayoutRes
    public abstract int getLayoutId(boolean isLandscape);

    @Override
    public void onNaviStart() {

    }

    @Override
    public void onArrival() {

    }

    @Override
    public abstract void onReceiveNavInfo(GoogleMapNaviInfo navInfo);

    /**
     * 修改剩余距离的单位
     */
    public String formatRemainingDistance(int distance) {
        return MapTextUtils.formatDistance(distance);
    }

    public String formatRemainingTime(int duration) {
        return MapTextUtils.formatDurationLong(duration);
    }

    /**
     * 计算到达时间
     */
    public String calculateArrivalTime(int totalRemainingSeconds) {
        return MapTextUtils.formatArrivalTime(totalRemainingSeconds);
    }
}
