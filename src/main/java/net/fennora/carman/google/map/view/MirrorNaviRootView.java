/*
 * Hosts the floating map layers for the navigation screen through a FloatRootViewPresenter, giving
 * the presenter this frame as its container. At construction it adds a MirrorNaviDriver if the
 * navigator is already guiding, and otherwise a MirrorRoutesDriver seeded with the destination
 * from GoogleMapInfoManager. The field view keeps that first layer. Map, navigator and lifecycle
 * calls go to the presenter's top layer, while pause, resume, back presses and destroy also reach
 * the kept layer. onDestroy removes the kept layer and releases the presenter, after which the
 * null-checked methods do nothing.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.h_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.navigation.Navigator;

import app.navi.google.GoogleMapInfoManager;

import app.mapview.FloatChildContainer;
import app.mapview.FloatRootViewPresenter;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.layer.MirrorNaviDriver;
import net.fennora.carman.google.map.layer.MirrorRoutesDriver;
import net.fennora.carman.utils.L;

public class MirrorNaviRootView extends FrameLayout {

    public static final String TAG = "MirrorFollowRootView";

    private FloatRootViewPresenter floatRootViewPresenter;

    private List<Object> viewChangeListeners = new ArrayList<>();

    /**
     * Set once in the constructor and cleared only by onDestroy; adding layers never retargets it
     * here.
     */
    @Nullable
    private BaseFloatChildView view = null;

    public MirrorNaviRootView(@NonNull Context context) {
        this(context, null);
    }

    public MirrorNaviRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MirrorNaviRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Adding and removing a layer both pass the affected layer to onTopViewChange.
        FloatChildContainer container = new FloatChildContainer() {
            @Override
            public void removeChildView(BaseFloatChildView view) {
                L.d(TAG, "onViewRemove = " + view);
                onTopViewChange(view);
            }

            @Override
            public void addChildView(BaseFloatChildView view) {
                L.d(TAG, "onViewAdd  = " + view);
                onTopViewChange(view);
            }

            @Override
            public ViewGroup getContainer() {
                return MirrorNaviRootView.this;
            }
        };
        floatRootViewPresenter = new FloatRootViewPresenter(container);
        // The navigator is checked for null before its guidance state is read; with no navigator,
        // or one that is not guiding, the routes layer is shown.
        if (GoogleMapInfoManager.getInstance().getNavigator() != null && GoogleMapInfoManager.getInstance().getNavigator().isGuidanceRunning()) {
            view = new MirrorNaviDriver(context);
            floatRootViewPresenter.addView(view);
        } else {
            // The destination name, coordinates, address and distance are read once here and
            // passed to addView under the endPoint_ keys as the new layer's arguments.
            Bundle bundle = new Bundle();
            bundle.putString("endPoint_id", GoogleMapInfoManager.getInstance().getDestinationName());
            bundle.putParcelable("endPoint_latlng", GoogleMapInfoManager.getInstance().getDestination());
            bundle.putString("endPoint_address", GoogleMapInfoManager.getInstance().getDestinationAddress());
            bundle.putDouble("endPoint_distance", GoogleMapInfoManager.getInstance().getDistance());
            view = new MirrorRoutesDriver(context);
            floatRootViewPresenter.addView(view, bundle);
        }
    }

    private void onTopViewChange(BaseFloatChildView topView) {
    }

    private void notifyTopViewChanges(BaseFloatChildView topView) {
        // Locks and iterates the list, which onDestroy sets to null.
        synchronized (viewChangeListeners) {
            for (Object watchableObject : viewChangeListeners) {
                h_2.a(watchableObject);
            }
        }
    }

    /**
     * Back handling goes to the kept layer, and yields false when none is kept.
     */
    public boolean onBackPressed() {
        return view != null ? view.removeFromParent() : false;
    }

    /**
     * The kept layer gets onRemoved first, then the presenter clears and releases its layers, and
     * finally the listener list is dropped.
     */
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        if (view != null) {
            view.onRemoved();
            view = null;
        }

        if (floatRootViewPresenter != null) {
            floatRootViewPresenter.clearAll();
            floatRootViewPresenter.release();
            floatRootViewPresenter = null;
        }

        if (viewChangeListeners != null) {
            viewChangeListeners.clear();
            viewChangeListeners = null;
        }
    }

    public void onMapLoaded() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onMapLoaded();
        }
    }

    public void onNavigationDestroy() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onNavigationDestroy();
        }
    }

    /**
     * Forwards navigator readiness to whichever layer is on top, which may differ from the kept
     * layer.
     */
    public void onNavigatorReady() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onNavigatorReady();
        }
    }

    /**
     * Pauses the top layer, then the kept layer only if it is a different object. The presenter is
     * not null-checked, so this must run before onDestroy.
     */
    public void onPause() {
        if (floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onPause();
        }
        if (this.view != null && this.view != floatRootViewPresenter.getTopView()) {
            this.view.onPause();
        }
    }

    /**
     * The kept layer resumes first, then the top layer only if it is a different object, so no
     * layer is resumed twice.
     */
    public void onResume() {
        if (this.view != null) {
            this.view.onResume();
        }
        if (floatRootViewPresenter.getTopView() != null && floatRootViewPresenter.getTopView() != this.view) {
            floatRootViewPresenter.getTopView().onResume();
        }
    }

    /**
     * Calls onAttached on the top layer, and does nothing once the root is destroyed.
     */
    public void resetRoutePadding() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onAttached();
        }
    }

    /**
     * The map and navigator are handed to the presenter, and these calls are dropped after
     * onDestroy.
     */
    public void setGoogleMap(GoogleMap googleMap) {
        if (floatRootViewPresenter != null) {
            floatRootViewPresenter.setGoogleMap(googleMap);
        }
    }

    public void setNavigator(Navigator navigator) {
        if (floatRootViewPresenter != null) {
            floatRootViewPresenter.setNavigator(navigator);
        }
    }
}
