package net.fennora.carman.google.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.navigation.Navigator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.mapview.FloatRootViewPresenter;
import app.navi.GoogleMapNaviInfo;
import app.navi.GoogleStepInfo;
import google.navigation.PlaceInit;
import googlemapsapi.MapsApiServer;
import net.fennora.carman.google.map.layer.MirrorNaviDriver;
import net.fennora.carman.google.map.layer.MirrorRoutesDriver;
import net.fennora.carman.google.map.layer.MirrorSearchDetailDriver;
import net.fennora.carman.google.map.layer.MirrorSearchDriver;
import net.fennora.carman.google.map.view.search.MirrorSearchNearByView;
import net.fennora.carman.google.map.layer.MirrorSearchResultDriver;
import net.fennora.carman.google.map.layer.MirrorSetDriver;
import net.fennora.carman.google.map.layer.MirrorPoiCardDriver;
import net.fennora.carman.google.map.manager.StoragePoiController;
import net.fennora.carman.google.map.enter.PoiType;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import app.location.ThemeManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.location.LocationHelper;
import app.navi.google.GoogleMapInfoManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.layer.MirrorFollowDriver;
import net.fennora.carman.google.map.view.GoogleMapView;
import listener.NaviListener;

/** The Google map page: the map and the navigator arrive and follow the device; a searched place is routed to and guided along. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapPageTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forgetPosition() throws Exception {
        app.location.LocationHelper.latitude = 0;
        app.location.LocationHelper.longitude = 0;
        // the bridge keeps guidance active across pages; the next page starts on the follow layer
        GoogleMapInfoManager.getInstance().setNavigationActive(false);
        // the next page waits for its own navigator (and the location listener it adds)
        GoogleMapInfoManager.getInstance().setNavigator(null);
        // a tap is dropped within 300 ms of the last one on any page, and the next test's clock starts again
        java.lang.reflect.Field lastTap = app.click.SingleClickListener.class.getDeclaredField("lastGlobalClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    private Activity activity;
    private LocationManager lm;

    /** The page on a 1280x720 screen, waited for until its map and navigator are there. */
    private GoogleMapView openPage() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setApplication(activity.getApplication());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        GoogleMapView page = new GoogleMapView(activity);
        activity.setContentView(page, new FrameLayout.LayoutParams(1280, 720));
        page.onCreate(null);
        page.onResume();
        for (int i = 0; i < 100 && (page.getMap() == null || GoogleMapInfoManager.getInstance().getNavigator() == null); i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(page.getMap());
        assertNotNull(GoogleMapInfoManager.getInstance().getNavigator());
        return page;
    }

    private void online() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void moveTo(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setBearing(90);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Types the text into the search layer on top, picks the one completion and waits for its place. */
    private void pick(FloatRootViewPresenter presenter, String text, String name) throws Exception {
        ((EditText) presenter.getTopView().findViewById(R.id.et_input)).setText(text);
        ViewGroup pages = presenter.getTopView().findViewById(R.id.view_animator_container);
        RecyclerView list = (RecyclerView) pages.getChildAt(1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idle();
        assertTrue(presenter.getTopView() instanceof MirrorSearchResultDriver);
        waitFor(() -> name.equals(((TextView) presenter.getTopView().findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void mapPageFollowsTheDevice() throws Exception {
        GoogleMapView page = openPage();
        moveTo(52.52, 13.40);
        assertEquals(52.52, LocationHelper.latitude, 1e-9);
        assertTrue(page.findViewById(R.id.ll_bg) != null);
    }

    /**
     * Search a place by name, pick it, plan the route to it, add a stop on the way, start the navigation and drive it
     * to the end: the Navigation SDK's own event dispatcher and maneuver rules carry the arrivals and the turns.
     */
    @Test
    public void searchPlanGuideAndArrive() throws Exception {
        MapsApiServer server = new MapsApiServer();
        server.addPlace("p-harbour", "Harbour", 48.1050, 11.5150, "1", "Quay", "Munich", "DE", "Germany", "marina");
        server.addPlace("p-mill", "Mill", 48.1050, 11.5000, "3", "Mill Street", "Munich", "DE", "Germany", "bakery");
        System.setProperty(PlaceInit.SERVER_PROPERTY, server.url());
        try {
            FloatRootViewPresenter presenter = openSearch();
            pick(presenter, "harb", "Harbour");
            presenter.getTopView().findViewById(R.id.ct_route).performClick();
            idle();
            assertTrue(presenter.getTopView() instanceof MirrorRoutesDriver);
            Navigator navigator = presenter.getNavigator();
            waitFor(() -> presenter.getTopView().findViewById(R.id.mg_loading).getVisibility() != View.VISIBLE);
            assertEquals(1, navigator.getRouteSegments().size());
            // a stop on the way: searched from the routes layer, it comes back as a waypoint
            presenter.getTopView().findViewById(R.id.ll_add_poi).performClick();
            idle();
            pick(presenter, "mill", "Mill");
            presenter.getTopView().findViewById(R.id.ct_route).performClick();
            idle();
            assertTrue(presenter.getTopView() instanceof MirrorRoutesDriver);
            // the routes come on a worker thread; start is ignored until the loading view is hidden
            waitFor(() -> navigator.getRouteSegments().size() == 2
                    && presenter.getTopView().findViewById(R.id.mg_loading).getVisibility() != View.VISIBLE);
            // a tap within 300 ms of the route tap is dropped (SingleClickListener): the user taps later
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // the start registers the app's turn-by-turn service, which the host binds as Android would
            NavInfoReceivingService service = Robolectric.buildService(NavInfoReceivingService.class).create().get();
            ComponentName name = new ComponentName(activity, NavInfoReceivingService.class);
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(name), name, service.onBind(null));
            List<GoogleMapNaviInfo> steps = new ArrayList<>();
            GoogleMapInfoManager.getInstance().addNaviListener(new NaviListener() {
                public void onNaviStart() {}
                public void onReceiveNavInfo(GoogleMapNaviInfo info) { steps.add(info); }
                public void onArrival() {}
            });
            presenter.getTopView().findViewById(R.id.ll_start).performClick();
            idle();
            // the bridge (GoogleBridgeImpl) marks the guidance active
            assertTrue(presenter.getTopView() instanceof MirrorNaviDriver);
            assertTrue(GoogleMapInfoManager.getInstance().isNavigationActive());
            // on the way north to the mill, the step ahead is a right turn there (7), with its icon
            moveTo(48.1025, 11.5000);
            waitFor(() -> !steps.isEmpty());
            assertEquals(7, steps.get(steps.size() - 1).maneuver);
            assertNotNull(steps.get(steps.size() - 1).turnIcon);
            // the steps go by the places' names, the one after the mill 1.1 km on to the harbour
            assertEquals("Mill", steps.get(steps.size() - 1).roadName);
            GoogleStepInfo next = (GoogleStepInfo) steps.get(steps.size() - 1).remainingSteps.get(0);
            assertEquals("Harbour", next.roadName);
            assertEquals(1115.0, next.distanceFromPrevStepMeters, 10.0);
            // at the mill the guidance goes on to the harbour; there it ends and the page follows the device again
            moveTo(48.1050, 11.5000);
            assertEquals(1, navigator.getRouteSegments().size());
            moveTo(48.1050, 11.5150);
            assertFalse(GoogleMapInfoManager.getInstance().isNavigationActive());
            assertTrue(presenter.getTopView() instanceof MirrorFollowDriver);
        } finally {
            System.clearProperty(PlaceInit.SERVER_PROPERTY);
            server.close();
        }
    }

    /** A stopover handed to the routes layer by its coordinates alone (the map listener) is kept at its own place, before the destination. */
    @Test
    public void aStopoverByCoordinatesIsKeptAtItsPlace() throws Exception {
        MapsApiServer server = new MapsApiServer();
        server.addPlace("p-harbour", "Harbour", 48.1050, 11.5150, "1", "Quay", "Munich", "DE", "Germany", "marina");
        System.setProperty(PlaceInit.SERVER_PROPERTY, server.url());
        try {
            FloatRootViewPresenter presenter = openSearch();
            pick(presenter, "harb", "Harbour");
            presenter.getTopView().findViewById(R.id.ct_route).performClick();
            idle();
            waitFor(() -> presenter.getTopView().findViewById(R.id.mg_loading).getVisibility() != View.VISIBLE);
            GoogleMapInfoManager.getInstance().changeWaypoint("", new LatLng(48.1050, 11.5000), true);
            waitFor(() -> presenter.getNavigator().getRouteSegments().size() == 2);
            List<StoragePoiInfo> stops = GoogleMapInfoManager.getInstance().getWaypointInfos();
            assertEquals(2, stops.size());
            assertEquals(11.5000, stops.get(0).getLongitude(), 1e-9);
        } finally {
            GoogleMapInfoManager.getInstance().clearWaypoints();
            System.clearProperty(PlaceInit.SERVER_PROPERTY);
            server.close();
        }
    }

    /** The search layer's nearby tab: a category finds the places of its kind around the device (SearchNearby), each with its marker. */
    @Test
    public void nearbyCategoryFindsPlacesOfItsKind() throws Exception {
        MapsApiServer server = new MapsApiServer();
        server.addPlace("p-fuel", "Fuel stop", 48.1020, 11.5020, "5", "Ring", "Munich", "DE", "Germany", "gas_station");
        server.addPlace("p-mill", "Mill", 48.1050, 11.5050, "3", "Mill Street", "Munich", "DE", "Germany", "bakery");
        System.setProperty(PlaceInit.SERVER_PROPERTY, server.url());
        try {
            FloatRootViewPresenter presenter = openSearch();
            withText(presenter.getTopView(), "Nearby").performClick();
            RecyclerView categories = find(find(presenter.getTopView(), MirrorSearchNearByView.class), RecyclerView.class);
            waitFor(() -> categories.getChildCount() == 5);
            categories.getChildAt(0).performClick(); // the first category: fuel
            idle();
            assertTrue(presenter.getTopView() instanceof MirrorSearchDetailDriver);
            RecyclerView results = presenter.getTopView().findViewById(R.id.result_view);
            waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
            assertEquals("Fuel stop", ((TextView) results.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        } finally {
            System.clearProperty(PlaceInit.SERVER_PROPERTY);
            server.close();
        }
    }

    /** A home set while the search layer is open shows at the head of its history tab once the page comes back. */
    @Test
    public void aHomeSetLaterShowsOnTheHistoryTab() throws Exception {
        FloatRootViewPresenter presenter = openSearch();
        StoragePoiController.INSTANCE.setHomePoi(new StoragePoiInfo("h", 48.2, 11.6, "Home", "Garden St 2", 0, PoiType.HOME));
        try {
            shownPage().onPause();
            shownPage().onResume();
            idle();
            assertNotNull(withText(presenter.getTopView(), "Garden St 2"));
        } finally {
            StoragePoiController.INSTANCE.clearHomePoi();
        }
    }

    /** A row picked through the page's item click (GoogleMapLayer.selectItem) beyond the results is ignored, the search stays. */
    @Test
    public void aRowPickedBeyondTheResultsLeavesTheSearchOpen() throws Exception {
        FloatRootViewPresenter presenter = openSearch();
        shownPage().onItemClick(2);
        idle();
        assertTrue(presenter.getTopView() instanceof MirrorSearchDriver);
    }

    private GoogleMapView shownPage() {
        return find(activity.findViewById(android.R.id.content), GoogleMapView.class);
    }

    /** The page online at the device's place, with the search layer opened as the follow layer's search bar does. */
    private FloatRootViewPresenter openSearch() throws Exception {
        PlaceInit.init(RuntimeEnvironment.getApplication());
        GoogleMapView page = openPage();
        online();
        moveTo(48.1000, 11.5000);
        FloatRootViewPresenter presenter = find(page, MirrorFollowDriver.class).parentView;
        presenter.addView(new MirrorSearchDriver(activity));
        idle();
        return presenter;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The follow layer's zoom-in button brings the map one level closer. */
    @Test
    public void zoomInButtonZoomsIn() throws Exception {
        GoogleMapView page = openPage();
        // a tap within 400 ms of the page's start is dropped (SingleClickListener): the user taps later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        float zoom = page.getMap().getCameraPosition().zoom;
        find(page, MirrorFollowDriver.class).findViewById(R.id.iv_zoom_in).performClick();
        idle();
        assertEquals(zoom + 1, page.getMap().getCameraPosition().zoom, 1e-3);
    }

    /** The settings layer: traffic off reaches the map, the dark theme is kept. */
    @Test
    public void settingsReachTheMap() throws Exception {
        GoogleMapView page = openPage();
        FloatRootViewPresenter presenter = find(page, MirrorFollowDriver.class).parentView;
        // what the bridge's callback does on the follow layer's settings button
        presenter.addView(new MirrorSetDriver(activity));
        idle();
        assertTrue(page.getMap().isTrafficEnabled());
        ((CompoundButton) presenter.getTopView().findViewById(R.id.switch_traffic)).setChecked(false);
        idle();
        assertFalse(page.getMap().isTrafficEnabled());
        ((RadioButton) presenter.getTopView().findViewById(R.id.rg_display_3)).setChecked(true);
        assertEquals(ThemeManager2.ThemeMode.DARK, ThemeManager2.INSTANCE.getThemeMode());
    }

    /** A tap on the map opens the POI card: the place is looked up (reverse geocoding) and kept as a favourite. */
    @Test
    public void poiCardShowsThePlaceAndKeepsItAsFavourite() throws Exception {
        MapsApiServer server = new MapsApiServer();
        server.addPlace("p-mill", 48.1010, 11.5010, "3", "Mill Street", "Munich", "DE", "Germany");
        System.setProperty(PlaceInit.SERVER_PROPERTY, server.url());
        try {
            PlaceInit.init(RuntimeEnvironment.getApplication());
            GoogleMapView page = openPage();
            online();
            moveTo(48.1000, 11.5000);
            FloatRootViewPresenter presenter = find(page, MirrorFollowDriver.class).parentView;
            Bundle tap = new Bundle();
            tap.putParcelable("poi_lat_lng", new LatLng(48.1010, 11.5010));
            // what the follow layer's map click hands to the bridge's callback
            presenter.addView(new MirrorPoiCardDriver(activity), tap);
            View card = presenter.getTopView();
            waitFor(() -> ((TextView) card.findViewById(R.id.tv_address)).getText().toString().contains("Mill Street"));
            card.findViewById(R.id.iv_collect).performClick();
            assertTrue(StoragePoiController.INSTANCE.getFavorites().stream().anyMatch(p -> Math.abs(p.getLatitude() - 48.1010) < 1e-6));
        } finally {
            System.clearProperty(PlaceInit.SERVER_PROPERTY);
            server.close();
        }
    }
}
