/*
 * Hosts the map view as a mirror layer and wires it to car connection state, theme events, network
 * loss and a HUD debug list. onCreate does all the setup: it syncs the night-mode bit into the
 * resources, posts event type 1702, builds the map view, and picks edit-text or image-share
 * callbacks by whether the context is an Activity. It then registers a network callback and
 * subscribes this object to EventBus. onDestroy undoes the EventBus, network and HUD listener
 * registrations, and onResume and onPause start and stop the map view. The hudDebugItems list is
 * shared with HudInfoListener, which appends to it on the main thread.
 */
package net.fennora.carman.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.mideto.map.sdk.enums.MapStyle;
import com.mideto.map.sdk.ui.view.MidetoMapView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpPsnActivateFunctionApi;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.system.fragment.DebugFragment;
import net.fennora.carman.utils.BacKMirrorTools;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapThemeModeUtils;
import net.fennora.carman.utils.MapboxDataHelper;
import app.home.MapboxUtils;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.ShareUtil;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TranslucentStatusUtil;

import app.group.AppConfig;
import app.group.MapSettings;
import app.links.LinkManager;
import app.model.TaggedValue;

import functions.FunctionCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorMapLayer extends MirrorLayer {

    /**
     * Set once by the constructor; onCreate hands it to the map view and uses it to choose what
     * opens after the online navigation check.
     */
    private int startType = 0;//开启类型,1表示轨迹 2 蚂蚁

    private MidetoMapView mapView;
    /**
     * Starts true and is then set to the inverse of the flag the map view reports on each toolbar
     * change.
     */
    private boolean toolBarShown = true;
    /**
     * Kept so onDestroy can unregister networkCallback from the same manager; it stays null if the
     * service lookup returned null.
     */
    private ConnectivityManager connectivityManager;

    public MirrorMapLayer(int i) {
        this.startType = i;
    }

    @Override
    public String TAG() {
        return "MirrorMapLayer";
    }

    @Override
    public int containerId() {
        return R.id.mirror_map_container;
    }

    public boolean isToolBarShown() {
        return toolBarShown;
    }

    /**
     * Runs for event type 1703. It repeats the theme steps of onCreate, and first refreshes the
     * map view if one exists.
     */
    public void applyNightTheme() {
        if (mapView != null) mapView.onThemeUpdate();
        TranslucentStatusUtil.setTextDark(getContext(), !MapThemeModeUtils.get().isNight());
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Clears the night bits of uiMode and sets YES or NO from the current theme. For example,
        // a uiMode holding UI_MODE_NIGHT_NO becomes UI_MODE_NIGHT_YES once the theme is night.
        // updateConfiguration then applies config together with the display metrics, so keep the
        // two steps together.
        resources.getConfiguration().uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | (MapThemeModeUtils.get().isNight() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        resources.updateConfiguration(config, dm);
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_mirror_map;
    }

    /**
     * Requires onCreate to have built mapView first. When the widget is shown, its button moves an
     * EcBaseActivity host to the "cardView" page and does nothing for any other context.
     */
    public void showMirrorWidget(boolean showWidget) {
        mapView.setShowMirrorWidget(showWidget);
        if (showWidget) {
            mapView.setMirrorButtonEvent(() -> {
                if (getContext() instanceof EcBaseActivity) {
                    ((EcBaseActivity) getContext()).switchPage("cardView");
                }
                return null;
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns the negation of the map view's own answer to back.
        return !mapView.onBackPressed();
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        L.d("MirrorMapLayer", "onCreate");
        TranslucentStatusUtil.setTextDark(getContext(), !MapThemeModeUtils.get().isNight());
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.getConfiguration().uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | (MapThemeModeUtils.get().isNight() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        resources.updateConfiguration(config, dm);
        MapboxUtils.setOnStartNavigationListener();
        // This preference is reset to false each time the layer is created.
        SpUtil.put(getContext(), "EVENT_NAV_MAP_SELECT", false);

        // Records on AppConfig whether this layer runs in an Activity. The same test decides,
        // below, the zoom widget, the edit-text callbacks and image sharing.
        if (getContext() instanceof Activity) AppConfig.isActivityContext = true;
        else AppConfig.isActivityContext = false;
        boolean isTestMode = SpUtil.getBoolean(getContext(), "sp_mapbox_test_mode", false);
        // In test mode, event type 1702 carries a fixed 10; otherwise ConnectHelper supplies the
        // value.
        if (isTestMode) {
            EventBus.getDefault().post(new TaggedValue(1702, 10));
        } else {
            int numType = ConnectHelper.get().getUserGoogleMapBoxValid();
            EventBus.getDefault().post(new TaggedValue(1702, numType));
        }
        // Index 0 maps to FunctionCode.MAPBOX_MAP in mapboxValueOf.
        if (Config.isSdk() && LinkManager.getInstance().isCfSdkEnabled()) {
            new HttpPsnActivateFunctionApi(EcManager.getInstance().getSdkCallback().createCallback())
                    .activateFunction(new String[]{mapboxValueOf(0)});
        }
        // The last argument tells the map view whether the screen is landscape. The view is added
        // at index 0, so the root draws it before the layout's other children.
        mapView = new MidetoMapView(getContext(), null, false, OrientationManager.get().isLand(getContext()));
        mapView.setStartType(startType);
        ((ViewGroup) root.findViewById(net.fennora.carman.ec.R.id.root)).addView(mapView, 0);

        // Zoom controls appear only when the context is not an Activity.
        mapView.setShowZoomWidget(!(getContext() instanceof Activity));

        CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
        BaseConnection baseConnection = PxcManager.getInstance(getContext()).getLegacyConnector();
        // Either a connected car link with screen mirroring, or any connected legacy link, shows
        // the mirror widget and moves an EcBaseActivity host straight to the card view.
        if ((carConnection.isConnected() && carConnection.isScreenMirrorAvailable()) || baseConnection.isConnected()) {
            showMirrorWidget(true);
            if (getContext() instanceof EcBaseActivity) {
                ((EcBaseActivity) getContext()).switchPage("cardView");
            }
        }
        // the car's group start signs in with the phone's account, as the phone's map page does
        EcManager.getInstance().requestAccountLogin(() -> { });
        // In the callback given to the online navigation check, start type 1 opens the track menu
        // and 2 opens the group list; any other value opens nothing.
        mapView.checkOnlineNavigationMode(() -> {
            if (startType == 1) {
                mapView.showTrackMenu(null);
            } else if (startType == 2) {
                mapView.openGroupList();
            }
            return null;
        });
        mapView.setOnShowToolBarListener(isShow -> {
            // Stored inverted, so a true isShow records the toolbar as hidden. Each change also
            // clears the router's primary layers.
            toolBarShown = !isShow;
            LayerRouter.getInstance().clearPrimaryLayers();
            return null;
        });
        TextView phoneInputView = root.findViewById(net.fennora.carman.ec.R.id.tv_input_on_phone);
        if (!(getContext() instanceof Activity)) {
            // Without an Activity, each edit text the map view attaches is registered with
            // BacKMirrorTools through an EditCallback. That callback runs the fourth lambda
            // argument when editing is done and toggles the phone-input hint. Detaching stops the
            // safe-drive overlay.
            mapView.setEditTextAttachCallback((view, callback, delegate, callback1) -> {
                BacKMirrorTools.Companion.registSoftInput((EditText) view, new EditCallback(this, callback1, phoneInputView));
                return null;
            });
            mapView.setEditTextDetachCallback(callback -> {
                BacKMirrorTools.Companion.stopSafeDriveOverlay();
                return null;
            });
        } else {
            // With an Activity, images are shared from the phone through ShareUtil instead.
            mapView.setSupportSharePlatform(true);
            mapView.setShareImageCallback((file, callback) -> {
                ShareUtil.shareImageFile(getContext(), file);
                return null;
            });
        }
        // Offline at creation gives one toast here; later drops are handled by networkCallback.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showToastRes(R.string.network_error);
        }
        connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Requests a default network request. The callback reacts only to onLost, and
            // onDestroy unregisters it.
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
        }
        MapStyle style = MapSettings.instance.getMapStyle();
        AnalyticsTracker.onAction(NewMotion.MAPBOX_MAP_STYLE.value, style.name());
        View hudDebugView = root.findViewById(net.fennora.carman.ec.R.id.hud_debug_view);
        // The debug panel shows only if DebugFragment's flag is set when the layer is created. The
        // close button hides it until the next onCreate.
        hudDebugView.setVisibility(DebugFragment.hudDebugEnabled ? View.VISIBLE : View.GONE);
        CheckBox checkbox = root.findViewById(net.fennora.carman.ec.R.id.checkbox);
        checkbox.setChecked(MapboxDataHelper.mDebugProtocolNew);
        // The checkbox reads and writes the static MapboxDataHelper flag directly, so the choice
        // persists beyond this layer.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> MapboxDataHelper.mDebugProtocolNew = isChecked);
        root.findViewById(net.fennora.carman.ec.R.id.tv_close).setOnClickListener(v -> hudDebugView.setVisibility(View.GONE));
        ListView listView = root.findViewById(net.fennora.carman.ec.R.id.listView);
        // A new list is made on each onCreate, and the adapter is bound to this same instance,
        // which HudInfoListener appends to. The list view stays hidden until the first entry
        // arrives.
        hudDebugItems = new ArrayList<>();
        SimpleAdapter adapter = new SimpleAdapter(getContext(), hudDebugItems, net.fennora.carman.ec.R.layout.item_hud_debug, new String[]{"key", "index"}, new int[]{net.fennora.carman.ec.R.id.text1, net.fennora.carman.ec.R.id.text2});
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        // Replaces any earlier HUD listener; onDestroy sets it back to null.
        MapboxDataHelper.getInstance().setHudDebugListener(new HudInfoListener(this, listView, adapter));
        // The check avoids a second register, which EventBus rejects with an exception for an
        // already-subscribed object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("MirrorMapLayer", "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mapView != null) mapView.onDestroy();
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        MapboxDataHelper.getInstance().setHudDebugListener(null);
    }

    /**
     * Delivered on the main thread; only event type 1703 re-applies the theme, and other types are
     * only passed to L.d.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue event) {
        L.d("MirrorMapLayer", "onEventMainThread: eventCenter = " + event.getType());
        if (event.getType() == 1703) {
            applyNightTheme();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view's stop and start follow the layer's pause and resume, while creation and
        // destruction are handled separately in onCreate and onDestroy.
        if (mapView != null) mapView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onStart();
    }

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            L.d(TAG(), "Network onLost");
            // Waits 1000 ms before checking, so a loss that is followed quickly by another network
            // being connected shows no toast.
            mapView.postDelayed(() -> {
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToastRes(R.string.network_error);
                }
            }, 1000);
        }
    };

    // Maps a function index to the value reported when activating that function
    private static String mapboxValueOf(int index) {
        // For example, 1 gives FunctionCode.MAPBOX_TRACK's value; any index other than 0, 1 or 2
        // gives null.
        switch (index) {
            case 0:
                return FunctionCode.MAPBOX_MAP.value;
            case 1:
                return FunctionCode.MAPBOX_TRACK.value;
            case 2:
                return FunctionCode.MAPBOX_GROUP.value;
            default:
                return null;
        }
    }

    /**
     * Raw list of key/index maps. onCreate assigns it, and in the shown code it is filled only by
     * HudInfoListener on the main thread.
     */
    List hudDebugItems;
}
