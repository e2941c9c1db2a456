/*
 * Shows a map in the mirror container and answers whether the online navigation plan is usable.
 * onCreate records a map selection flag, posts a validity value on EventBus and creates the map
 * view without saved state; the resume, pause and destroy callbacks then forward to that view.
 * isOnlinePlanValid runs ordered checks. On some failures it shows a login dialog or starts
 * polling for a display serial number to show in a dialog.
 */
package net.fennora.carman.mirror;

import android.text.TextUtils;
import android.view.View;

import app.model.TaggedValue;
import app.presenter2.NaviValidPresenter;
import app.presenter2.TestPhonePresenter;

import authorization.MapboxPresenter;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.MotoBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.google.map.view.GoogleMapView;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

import plan.PlanChecker;

/**
 * Hosts the map view and forwards lifecycle calls to it. It is registered as EcManager's map
 * session from creation until destruction.
 */
public class GoogleMapLayer  extends MirrorLayer implements PlanChecker {

    private static final String logTag = "f";
    private GoogleMapView mapView;

    @Override
    public String TAG() {
        return "GoogleMapLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.google_map_layer;
    }

    @Override
    public int containerId() {
        return R.id.mirror_map_container;
    }

    @Override
    public void onCreate(View v) {
        super.onCreate(v);
        SpUtil.put(getContext(), "EVENT_NAV_MAP_SELECT", Boolean.TRUE);
        if (SpUtil.getBoolean(getContext(), "sp_mapbox_test_mode", false)) {
            // Test mode posts a fixed value of 10 under tag 1702 instead of the user's value from
            // ConnectHelper.
            EventBus.getDefault().post(new TaggedValue(1702, Integer.valueOf(10)));
        }else {
            EventBus.getDefault().post(new TaggedValue(1702, Integer.valueOf(ConnectHelper.get().getUserGoogleMapBoxValid())));
        }
        mapView = v.findViewById(net.fennora.carman.ec.R.id.google_map_view);
        // A null bundle means the map starts without restored state.
        mapView.onCreate(null);
        EcManager.getInstance().setMapSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and then destroys the map, and clears the session so EcManager no longer refers to
        // this layer.
        mapView.onStop();
        mapView.onDestroy();
        EcManager.getInstance().setMapSession(null);
    }

    @Override
    public boolean onBackPressed() {
        // Lets the map consume back first; the super call is reached only if the view was never
        // created.
        if (mapView != null) {
            return mapView.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public boolean isOnlinePlanValid() {
        L.d(TAG(), "payOnlinePlan()");
        // Checks run in order and the first match decides: test mode, then hasFunction6, then the
        // producer path, then the logged-in navigation checks. Some false results also show a
        // login dialog or start a serial-number poll.
        if (SpUtil.getBoolean(getContext(), "sp_mapbox_test_mode", false)) {
            return true;
        }
        boolean productValid = TestPhonePresenter.getInstance().hasFunction6();
        if(productValid) {
            return true;
        }
        if (MapboxPresenter.hasGoogleNaviProducer()) {
            L.d(TAG(),"MapboxPresenter.isValidByProducer ：true");
            if(Accounts.isLogin(getContext())) {
                return NaviValidPresenter.getInstance().checkNaviValid3();
            }else {

                NaviValidPresenter.getInstance().showLoginDialog(getContext());
                return false;
            }
        } else if(Accounts.isLogin(getContext())) {
            if (NaviValidPresenter.getInstance().isNaviValid()) {
                if (NaviValidPresenter.getInstance().checkNaviValidAlt()) {
                    L.d(TAG(), " Login. userBroughtNavi&&checkNaviValid");
                    return true;
                }else {
                    L.d(TAG(), " Login. userBroughtNavi but not checkNaviValid");
                    return false;
                }
            } else {
                L.d(TAG(), " Login.but not userBroughtNavi getAndShowDisplaySerialNumber ");
                // Resetting the counter gives each call a fresh budget of lookups.
                retryCount = 0;
                checkSerialNumber();
                return false;
            }
        }else {
            L.d(TAG(), "Un Login.getAndShowDisplaySerialNumber ");
            retryCount = 0;
            checkSerialNumber();
            return false;
        }
    }
    /**
     * Counts lookups in the current serial-number poll; its retries are posted to the main thread.
     */
    private int retryCount = 0;

    private void checkSerialNumber(){
        retryCount++;
        L.d(TAG(),"  retryCount="+retryCount);
        // The increment comes first, so calls 1 to 7 query the serial number and the eighth stops.
        // That gives at most seven lookups 500 ms apart, about three seconds from first to last.
        if(retryCount >= 8) {
            return;
        }
        String serialNumber =  NaviValidPresenter.getInstance().getDisplaySerialNumber(getContext());
        L.e(TAG(), "getAndShowDisplaySerialNumber= "+ serialNumber);
        if (TextUtils.isEmpty(serialNumber)) {
            ThreadUtils.postOnMainThread(()->{checkSerialNumber();},500);
        } else {
            // A non-empty serial number ends the poll and is passed to the invalid-producer dialog
            // along with two empty strings.
            MotoBridge.getImpl().showInvalidProducerDialog("","", serialNumber);
        }
    }

    /**
     * Forwards a search request to the map view; does nothing until onCreate has set it.
     */
    public void triggerSearch() {
        L.d(logTag, "onSearchClick");
        if (mapView != null) {
            mapView.onSearchClick();
        }
    }

    /**
     * Forwards an item selection by position; ignored until the map view exists.
     */
    public void selectItem(int position) {
        L.d(logTag, "onItemClick: position = " + position);
        if (mapView != null) {
            mapView.onItemClick(position);
        }
    }
}
