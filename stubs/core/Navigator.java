// Stand-in for the Mapbox Navigation SDK's navigator (MapboxNavigation): follows the locations of
// its location engine along the first of its routes, and tells its observers the matched location,
// the route progress, the voice instructions that the route reaches, going off and back on the
// route, and the arrival. Everything runs on the thread that delivers the locations.
package core;

import android.location.Location;
import android.location.LocationListener;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.VoiceInstructions;
import com.mapbox.core.constants.Constants;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;
import com.mapbox.turf.TurfMisc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import options.NavigationOptions;
import progress.RouteLegProgress;
import progress.RouteProgress;
import progress.RouteProgressState;
import routes.RoutesObserver;
import routes.RoutesUpdatedResult;
import trip.OffRouteObserver;
import trip.TripSessionStateObserver;
import trip.VoiceInstructionsObserver;
import trip.LocationObserver;
import trip.RouteProgressObserver;
import trip.TripSessionState;
import trip.LocationMatcherResult;
import trip.ArrivalObserver;

public final class Navigator {
    /** Farther than this from the route, the location is off the route. */
    static final double OFF_ROUTE_METERS = 50;
    /** Closer than this to the end of the route, the trip has arrived. */
    static final double ARRIVAL_METERS = 20;

    /** Records the trip's locations and writes them to a file in the options' directory. */
    public final class HistoryRecorder {
        private final List<Location> recorded = new ArrayList<>();
        private boolean recording;

        public void startRecording() {
            recording = true;
            recorded.clear();
        }

        /**
         * Unlike the SDK's history recorder, which saves a fuller trip history in a format of its
         * own, this stub writes only each recorded location's time, latitude and longitude, one
         * JSON object per line. The callback gets the file's path, or null when no directory is
         * set or the write fails.
         */
        public void stopRecording(SaveCallback callback) {
            recording = false;
            String path = null;
            String directory = options.historyRecorderOptions().fileDirectory();
            if (directory != null) {
                File file = new File(directory, "history_" + System.currentTimeMillis() + ".json");
                file.getParentFile().mkdirs();
                try (FileWriter out = new FileWriter(file)) {
                    for (Location location : recorded) {
                        out.write("{\"time\":" + location.getTime() + ",\"lat\":" + location.getLatitude()
                                + ",\"lon\":" + location.getLongitude() + "}\n");
                    }
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    path = null;
                }
            }
            recorded.clear();
            callback.onSaved(path);
        }

        void record(Location location) {
            if (recording) recorded.add(location);
        }
    }

    public interface SaveCallback {
        void onSaved(String filePath);
    }

    private final NavigationOptions options;
    private final HistoryRecorder historyRecorder = new HistoryRecorder();
    private final List<RoutesObserver> routesObservers = new CopyOnWriteArrayList<>();
    private final List<RouteProgressObserver> progressObservers = new CopyOnWriteArrayList<>();
    private final List<LocationObserver> locationObservers = new CopyOnWriteArrayList<>();
    private final List<VoiceInstructionsObserver> voiceObservers = new CopyOnWriteArrayList<>();
    private final List<ArrivalObserver> arrivalObservers = new CopyOnWriteArrayList<>();
    private final List<TripSessionStateObserver> sessionObservers = new CopyOnWriteArrayList<>();
    private final List<OffRouteObserver> offRouteObservers = new CopyOnWriteArrayList<>();
    private final Set<VoiceInstructions> spoken = new HashSet<>();
    private final LocationListener locationListener = this::onLocation;
    private List<DirectionsRoute> routes;
    private List<Point> geometry = Collections.emptyList();
    private boolean started;
    private boolean destroyed;
    private boolean offRoute;
    private boolean arrived;

    Navigator(NavigationOptions options) {
        this.options = options;
    }

    public NavigationOptions navigationOptions() {
        return options;
    }

    public HistoryRecorder historyRecorder() {
        return historyRecorder;
    }

    public List<DirectionsRoute> routes() {
        return routes;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setRoutes(List<DirectionsRoute> newRoutes) {
        routes = newRoutes;
        DirectionsRoute route = newRoutes.isEmpty() ? null : newRoutes.get(0);
        geometry = route == null || route.geometry() == null ? Collections.<Point>emptyList()
                : LineString.fromPolyline(route.geometry(), Constants.PRECISION_6).coordinates();
        spoken.clear();
        offRoute = false;
        arrived = false;
        RoutesUpdatedResult result = new RoutesUpdatedResult(newRoutes);
        for (RoutesObserver observer : routesObservers) observer.onRoutesChanged(result);
    }

    /**
     * This stub ignores the argument and starts no foreground service or trip notification,
     * whereas the SDK runs its trip session in a foreground service with a notification when the
     * argument is true.
     */
    public void startTripSession(boolean withForegroundService) {
        if (started || destroyed) return;
        started = true;
        options.locationEngine().requestLocationUpdates(locationListener);
        for (TripSessionStateObserver observer : sessionObservers) observer.onSessionStateChanged(TripSessionState.STARTED);
    }

    public void stopTripSession() {
        if (!started) return;
        started = false;
        options.locationEngine().removeLocationUpdates(locationListener);
        for (TripSessionStateObserver observer : sessionObservers) observer.onSessionStateChanged(TripSessionState.STOPPED);
    }

    /**
     * This stub only stops the session and sets the flag, so registered observers stay registered,
     * while the SDK's onDestroy also unregisters all of its observers.
     */
    public void onDestroy() {
        stopTripSession();
        destroyed = true;
    }

    /**
     * This stub only snaps the location onto the nearest point of the first route's line, with
     * fixed off-route and arrival distances. In the SDK, map matching, off-route detection and
     * route progress come from its native navigator.
     */
    void onLocation(Location location) {
        historyRecorder.record(location);
        for (LocationObserver observer : locationObservers) observer.onNewRawLocation(location);
        if (geometry.size() < 2) {
            LocationMatcherResult matched = new LocationMatcherResult(location, Collections.singletonList(location));
            for (LocationObserver observer : locationObservers) observer.onNewLocationMatcherResult(matched);
            return;
        }
        Point here = Point.fromLngLat(location.getLongitude(), location.getLatitude());
        Feature nearest = TurfMisc.nearestPointOnLine(here, geometry, TurfConstants.UNIT_METERS);
        Point snapped = (Point) nearest.geometry();
        int index = nearest.getNumberProperty("index").intValue();
        double distanceToRoute = nearest.getNumberProperty("dist").doubleValue();

        Location enhanced = new Location(location);
        enhanced.setLatitude(snapped.latitude());
        enhanced.setLongitude(snapped.longitude());
        LocationMatcherResult matched = new LocationMatcherResult(enhanced, Collections.singletonList(enhanced));
        for (LocationObserver observer : locationObservers) observer.onNewLocationMatcherResult(matched);

        boolean nowOffRoute = distanceToRoute > OFF_ROUTE_METERS;
        if (nowOffRoute != offRoute) {
            offRoute = nowOffRoute;
            for (OffRouteObserver observer : offRouteObservers) observer.onOffRouteStateChanged(nowOffRoute);
        }

        RouteProgress progress = progress(index, snapped, nowOffRoute);
        for (RouteProgressObserver observer : progressObservers) observer.onRouteProgressChanged(progress);
        announce(progress);
        if (progress.currentState() == RouteProgressState.COMPLETE && !arrived) {
            arrived = true;
            for (ArrivalObserver observer : arrivalObservers) observer.onFinalDestinationArrival(progress);
        }
    }

    private RouteProgress progress(int index, Point snapped, boolean nowOffRoute) {
        DirectionsRoute route = routes.get(0);
        double traveled = TurfMeasurement.length(geometry.subList(0, index + 1), TurfConstants.UNIT_METERS)
                + TurfMeasurement.distance(geometry.get(index), snapped, TurfConstants.UNIT_METERS);
        double total = route.distance() != null ? route.distance() : TurfMeasurement.length(geometry, TurfConstants.UNIT_METERS);
        double remaining = Math.max(0, total - traveled);
        double duration = route.duration() != null && total > 0 ? route.duration() * remaining / total : 0;

        // The current step is the one whose stretch of the route holds the distance traveled.
        int legIndex = 0;
        int stepIndex = 0;
        LegStep step = null;
        double stepRemaining = 0;
        double legRemaining = remaining;
        double start = 0;
        List<RouteLeg> legs = route.legs() == null ? Collections.<RouteLeg>emptyList() : route.legs();
        search:
        for (int l = 0; l < legs.size(); l++) {
            List<LegStep> steps = legs.get(l).steps();
            if (steps == null) continue;
            double legStart = start;
            for (int s = 0; s < steps.size(); s++) {
                double end = start + steps.get(s).distance();
                boolean last = l == legs.size() - 1 && s == steps.size() - 1;
                if (traveled < end || last) {
                    legIndex = l;
                    stepIndex = s;
                    step = steps.get(s);
                    stepRemaining = Math.max(0, end - traveled);
                    Double legDistance = legs.get(l).distance();
                    legRemaining = legDistance != null ? Math.max(0, legStart + legDistance - traveled) : remaining;
                    break search;
                }
                start = end;
            }
        }
        RouteProgressState state = remaining <= ARRIVAL_METERS ? RouteProgressState.COMPLETE
                : nowOffRoute ? RouteProgressState.OFF_ROUTE : RouteProgressState.TRACKING;
        return new RouteProgress(route, state, traveled, remaining, duration,
                new RouteLegProgress(legIndex, stepIndex, step, stepRemaining, legRemaining));
    }

    /** Each voice instruction of the current step is told once, when the step's end is as near as it says. */
    private void announce(RouteProgress progress) {
        LegStep step = progress.getCurrentLegProgress().getCurrentStep();
        if (step == null || step.voiceInstructions() == null) return;
        for (VoiceInstructions instruction : step.voiceInstructions()) {
            Double along = instruction.distanceAlongGeometry();
            if (along != null && progress.getCurrentLegProgress().getStepDistanceRemaining() <= along && spoken.add(instruction)) {
                for (VoiceInstructionsObserver observer : voiceObservers) observer.onNewVoiceInstructions(instruction);
            }
        }
    }

    public void registerRoutesObserver(RoutesObserver observer) {
        routesObservers.add(observer);
    }

    public void unregisterRoutesObserver(RoutesObserver observer) {
        routesObservers.remove(observer);
    }

    public void registerRouteProgressObserver(RouteProgressObserver observer) {
        progressObservers.add(observer);
    }

    public void unregisterRouteProgressObserver(RouteProgressObserver observer) {
        progressObservers.remove(observer);
    }

    public void registerLocationObserver(LocationObserver observer) {
        locationObservers.add(observer);
    }

    public void unregisterLocationObserver(LocationObserver observer) {
        locationObservers.remove(observer);
    }

    public void registerVoiceInstructionsObserver(VoiceInstructionsObserver observer) {
        voiceObservers.add(observer);
    }

    public void unregisterVoiceInstructionsObserver(VoiceInstructionsObserver observer) {
        voiceObservers.remove(observer);
    }

    public void registerArrivalObserver(ArrivalObserver observer) {
        arrivalObservers.add(observer);
    }

    public void unregisterArrivalObserver(ArrivalObserver observer) {
        arrivalObservers.remove(observer);
    }

    public void registerTripSessionStateObserver(TripSessionStateObserver observer) {
        sessionObservers.add(observer);
        observer.onSessionStateChanged(started ? TripSessionState.STARTED : TripSessionState.STOPPED);
    }

    public void unregisterTripSessionStateObserver(TripSessionStateObserver observer) {
        sessionObservers.remove(observer);
    }

    public void registerOffRouteObserver(OffRouteObserver observer) {
        offRouteObservers.add(observer);
    }

    public void unregisterOffRouteObserver(OffRouteObserver observer) {
        offRouteObservers.remove(observer);
    }
}
