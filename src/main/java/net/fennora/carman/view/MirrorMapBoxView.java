/*
 * Hosts a map view inside a RelativeLayout and decides at construction whether to attach it: by
 * build mode, by linked-device capabilities, or by an asynchronous right-activation request whose
 * callbacks attach it later on the main thread. Construction also registers a locale-change
 * receiver that finishes the host Activity, and an EventBus subscriber that handles theme updates
 * and a full-screen input cover. The owner forwards onStart, onResume, onStop and onDestroy to the
 * map. The setOn...Listener methods route MapManager singleton callbacks to listener interfaces
 * through adapter objects, and the static helpers at the end invoke those listeners. Attaching and
 * detaching register and clear this view with EcManager.
 */
package net.fennora.carman.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.TaggedValue;
import functions.FunctionCode;
import app.navi.ui.InputEditView;
import app.links.LinkManager;
import app.binding.ids.MapManager;

import callbacks.Action;
import callbacks.ValueCallback;

import com.mideto.map.sdk.ui.view.MidetoMapView;

import java.util.List;
import java.util.Objects;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.httpapi.model.AcquireRightModel;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.MapThemeModeUtils;
import net.fennora.carman.utils.MapboxDataHelper;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.ShareUtil;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.carman.view.cover.CoverInputThirdLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import results.EmptyResult;

/**
 * Hosts a MidetoMapView. The map is added as a child only when the mode and capability checks in
 * initView pass; otherwise the view shows a plain white background. mapView is still created, so
 * the lifecycle calls below must not assume it is attached.
 */
public class MirrorMapBoxView extends RelativeLayout {

    private static final String TAG = "MirrorMapBoxView";

    /**
     * Assigned in every constructor through initView and never set back to null in this class, so
     * lifecycle forwarding can dereference it directly.
     */
    private MidetoMapView mapView;
    private BroadcastReceiver mReceiver;
    /**
     * Non-null only while an input cover is shown; event 1010 and onBackPressed both branch on
     * this.
     */
    private CoverInputThirdLayout mCoverRoot;
    /**
     * Null until setNavigationStateCallback is first called; kept so the next call and onDestroy
     * can unregister the same instance.
     */
    private NaviStateListenerAdapter naviStateListener;
    /**
     * Lets the cover close itself by the same path as event 1012, so mCoverRoot is cleared either
     * way.
     */
    private final CoverInputThirdLayout.BackCallback callOnBackInputListener =
            new CoverInputThirdLayout
                    .BackCallback() {

                @Override
                public void onBack() {
                    removeInputView();
                }
            };

    /**
     * Each constructor runs initView and then registerReceiver, so the receiver and the EventBus
     * subscription exist from construction on, before the view is attached.
     */
    public MirrorMapBoxView(@NonNull Context context) {
        super(context);
        initView();
        registerReceiver();
    }

    public MirrorMapBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        registerReceiver();
    }

    public MirrorMapBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        registerReceiver();
    }

    private void initView() {
        // Orientation is read once here and passed to the map's constructor; a later rotation does
        // not rebuild the map.
        final boolean isLand = OrientationManager.get().isLand(getContext());
        mapView = new MidetoMapView(
                getContext(),
                null,
                false,
                isLand);
        mapView.setShowHomeButtonWidget(true);
        // Finishes the host only when the context is itself an Activity; with any other context
        // the home button does nothing. The null return satisfies the callback's return type.
        mapView.setHomeButtonEvent(() -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            return null;
        });
        mapView.setImmersionBar(false);
        mapView.setShowZoomWidget(false);
        mapView.checkOnlineNavigationMode(() -> null);
        mapView.setSupportSharePlatform(true);
        // Runs after the map style has loaded, when the online trail can be drawn on it.
        mapView.setOnStyleLoadedListener(() -> {
            mapView.showTrailOnline();
            return null;
        });
        mapView.setShareImageCallback((file, platformType) -> {
            ShareUtil.shareImageFile(getContext(), file);
            return null;
        });
        // Both -1 values are MATCH_PARENT, so the map fills this layout whenever it is added.
        mapView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        MapboxDataHelper.getInstance().init(null);
        // Three paths: SDK builds that are SDK-capable go through the token and activation checks,
        // SDK builds that are not need two link capabilities, and non-SDK builds need only
        // screen-mirror support.
        if (Config.isSdk()) {
            if (EcManager.getInstance().isSdkCapable()) {
                // Only onRightAcquireFailed and onError act; the other callbacks leave the map
                // unattached.
                HttpResponseCallback callback = new HttpResponseCallback() {
                    @Override
                    public void onOrderListLoaded(OrderListResponse response, String message) {

                    }

                    @Override
                    public void onDeviceFunctionLoaded(GetDeviceFunctionResponse response,
                                                       String message) {

                    }

                    @Override
                    public void onRightAcquired(AcquireRightResponse response,
                                                String message) {

                    }

                    @Override
                    public void onRightAcquireFailed(AcquireRightResponse response,
                                                     String message) {
                        List<AcquireRightModel> funList = response.function_list;
                        for (AcquireRightModel model : funList) {
                            // The map is still shown after a failed activation when the response
                            // lists the map function code. addView is posted so the view tree is
                            // changed on the main thread.
                            if (model.function_code.equals(FunctionCode.MAPBOX_MAP.value)) {
                                // mapbox
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addView(mapView);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Error code 0 still shows the map. Any other code goes to the SDK
                        // callback, if one is set, and no white background is set on that path.
                        if (errorCode == 0) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    addView(mapView);
                                }
                            });
                        } else {
                            if (EcManager.getInstance().getSdkCallback() != null) {
                                EcManager.getInstance()
                                        .getSdkCallback().onLoadError(errorCode, message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                };
                // Without a token the map is never added. Error 101811 is reported to the SDK
                // callback, if one is set.
                if (EcManager.getInstance().hasPsnToken()) {
                    // When the map function is enabled, the map waits for the activation result.
                    // Otherwise it is added right away, without a request.
                    if (EcManager.getInstance().isMapBoxMapEnabled()) {
                        String[] strings = new String[]{FunctionCode.MAPBOX_MAP.value};
                        EcManager.getInstance().activateFunctionsWith(strings, callback);
                    } else {
                        addView(mapView);
                    }
                } else {
                    if (EcManager.getInstance().getSdkCallback() != null) {
                        EcManager.getInstance().getSdkCallback()
                                .onLoadError(
                                        101811,
                                        "Please bind the vehicle"
                                );
                    }
                }
            } else {
                if (LinkManager.getSdk().isSupportScreenMirror() &&
                        LinkManager.getSdk().isSupportGoogleMap()) {
                    addView(mapView);
                } else {
                    // The map stays unattached here; the white background is the only content.
                    setBackgroundColor(getContext().getColor(R.color.white));
                }
            }
        } else {
            if (LinkManager.getSdk().isSupportScreenMirror()) {
                addView(mapView);
            } else {
                setBackgroundColor(getContext().getColor(R.color.white));
            }
        }
    }

    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishes the host Activity on a locale change. A non-Activity context leaves the
                // view running.
                if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().registerReceiver(
                    mReceiver,
                    intentFilter,
                    Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(mReceiver, intentFilter);
        }
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // repeated calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isNavigation() {
        return MapManager.INSTANCE.isNavigationRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When MapHelper.isGoogleMap() holds, false is stored under EVENT_NAV_MAP_SELECT each time
        // the view attaches.
        if (MapHelper.isGoogleMap()) {
            SpUtil.put(getContext(), "EVENT_NAV_MAP_SELECT", Boolean.FALSE);
        }
        // EcManager holds this view only while it is attached; onDetachedFromWindow clears it
        // again.
        EcManager.getInstance().setMapBoxView(this);
    }

    /**
     * An open cover takes the back press and the method returns false. Otherwise the map's own
     * result is returned.
     */
    public boolean onBackPressed() {
        if (mCoverRoot != null) {
            mCoverRoot.onBackPressed();
            return false;
        } else if (mapView != null) {
            return mapView.onBackPressed();
        } else {
            return true;
        }
    }

    /**
     * The owner must call this, since detaching does not release the receiver or the EventBus
     * registration. Call it once, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is already unregistered. It also clears the MapManager callbacks set by the
     * setOn...Listener methods and removes the navigation state listener.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Called whether or not the map was ever added as a child.
        mapView.onDestroy();
        final MapManager mapManager = MapManager.INSTANCE;
        mapManager.setTrackStopCallback(null);
        mapManager.setTrackStyleCallback(null);
        mapManager.setRouteCompleteCallback(null);
        mapManager.setFinishCallback(null);
        MapboxDataHelper.getInstance().unregisterChangeListener(naviStateListener);
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EcManager.getInstance().setMapBoxView(null);
    }

    /**
     * Event types are compared as plain ints. Type 1010 is ignored while a cover exists, so
     * repeated events never stack covers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue event) {
        L.d(TAG, "onEventMainThread: event = " + event.getType());
        if (event.getType() == 1703) {
            onMapThemeUpdate();
        } else if (event.getType() == 1010 && mCoverRoot == null) {
            mCoverRoot = new CoverInputThirdLayout(getContext());
            mCoverRoot.setCallBack(callOnBackInputListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            addView(mCoverRoot, params);
            // The payload is cast to InputEditView, so a 1010 event with any other payload throws
            // ClassCastException.
            mCoverRoot.setListenerObject((InputEditView) event.getPayload());
            mCoverRoot.onShow();
        } else if (event.getType() == 1012) {
            removeInputView();
        }
    }

    /**
     * Restyles the map, then makes the status-bar text dark unless the map theme is in night mode.
     */
    public void onMapThemeUpdate() {
        if (mapView != null) {
            mapView.onThemeUpdate();
        }
        TranslucentStatusUtil.setTextDark(
                getContext(),
                !MapThemeModeUtils.get().isNight()
        );
    }

    /**
     * Reapplies the status-bar text colour on each resume, since another screen may have changed
     * it.
     */
    public void onResume() {
        mapView.onResume();
        TranslucentStatusUtil.setTextDark(
                getContext(),
                !MapThemeModeUtils.get().isNight()
        );
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void openGroupList() {
        mapView.openGroupList();
    }

    /**
     * Removes the cover before calling onHide and then clears the field; a second call finds null
     * and does nothing.
     */
    public void removeInputView() {
        if (mCoverRoot != null) {
            removeView(mCoverRoot);
            mCoverRoot.onHide();
            mCoverRoot = null;
        }
    }

    /**
     * A null callback fails here, not later. Each call replaces the listener of the previous one,
     * and onDestroy removes it.
     */
    public void setNavigationStateCallback(ValueCallback callback) {
        Objects.requireNonNull(callback);
        // The previous listener is unregistered first, so only one adapter stays registered at a
        // time. On the first call the argument is null.
        MapboxDataHelper.getInstance().unregisterChangeListener(naviStateListener);
        naviStateListener = new NaviStateListenerAdapter(callback);
        MapboxDataHelper.getInstance().registerChangeListener(naviStateListener);
    }

    public void setOnShowConfirmDialogListener(MirrorMidetoMapView.ConfirmDialogListener listener) {
        // The confirm-dialog listener is stored as MapManager's track-style callback; onDestroy
        // resets it to null.
        MapManager.INSTANCE.setTrackStyleCallback(new MapBoxSixArgFunction(listener));
    }

    public void setOnShowLoadingListener(MirrorMidetoMapView.LoadingListener listener) {
        MapManager mapManager = MapManager.INSTANCE;
        // One loading listener feeds two MapManager callbacks, route-complete and finish.
        mapManager.setRouteCompleteCallback(new MirrorMapBoxDataFunction(listener));
        mapManager.setFinishCallback(new MirrorMapBoxSupplier(listener));
    }

    public void setOnShowToastListener(MirrorMidetoMapView.ToastListener listener) {
        MapManager.INSTANCE.setTrackStopCallback(new MirrorMapBoxStringFunction(listener));
    }

    public void setOnShowToolBarListener(MirrorMidetoMapView.ToolBarListener listener) {
        // This listener goes to the map view rather than MapManager, so onDestroy does not clear
        // it separately.
        mapView.setOnShowToolBarListener(new MapBoxBooleanFunction(listener));
    }

    public void showTrackMenu() {
        mapView.showTrackMenu(
                getContext().getString(
                        net.fennora.carman.common.R.string.please_stop_navigation_tips
                )
        );
    }

    /**
     * Like the helpers below, it forwards to the listener and returns null as its EmptyResult,
     * which suits callback types that must return a value. Only notifyToolBarListener checks its
     * listener for null.
     */
    public static EmptyResult dismissLoading(MirrorMidetoMapView.LoadingListener l) {
        l.onDismiss();
        return null;
    }

    public static EmptyResult showLoading(MirrorMidetoMapView.LoadingListener l, String text) {
        l.show(text);
        return null;
    }

    public static EmptyResult showConfirmDialog(MirrorMidetoMapView.ConfirmDialogListener l,
                                                CharSequence text, CharSequence checkContent,
                                                CharSequence title, CharSequence confirm,
                                                Action listener,
                                                Action cancelListener) {
        l.show(text, checkContent, title, confirm, listener, cancelListener);
        return null;
    }

    public static EmptyResult notifyToolBarListener(MirrorMidetoMapView.ToolBarListener l, Boolean x) {
        if (l != null) {
            l.onToolBarChanged(x);
        }
        return null;
    }

    public static EmptyResult showToast(MirrorMidetoMapView.ToastListener l, String text) {
        l.show(text);
        return null;
    }
}
