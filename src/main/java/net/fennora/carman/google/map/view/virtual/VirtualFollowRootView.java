package net.fennora.carman.google.map.view.virtual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.navigation.Navigator;

import app.mapview.FloatChildContainer;
import app.mapview.FloatRootViewPresenter;

import net.fennora.carman.google.map.base.BaseFloatChildView;

/**
 * The content of the Google map on a virtual display (the car's screen, its JPEG or BLE picture):
 * one view over the map at a time (the follow or navigation variant that the map's owner adds),
 * given the map and the navigator through a FloatRootViewPresenter as MirrorFollowRootView gives
 * them to its layers. The owner's map events go on to that view.
 */
public class VirtualFollowRootView extends FrameLayout {
    private FloatRootViewPresenter presenter;

    public VirtualFollowRootView(@NonNull Context context) {
        this(context, null);
    }

    public VirtualFollowRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        presenter = new FloatRootViewPresenter(new FloatChildContainer() {
            @Override
            public void addChildView(BaseFloatChildView view) {
            }

            @Override
            public void removeChildView(BaseFloatChildView view) {
            }

            @Override
            public ViewGroup getContainer() {
                return VirtualFollowRootView.this;
            }
        });
    }

    /** Shows the view over the map, with the map and navigator that this root has. */
    public void addView(BaseFloatChildView view) {
        if (presenter != null) presenter.addView(view);
    }

    @Override
    public void removeAllViews() {
        if (presenter != null) presenter.clearAll();
        super.removeAllViews();
    }

    public BaseFloatChildView getTopView() {
        return presenter != null ? presenter.getTopView() : null;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        if (presenter != null) presenter.setGoogleMap(googleMap);
    }

    public void setNavigator(Navigator navigator) {
        if (presenter != null) presenter.setNavigator(navigator);
    }

    public void onMapLoaded() {
        if (getTopView() != null) getTopView().onMapLoaded();
    }

    public void resetRoutePadding() {
        if (getTopView() != null) getTopView().onAttached();
    }

    public void changeFollowMyLocation(int mode) {
        if (getTopView() != null) getTopView().changeFollowMyLocation(mode);
    }

    public void getLocationPermission() {
        if (getTopView() != null) getTopView().getLocationPermission();
    }

    public void updateMapTheme(boolean dark) {
        if (getTopView() != null) getTopView().updateMapTheme(dark);
    }

    /** The display's bounds and paddings, passed on in the order given. */
    public void setLayoutParams(int left, int top, int right, int bottom, int paddingLeft, int paddingTop, int paddingRight) {
        if (getTopView() != null) {
            getTopView().onLayoutBoundsChanged(left, top, right, bottom, paddingLeft, paddingTop, paddingRight);
        }
    }

    public void setSafeArea(int left, int top, int right, int bottom) {
        if (getTopView() != null) getTopView().onPaddingChanged(left, top, right, bottom);
    }

    public void backToFollow() {
        if (presenter != null) presenter.popReserveFollow();
    }

    public void onNavigationDestroy() {
        if (getTopView() != null) getTopView().onNavigationDestroy();
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.clearAll();
            presenter.release();
            presenter = null;
        }
    }
}
