/*
 * Google Maps tile on the palace grid, plus static helpers that decide its visibility and open the
 * map. A click runs onCardClick, which checks login and Google Maps membership before calling
 * toGoogleMapsLayer. That proceeds only if the Google Map SDK bridge is enabled. showMap may ask
 * the user to confirm switching maps, and showGoogleMapLayer requests location permission before
 * showing navigation or pushing a GoogleMapLayer. The helpers are static and take a Context, so
 * they work without an instance.
 */
package net.fennora.carman.mirror;

import app.channel.VipStatus;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import navigation.NavigationPresenter;

import app.links.LinkManager;
import app.navi.google.GoogleMapInfoManager;
import app.navi.ui.KeyClickHandler;
import app.layer2.MemberCenterLayer;
import app.location.LocationHelper;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.bridge.MapBoxNaviBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LanguageUtils;
import net.fennora.carman.utils.LocationPermissionManager;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.SpUtil;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemGoogleMap extends PalaceGridItemLocal {
    private static final String TAG = "PalaceGridItemGoogleMap";
    private static Context mContext;

    public PalaceGridItemGoogleMap(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        onCardClick(getContext());
        return false;
    }

    public static final String KEY_GOOGLE_MAP = "googleMap";

    /**
     * show Google Map Icon or not
     *
     * @return is Google Map Icon shown
     */
    public static boolean isShowGoogleMaps() {
        // Decision order: a disabled bridge hides the tile outright, and SDK mode follows
        // isSupportGoogleNavi. Otherwise the SP_SUPPORT_GOOGLE_MAP preference forces it on, an
        // unlinked channel hides it, and flavour two defers to OverSeaHelper. Any other build
        // shows it unless the language is Japanese.
        if (!GoogleMapSdkBridge.getInstance().enableGoogleMap()){
            L.e(TAG,"GoogleMapSdk not enable");
            return false;
        }

        if (Config.isSdk()) {
            return LinkManager.getSdk().isSupportGoogleNavi();
        } else {
            boolean isDebugSwitch = SpUtil.getBoolean(AppContext.getApplication(), "SP_SUPPORT_GOOGLE_MAP", false);
            if (isDebugSwitch) {
                L.d(TAG, "google map debug switch is true");
                return true;
            }
            if (!ChannelUtil.isLinked(AppContext.getApplication())) {
                return false;
            }
            if (CarConnection.isSpFlavorTwo()) {
                boolean show = OverSeaHelper.isGoogleMapShow();
                L.d(TAG, "is factory install, enable: " + show);
                return show;
            } else {
                return !LanguageUtils.isJapanese();
            }
        }
    }

    /**
     * In SDK mode without the PSN-check capability, the map opens with no account check and no VIP
     * refresh. Otherwise a logged-in user with valid membership goes to the map, and one without
     * is sent to the member centre tagged googlemap. A logged-out user is asked to log in on the
     * phone, and VIP status is refreshed in all three cases.
     */
    public static void onCardClick(Context mContext) {
        if (Config.isSdk() && !LinkManager.getSdk().isSupportCheckGoogleMapPsn()) {
            toGoogleMapsLayer(mContext);
            return;
        }
        if (Accounts.isLogin(mContext)) {
            if (VipStatus.isGoogleMapValid()) {
                toGoogleMapsLayer(mContext);
            } else {
                AnalyticsTracker.onAction(NewMotion.GOOGLE_MAP_CLICK.value, "");
                MemberCenterLayer.startFrom("googlemap");
            }
        } else {
            MemberCenterLayer.loginOnPhone(mContext, 5);
        }
        VipStatus.refreshVipStatus();
    }

    /**
     * The work is wrapped in one Runnable so it can run after the permission request. With active
     * navigation, a connected and mirroring car or a ready EcManager hands off to the
     * EcBaseActivity navigation screen when the context is one. Otherwise a GoogleMapLayer is
     * pushed unless one is already on top, so repeated taps do not stack layers.
     */
    private static void showGoogleMapLayer(Context context) {
        Runnable runnable = () -> {
            if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
                CarConnection carConnection = PxcManager.getInstance(context).getCarConnector();
                if ((carConnection.isConnected() && carConnection.isMirroring()) || EcManager.getInstance().isReady()) {
                    if (context instanceof EcBaseActivity && GoogleMapInfoManager.getInstance().isNavigationActive()) {
                        ((EcBaseActivity) context).showGoogleMapNavigation();
                        return;
                    }
                }
                if (!(LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer)) {
                    LayerRouter.getInstance().pushFragment(new GoogleMapLayer());
                }
            } else {
                if (!(LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer)) {
                    AnalyticsTracker.onAction(NewMotion.GOOGLE_CARD_CLICK.value, "");
                    LayerRouter.getInstance().pushFragment(new GoogleMapLayer());
                }
            }
        };
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity != null) {
            // The runnable runs whatever the permission result; location updates are restarted
            // only when the callback reports both granted and asked.
            LocationPermissionManager.INSTANCE.requestLocationPermissionByMapCard(activity, (granted, asked) -> {
                if (granted && asked) {
                    LocationHelper.getInstance().stopLocationUpdates();
                    LocationHelper.getInstance().requestLocation();
                }
                runnable.run();
            });
        } else {
            runnable.run();
        }
    }

    private static void showMap(Context context) {
        // A confirmation dialog is needed only when the current map is not Google, the SDK project
        // type equals the virtual-map display mode and the mirror is showing. In every other case
        // the layer opens directly.
        if (!MapHelper.isGoogleMap() && LinkManager.getSdk().getProjectType() == DisplayMode.VIRTUAL_MAP.getValue()) {
            if (MirrorPalaceGridView.isMirrorShowing()) {
                MirrorStandardDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
                // If the factory returns no dialog, nothing is opened.
                if (dialog != null) {
                    dialog.setCancelText(R.string.auto_dialog_cancel);
                    dialog.setEnterText(R.string.auto_dialog_ok);
                    dialog.setTitle(null);
                    dialog.setContent(R.string.change_google_map);
                    dialog.setActionListener(new KeyClickHandler() {

                        @Override
                        public void onEnterClick() {
                            super.onCancelClick();
                            // After 150 ms the Google map layer is opened, and MapBox navigation
                            // is stopped if MapBox is enabled.
                            ThreadUtils.postOnMainThread(() -> {
                                showGoogleMapLayer(context);
                                if (MapBoxNaviBridge.getInstance().enableMapBox()){
                                    NavigationPresenter.INSTANCE.stopNavigation(true);
                                }
                            }, 150);
                        }
                    });
                    dialog.show();
                }
            } else {
                showGoogleMapLayer(context);
            }
        } else {
            showGoogleMapLayer(context);
        }
    }

    /**
     * Also called from onCardClick; a disabled Google Map SDK bridge makes it a no-op.
     */
    public static void toGoogleMapsLayer(Context context) {
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()){
            showMap(context);
        }
    }
}
