/*
 * Hosts a Google map surface and switches its content between a live GoogleMapView, a navigation
 * cover view, or nothing, based on the car connection mode, whether navigation is active and
 * EcManager readiness. When GoogleMapSdkBridge enables Google Map, attaching registers for
 * EventBus events, builds the content through updateMapView, adds dialog and toast overlay
 * containers published via MirrorLayerFactory, and registers with EcManager. Detaching undoes each
 * of these steps. After every child it adds, it calls bringOverlaysToFront so the overlays stay
 * above the map, the cover and the input layer. Tagged events update the map and show, fill or
 * hide an input cover.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.google.GoogleMapInfoManager;

import app.navi.ui.InputEditView;

import java.util.ArrayList;

import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastContainer;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.google.map.view.GoogleMapView;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.cover.CoverGoogleNiView;
import net.fennora.carman.view.cover.CoverInputThirdLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.preinit.StateChangeListener;

import app.model.TaggedValue;

import callback.GoogleThirdViewCallback;

@SuppressWarnings("all")
public class GoogleThirdView extends ConstraintLayout {

    private GoogleMapView googleMapView;
    private CoverGoogleNiView naviCoverView;
    private CoverInputThirdLayout inputCoverView;//输入View
    /**
     * Registered with EcManager on attach and removed on detach; any status change re-runs
     * updateMapView, and both arguments are ignored.
     */
    private final StateChangeListener mapModeListener = (state, isReadyState) -> updateMapView();
    private DialogContainer dialogContainer;
    private ToastContainer toastContainer;

    public GoogleThirdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleThirdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleThirdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    public void setGoogleThirdViewCallBack(GoogleThirdViewCallback viewCallback){

    }

    public void onLayoutChanged(){

    }

    // ========== Overlay 管理（Dialog/Toast） ==========

    private void bringOverlaysToFront() {
        // The parent check limits bringChildToFront to containers attached here. Toast is raised
        // first and dialog second, so the dialog ends up topmost.
        if (toastContainer != null && toastContainer.getParent() == this) {
            bringChildToFront(toastContainer);
        }
        if (dialogContainer != null && dialogContainer.getParent() == this) {
            bringChildToFront(dialogContainer);
        }
    }

    /**
     * Only re-adds containers that still exist but lost their parent, as after hideMap's
     * removeAllViews. A null field is not created here; addOverlayContainers handles that.
     */
    private void reattachOverlayContainers() {
        if (dialogContainer != null && dialogContainer.getParent() == null) {
            addView(dialogContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (toastContainer != null && toastContainer.getParent() == null) {
            addView(toastContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Detaches the three content children but leaves their fields set; hideMap clears the fields
     * and ends their lifecycles afterwards.
     */
    private void removeCoverViews() {
        if (naviCoverView != null) {
            removeView(naviCoverView);
        }
        if (googleMapView != null) {
            removeView(googleMapView);
        }
        if (inputCoverView != null) {
            removeView(inputCoverView);
        }
    }

    /**
     * Each container is created once while its field is null, added full size and registered as
     * the phone container. onAttachedToWindow calls this after updateMapView, so the final
     * bringOverlaysToFront lifts both containers above the map added just before.
     */
    private void addOverlayContainers() {
        if (dialogContainer == null) {
            dialogContainer = new DialogContainer(getContext());
            addView(dialogContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MirrorLayerFactory.setPhoneDialogContainer(dialogContainer);
        }
        if (toastContainer == null) {
            toastContainer = new ToastContainer(getContext());
            addView(toastContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MirrorLayerFactory.setPhoneToastContainer(toastContainer);
        }
        bringOverlaysToFront();
    }

    /**
     * The MirrorLayerFactory slot is cleared only if it still holds this instance, so a container
     * registered elsewhere stays. Fields are nulled so the next attach creates new containers.
     */
    private void dismissOverlayContainers() {
        if (dialogContainer != null) {
            dialogContainer.dismissAll();
            removeView(dialogContainer);
            if (MirrorLayerFactory.getPhoneDialogContainer() == dialogContainer) {
                MirrorLayerFactory.setPhoneDialogContainer(null);
            }
            dialogContainer = null;
        }
        if (toastContainer != null) {
            toastContainer.dismiss();
            removeView(toastContainer);
            if (MirrorLayerFactory.getPhoneToastContainer() == toastContainer) {
                MirrorLayerFactory.setPhoneToastContainer(null);
            }
            toastContainer = null;
        }
    }

    public void showGoogleNaviMap() {
        L.d("GoogleThirdView", "showGoogleNaviMap");
        CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        //中控屏连接状态，不能添加导航视图
        if(carConnection.isConnected() && !carConnection.isPhoneNaviMode()){
            L.d("GoogleThirdView", "removeGoogleNaviMap: 中控屏状态，不能添加导航视图");
            return;
        }
    }
    private final CoverGoogleNiView.CoverNiActionListener naviCoverListener = new CoverGoogleNiView.CoverNiActionListener() {
        @Override
        public void onStopNavigation() {
        }

        @Override
        public void onBackClicked() {
            getGoogleThirdViewCallBack();
        }
    };

    private GoogleThirdViewCallback getGoogleThirdViewCallBack(){
        return null;

    }


    /**
     * Three outcomes. Connected but not in phone navigation mode hides everything. With navigation
     * active, phone-navi or virtual-map mode while connected, or a ready EcManager, shows the
     * cover. Every other case shows the map. Example: disconnected, navigation active, EcManager
     * not ready falls through to the GoogleMapView branch. Each branch builds only when its view
     * field is null, so calling again in the same state adds nothing.
     */
    public void updateMapView() {
        if (PxcManager.getInstance(getContext()).getCarConnector().isConnected()
                && !PxcManager.getInstance(getContext()).getCarConnector().isPhoneNaviMode()) {
            hideMap();
        } else if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
            if ((PxcManager.getInstance(getContext()).getCarConnector().isConnected()
                    && (PxcManager.getInstance(getContext()).getCarConnector().isPhoneNaviMode()
                    || PxcManager.getInstance(getContext()).getCarConnector().isVirtualMap()))
                    || EcManager.getInstance().isReady()) {
                // An existing cover is kept as is. Otherwise hideMap tears down the map and the
                // input cover before the cover is built.
                if (naviCoverView == null) {
                    // hideMap also calls removeAllViews, which detaches the overlay containers,
                    // but their fields keep their values, so they are added back here.
                    hideMap();
                    reattachOverlayContainers();
                    naviCoverView = new CoverGoogleNiView(getContext());
                    naviCoverView.setActionListener(naviCoverListener);
                    addView(naviCoverView);
                    bringOverlaysToFront();
                }
            } else {
                // Switching from cover to map removes and drops the cover; if a map view already
                // exists, nothing changes.
                if (googleMapView == null) {
                    googleMapView = new GoogleMapView(getContext());
                    if (naviCoverView != null) {
                        removeView(naviCoverView);
                        naviCoverView = null;
                    }
                    // The map view's lifecycle is driven by hand here with no saved state, and
                    // hideMap later runs the matching pause, stop and destroy.
                    addView(googleMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    bringOverlaysToFront();
                    if (googleMapView != null) {
                        googleMapView.onCreate(null);
                        googleMapView.onResume();
                    }
                }
            }
        } else {
            if (googleMapView == null) {
                googleMapView = new GoogleMapView(getContext());
                if (naviCoverView != null) {
                    removeView(naviCoverView);
                    naviCoverView = null;
                }
                addView(googleMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                bringOverlaysToFront();
                if (googleMapView != null) {
                    googleMapView.onCreate(null);
                    googleMapView.onResume();
                }
            }
        }
    }

    /**
     * Does nothing unless Google Map is enabled. removeAllViews also detaches the overlay
     * containers, whose fields survive for reattachOverlayContainers. The map view runs pause,
     * stop and destroy in that order before its reference is dropped.
     */
    public void hideMap() {
        L.ps("GoogleThirdView", "hideMap: ");
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            removeCoverViews();
            removeAllViews();
            if (naviCoverView != null) {
                naviCoverView.setActionListener(null);
                naviCoverView = null;
            }
            if (googleMapView != null) {
                googleMapView.onPause();
                googleMapView.onStop();
                googleMapView.onDestroy();
                googleMapView = null;
            }
            if (inputCoverView != null) {
                inputCoverView.onHide();
                inputCoverView = null;
            }
        }
    }

    public CoverInputThirdLayout getCoverInputThirdLayout() {
        return inputCoverView;
    }

    /**
     * When MapHelper reports that Google Map is not selected, a true flag is stored under the
     * map-select preference key. The EventBus registration comes before updateMapView, and the
     * overlays are added after the map so they sit above it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            if (!MapHelper.isGoogleMap()) {
                SpUtil.put(getContext(), "EVENT_NAV_MAP_SELECT", Boolean.TRUE);
            }
            EventBus.getDefault().register(this);
            updateMapView();
            addOverlayContainers();
            GoogleMapSdkBridge.isShowGoogleThirdView = true;
            EcManager.getInstance().addStatusListener(mapModeListener);
            EcManager.getInstance().setGoogleView(this);
        }
    }

    /**
     * Overlays are dismissed and unregistered before hideMap, whose removeAllViews would otherwise
     * only detach them and leave their MirrorLayerFactory slots set.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            EventBus.getDefault().unregister(this);
            dismissOverlayContainers();
            hideMap();
            GoogleMapSdkBridge.isShowGoogleThirdView = false;
            EcManager.getInstance().removeStatusListener(mapModeListener);
            EcManager.getInstance().setGoogleView(null);
        }
    }
    public void onMapCleared() {
    }

    /**
     * Does nothing when no input cover is shown; otherwise it is removed, told onHide and dropped,
     * so the next 1010 event builds a new one.
     */
    public void hideInputLayout() {
        if (inputCoverView != null) {
            removeView(inputCoverView);
            inputCoverView.onHide();
            inputCoverView = null;
        }
    }

    /**
     * Back from the input cover removes it through hideInputLayout.
     */
    private final CoverInputThirdLayout.BackCallback  inputCoverListener = new CoverInputThirdLayout.BackCallback() {

        @Override
        public void onBack() {
            hideInputLayout();
        }
    };

    /**
     * Delivered on the main thread and ignored unless Google Map is enabled. Types 1908 and 1902
     * both re-run updateMapView, 1010 opens the input cover, 1013 feeds it data and 1012 closes
     * it. A null event matches no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedValue taggedValue) {
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            if (taggedValue != null && taggedValue.getType() == 1906) {
                showGoogleNaviMap();
            } else if (taggedValue != null && taggedValue.getType() == 1907) {
                onMapCleared();
            } else if (taggedValue != null && taggedValue.getType() == 1908) {
                updateMapView();
            } else if (taggedValue != null && taggedValue.getType() == 1902) {
                updateMapView();

            } else if (taggedValue != null && taggedValue.getType() == 1010) {
                // Only one input cover at a time: a second 1010 while one is shown is ignored
                // along with its payload. The payload is cast to InputEditView, so a payload of
                // any other type throws ClassCastException.
                if (inputCoverView == null) {
                    inputCoverView = new CoverInputThirdLayout(getContext());
                    inputCoverView.setCallBack(inputCoverListener);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    addView(inputCoverView, lp);
                    bringOverlaysToFront();
                    inputCoverView.setListenerObject((InputEditView) taggedValue.getPayload());
                    inputCoverView.onShow();
                }
            } else if (taggedValue != null && taggedValue.getType() == 1013) {
                // The list is dropped when the payload is null or no input cover is shown. It is
                // passed as a raw ArrayList with no element check.
                if (taggedValue.getPayload() != null && inputCoverView != null) {
                    inputCoverView.sendDatas((ArrayList) taggedValue.getPayload());
                }
            } else if (taggedValue != null && taggedValue.getType() == 1012) {
                hideInputLayout();
            }
        }
    }
}
