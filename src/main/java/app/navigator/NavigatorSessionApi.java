/*
 * Contract for a navigation session built on the Mapbox navigator types. A session is set up with
 * initialize and can be started and stopped. It receives location fixes, routes and waypoints, and
 * offers registration of navigator, road-object and electronic-horizon observers. It also gives
 * access to the cache handle, the road object matcher and the route alternatives controller.
 * Operations that take a Completion return a plain Object.
 */
package app.navigator;

import async.Completion;

import com.mapbox.navigator.CacheHandle;
import com.mapbox.navigator.ConfigHandle;
import com.mapbox.navigator.ElectronicHorizonObserver;
import com.mapbox.navigator.Experimental;
import com.mapbox.navigator.FallbackVersionsObserver;
import com.mapbox.navigator.FixLocation;
import com.mapbox.navigator.HistoryRecorderHandle;
import com.mapbox.navigator.NavigatorObserver;
import com.mapbox.navigator.RoadObjectMatcher;
import com.mapbox.navigator.RoadObjectsStoreObserver;
import com.mapbox.navigator.RouteAlternativesControllerInterface;
import com.mapbox.navigator.RouterInterface;
import com.mapbox.navigator.SetRoutesReason;

import stream.SetRoutesOptions;

import java.util.List;

public interface NavigatorSessionApi {
    void addNavigatorObserver(NavigatorObserver navigatorObserver);

    void addRoadObjectsStoreObserver(RoadObjectsStoreObserver roadObjectsStoreObserver);

    Object fetchRoutes(SetRoutesOptions options, Completion cont);

    Object getActiveRoute(Completion cont);

    CacheHandle getCacheHandle();

    Experimental getExperimental();

    Object getRouteInfo(int i, Completion continuation);

    RoadObjectMatcher getRoadObjectMatcher();

    RouteAlternativesControllerInterface getRouteAlternativesController();

    void initialize(CacheHandle cacheHandle, ConfigHandle configHandle, HistoryRecorderHandle historyRecorderHandle, String graphAccessToken, RouterInterface router);

    void resetAdasisMessageCallback();

    void setElectronicHorizonObserver(ElectronicHorizonObserver electronicHorizonObserver);

    void setFallbackVersionsObserver(FallbackVersionsObserver fallbackVersionsObserver);

    void removeNavigatorObserver(NavigatorObserver navigatorObserver);

    void removeRoadObjectsStoreObserver(RoadObjectsStoreObserver roadObjectsStoreObserver);

    Object setRoutes(
            SetRoutesOptions options,
            int i,
            List list,
            SetRoutesReason setRoutesReason,
            Completion cont);

    Object setWaypoints(List list, Completion cont);

    void setRouteListener(RouteListener routeListener);

    void startNavigationSession();

    void stopNavigationSession();

    void stopRouting();

    Object updateLocation(FixLocation fixLocation, Completion cont);
}
