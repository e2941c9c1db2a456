/*
 * Hosts either a Google map view or a Google navigation view, never both, and drives the child's
 * lifecycle by hand. The choice is made at construction from whether navigation is active. It can
 * then change through setGoogleType or through an EventBus event received while the view is
 * attached. The owner must forward onPause, onResume and onDestroy, which act only on the child
 * that matches the current type.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.model.TaggedValue;

import app.navi.google.GoogleMapInfoManager;

import net.fennora.carman.google.map.view.GoogleMapView;
import net.fennora.carman.google.map.view.GoogleNaviView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleMapViewContainer extends FrameLayout {
    private static final String TAG = "GoogleMapViewContainer";
    private GoogleNaviView googleNaviView;
    private GoogleMapView googleMapView;
    /**
     * 0 selects the map view and 1 the navigation view. Any other value leaves the children as
     * they are, and the lifecycle methods then act on neither.
     */
    private int type;
    //1 导航  0 地图
    private Context context;

    public GoogleMapViewContainer(Context context) {
        super(context);
        this.type = 0;
        this.context = context;
        init();
    }

    public GoogleMapViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.type = 0;
        this.context = context;
        init();
    }

    private void init() {
        if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
            setGoogleType(1);
        } else {
            setGoogleType(0);
        }

    }

    /**
     * Setting the current type again has no effect, because the add methods create a view only
     * when none exists.
     */
    public void setGoogleType(int type) {// 0 地图   1 导航
        this.type = type;
        changeMap();
    }

    private void changeMap() {
        // Pauses, stops, destroys and removes the other child before creating the wanted one, so
        // switching from map to navigation leaves only the navigation view attached.
        switch (type) {
            case 0:
                if (googleNaviView != null) {
                    googleNaviView.onPause();
                    googleNaviView.onStop();
                    googleNaviView.onDestroy();
                    removeView(googleNaviView);
                    googleNaviView = null;
                }
                addGoogleMapView();
                break;
            case 1:
                if (googleMapView != null) {
                    googleMapView.onPause();
                    googleMapView.onStop();
                    googleMapView.onDestroy();
                    removeView(googleMapView);
                    googleMapView = null;
                }
                addGoogleNaviView();
                break;
            default:
        }
    }

    private void addGoogleNaviView() {
        if (googleNaviView == null) {
            googleNaviView = new GoogleNaviView(context);
            addView(googleNaviView);
            // Created with no saved state and brought straight to resumed; the navigation view
            // also gets onStart, which the map view does not.
            googleNaviView.onCreate(null);
            googleNaviView.onStart();
            googleNaviView.onResume();
        }
    }

    private void addGoogleMapView() {
        if (googleMapView == null) {
            googleMapView = new GoogleMapView(context);
            addView(googleMapView);
            googleMapView.onCreate(null);
            googleMapView.onResume();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so type events are handled only while the container is
        // in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedValue event) {
        switch (event.getType()) {
            // Event type 1903 switches to navigation, and no event handled here switches back to
            // the map.
            case 1903:
                setGoogleType(1);
                break;
            default:
        }
    }

    public void onPause() {
        // Pausing also stops the current child, while onResume below only calls onResume and not
        // onStart.
        if (type == 0 && googleMapView != null) {
            googleMapView.onPause();
            googleMapView.onStop();
        }
        if (type == 1 && googleNaviView != null) {
            googleNaviView.onPause();
            googleNaviView.onStop();
        }
    }

    public void onResume() {
        if (type == 0 && googleMapView != null) {
            googleMapView.onResume();
        }
        if (type == 1 && googleNaviView != null) {
            googleNaviView.onResume();
        }
    }

    public void onCreate(Bundle bundle) {
    }

    public void onDestroy() {
        // Destroys only the current child, which stays attached and referenced afterwards.
        if (type == 0 && googleMapView != null) {
            googleMapView.onDestroy();
        }
        if (type == 1 && googleNaviView != null) {
            googleNaviView.onDestroy();
        }
    }
}
