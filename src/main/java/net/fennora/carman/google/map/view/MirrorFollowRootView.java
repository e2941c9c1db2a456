/*
 * Hosts the stack of floating map layers for the follow screen. A FloatRootViewPresenter owns the
 * layers and calls back through an anonymous FloatChildContainer whose getContainer returns this
 * frame. The constructor picks the first layer based on whether navigation is active, and the
 * field view tracks it, moving to a follow layer when one is added over a navigation layer. Map,
 * navigator and lifecycle calls are forwarded to the presenter's top layer, with pause and resume
 * also reaching the tracked layer. onDestroy releases the presenter and the listener list, after
 * which the null-checked methods do nothing and the getters return fixed defaults.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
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
import net.fennora.carman.google.map.layer.MirrorFollowDriver;
import net.fennora.carman.google.map.layer.MirrorNaviDriver;
import net.fennora.carman.utils.L;

public class MirrorFollowRootView extends FrameLayout {

    public static final String TAG = "MirrorFollowRootView";

    private FloatRootViewPresenter floatRootViewPresenter;

    /**
     * Set to null by onDestroy, which is why notifyTopViewChanges checks for null before locking
     * it.
     */
    private List<Object> viewChangeListeners = new ArrayList<>();

    /**
     * The layer this root treats as its main one. It is chosen in the constructor, replaced by a
     * MirrorFollowDriver when one is added over a MirrorNaviDriver, and nulled in onDestroy.
     */
    @Nullable
    private BaseFloatChildView view = null;

    public MirrorFollowRootView(@NonNull Context context) {
        this(context, null);
    }

    public MirrorFollowRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorFollowRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MirrorFollowRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The presenter calls these hooks when a layer is added or removed, and both pass the
        // affected layer to onTopViewChange.
        FloatChildContainer container = new FloatChildContainer() {
            @Override
            public void removeChildView(BaseFloatChildView view) {
                L.d(TAG, "onViewRemove = " + view);
                onTopViewChange(view);
            }

            @Override
            public void addChildView(BaseFloatChildView view) {
                L.d(TAG, "onViewAdd  = " + view);
                // Only the switch from navigation to follow retargets the tracked layer; for
                // example, adding any layer over a MirrorFollowDriver leaves view unchanged, so
                // back presses and pause or resume still go to the follow layer.
                if (MirrorFollowRootView.this.view instanceof MirrorNaviDriver && view instanceof MirrorFollowDriver) {
                    MirrorFollowRootView.this.view = view;
                }
                onTopViewChange(view);
            }

            @Override
            public ViewGroup getContainer() {
                return MirrorFollowRootView.this;
            }
        };
        floatRootViewPresenter = new FloatRootViewPresenter(container);
        // The first layer depends on the navigation state at construction time; after that, only
        // addChildView can change which layer is tracked.
        if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
            // 有路线
            view = new MirrorNaviDriver(context);
            floatRootViewPresenter.addView(view);
        } else {
            view = new MirrorFollowDriver(context);
            floatRootViewPresenter.addView(view);
        }
    }

    private void onTopViewChange(BaseFloatChildView topView) {
        notifyTopViewChanges(topView);
    }

    private void notifyTopViewChanges(BaseFloatChildView topView) {
        // After onDestroy the list is null, and with no listeners there is nothing to notify.
        if (viewChangeListeners == null || viewChangeListeners.isEmpty()) {
            L.d(TAG, "viewChangeListeners is empty");
            return;
        }
        // Iterating under the list's own lock keeps other code that locks the list from changing
        // it mid-loop.
        synchronized (viewChangeListeners) {
            for (Object watchableObject : viewChangeListeners) {
                h_2.a(watchableObject);
            }
        }
    }

    /**
     * Delegates to the presenter's popReserveFollow, and does nothing once the root is destroyed.
     */
    public void backToFollow() {
        if (floatRootViewPresenter != null) {
            floatRootViewPresenter.popReserveFollow();
        }
    }

    /**
     * Falls back to zoom 16 when the presenter is gone, for example after onDestroy.
     */
    public float getLastZoomLevel() {
        return floatRootViewPresenter != null ? floatRootViewPresenter.zoomLevel : 16f;
    }

    /**
     * These three getters read the presenter's visible, enabled and locked fields respectively,
     * and all of them answer true when the presenter is null.
     */
    public boolean isInFollowMode() {
        return floatRootViewPresenter != null ? floatRootViewPresenter.visible : true;
    }

    public boolean isLockCar() {
        return floatRootViewPresenter != null ? floatRootViewPresenter.enabled : true;
    }

    public boolean isMoveMapChangeZoom() {
        return floatRootViewPresenter != null ? floatRootViewPresenter.locked : true;
    }

    /**
     * Back handling goes to the tracked layer rather than the top layer, and yields false when no
     * layer is tracked.
     */
    public boolean onBackPressed() {
        return view != null ? view.removeFromParent() : false;
    }

    /**
     * Drops the tracked layer reference without calling it, then clears and releases the presenter
     * and discards the listener list.
     */
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        if (view != null) {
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

    /**
     * Passes the clicked position to the top layer as its new window mode.
     */
    public void onItemClick(int position) {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onWindowModeChanged(position);
        }
    }

    public void onMapLoaded() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onMapLoaded();
        }
    }

    public void onMapReady() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onMapReady();
        }
    }

    public void onNavigationDestroy() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onNavigationDestroy();
        }
    }

    public void onPause() {
        // The presenter is used without a null check, so this must not be called after onDestroy.
        // When the tracked view is also the top view, it gets onPause once.
        if (floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onPause();
        }
        if (this.view != null && this.view != floatRootViewPresenter.getTopView()) {
            this.view.onPause();
        }
    }

    /**
     * Reverses the order used by onPause: the tracked layer resumes first, and the top layer
     * resumes only if it is a different object, so no layer is resumed twice. As with onPause, the
     * presenter must still exist.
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
     * A search click detaches the top layer, while resetRoutePadding re-attaches it through
     * onAttached.
     */
    public void onSearchClick() {
        if (floatRootViewPresenter != null && floatRootViewPresenter.getTopView() != null) {
            floatRootViewPresenter.getTopView().onDetached();
        }
    }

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
