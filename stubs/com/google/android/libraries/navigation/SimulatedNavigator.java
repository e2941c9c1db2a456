// Part of the Google Navigation SDK stand-in (the SDK and Google's routing are not served): the
// Navigator that NavigationApi hands out. A route runs in straight lines from the device's location
// through the waypoints (a waypoint given by a place id is looked up in the Places API at the
// "motofun.google_api" server, with the manifest's key); its times come from the travel mode's
// usual speed. While guidance runs, each location fix moves the progress along the route: the fix
// is put onto the route, arrivals are reported, the time and distance listeners are told, and the
// turn-by-turn data goes to the app's registered Messenger service (what 7200, read back by
// navreader.NavInfoReader). Arrivals, route changes and the time and distance go to the listeners
// through the SDK's NavigationEventDispatcher, which reads the route on the calling (main) thread
// that the navigator's state keeps to; a step's maneuver number comes from the SDK's maneuver rules
// and its image from its maneuver icons. All listeners are called on the main thread.
package com.google.android.libraries.navigation;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.navigation.internal.bf.RouteStep;
import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.maneuver.ManeuverIcons;
import com.google.android.libraries.navigation.internal.routing.DrivingSide;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;
import com.google.android.libraries.navigation.internal.turnguidance.ManeuverNumbers;
import com.google.android.libraries.navigation.internal.turnguidance.NavigationEventDispatcher;
import com.google.android.libraries.navigation.internal.turnguidance.NavigationListener;
import com.google.android.libraries.navigation.internal.turnguidance.NavigatorImpl;
import com.google.android.libraries.navigation.internal.turnguidance.ResultFuture;
import com.google.common.util.concurrent.MoreExecutors;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class SimulatedNavigator implements NavigatorImpl, NavigationListener, RoadSnappedLocationProvider, DeviceLocation.Listener {
    /** The "what" of the turn-by-turn messages, and the keys of their bundles. */
    static final int NAV_INFO = 7200;
    static final String KEY_STATE = "navState", KEY_STEP = "currentStep", KEY_STEPS = "remainingSteps",
            KEY_STEP_DISTANCE = "distanceToCurrentStepMeters", KEY_DEST_DISTANCE = "distanceToNextDestinationMeters",
            KEY_DEST_TIME = "timeToNextDestinationSeconds", KEY_MANEUVER = "maneuver", KEY_ROAD = "roadName",
            KEY_IMAGE = "maneuverImage", KEY_STEP_METERS = "distanceFromPrevStepMeters",
            KEY_STEP_SECONDS = "timeFromPrevStepSeconds";
    /** The navigation states that the updates carry. */
    static final int STATE_ENROUTE = 1, STATE_STOPPED = 3;
    /** A fix this close to the route is put onto it; a waypoint this close is reached. */
    static final double SNAP_METERS = 50, ARRIVAL_METERS = 30;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final com.google.android.libraries.navigation.internal.aae.b_2 USAGE =
            new com.google.android.libraries.navigation.internal.aae.b_2();
    private static SimulatedNavigator instance;

    private final Application app;
    private final NavigationEventDispatcher dispatcher = new NavigationEventDispatcher(this,
            com.google.android.libraries.navigation.internal.xj.c_2.a, MoreExecutors.newDirectExecutorService(),
            new com.google.android.libraries.navigation.internal.wo.c_2());
    private final List<ArrivalListener> arrivalListeners = new CopyOnWriteArrayList<>();
    private final List<RouteChangedListener> routeListeners = new CopyOnWriteArrayList<>();
    private final Map<RemainingTimeOrDistanceChangedListener, int[]> remainingListeners = new ConcurrentHashMap<>();
    private final List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();

    /** The waypoints still to reach and their positions; the leg to the first starts at legStart. */
    private final List<Waypoint> waypoints = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();
    private LatLng legStart;
    private LatLng position;
    private double speed = speedOf(0);
    private boolean guiding, arrived;
    private int request;
    private int audioGuidance;
    private ComponentName navService;
    private ServiceConnection connection;
    private Messenger messenger;

    private SimulatedNavigator(Application app) {
        this.app = app;
        dispatcher.listeners.add(this);
    }

    /** The navigator handed out, null before the first. */
    static synchronized SimulatedNavigator current() {
        return instance;
    }

    static synchronized SimulatedNavigator get(Application app) {
        if (instance == null || instance.app != app) {
            if (instance != null) DeviceLocation.removeListener(instance);
            instance = new SimulatedNavigator(app);
            DeviceLocation.addListener(app, instance);
            Location last = DeviceLocation.getLast();
            if (last != null) instance.position = new LatLng(last.getLatitude(), last.getLongitude());
        }
        return instance;
    }

    // --- routes ------------------------------------------------------------------------------

    @Override
    public ListenableResultFuture<RouteStatus> setDestinations(List<Waypoint> destinations, RoutingOptions routingOptions, DisplayOptions displayOptions) {
        ResultFuture<RouteStatus> result = new ResultFuture<>(com.google.android.libraries.navigation.internal.xj.c_2.a, USAGE);
        int id = ++request;
        List<Waypoint> wanted = destinations == null ? Collections.emptyList() : new ArrayList<>(destinations);
        double wantedSpeed = speedOf(routingOptions == null ? 0 : routingOptions.getTravelMode());
        new Thread(() -> {
            List<LatLng> resolved = new ArrayList<>();
            List<Waypoint> named = new ArrayList<>();
            RouteStatus status = wanted.isEmpty() ? RouteStatus.WAYPOINT_ERROR : RouteStatus.OK;
            for (Waypoint w : wanted) {
                if (status != RouteStatus.OK) break;
                try {
                    JSONObject place = w.getPosition() != null ? null : lookUp(w.getPlaceId());
                    JSONObject location = place == null ? null : place.optJSONObject("location");
                    LatLng p = w.getPosition() != null ? w.getPosition()
                            : location == null ? null : new LatLng(location.getDouble("latitude"), location.getDouble("longitude"));
                    // a place id without a title is named by the place
                    JSONObject name = place == null ? null : place.optJSONObject("displayName");
                    named.add(w.getTitle() == null && name != null ? new Waypoint(name.optString("text"), null, w.getPlaceId()) : w);
                    if (p == null) status = RouteStatus.WAYPOINT_ERROR;
                    else if (resolved.contains(p)) status = RouteStatus.DUPLICATE_WAYPOINTS_ERROR;
                    else resolved.add(p);
                } catch (Exception e) {
                    status = RouteStatus.NETWORK_ERROR;
                }
            }
            RouteStatus outcome = status;
            MAIN.post(() -> {
                RouteStatus done = outcome;
                if (id != request) done = RouteStatus.ROUTE_CANCELED;
                else if (done == RouteStatus.OK && position == null) done = RouteStatus.LOCATION_UNKNOWN;
                if (done == RouteStatus.OK) {
                    waypoints.clear();
                    waypoints.addAll(named);
                    points.clear();
                    points.addAll(resolved);
                    legStart = position;
                    speed = wantedSpeed;
                    arrived = false;
                    dispatcher.onRouteChanged();
                }
                result.delegate.set(done);
            });
        }, "navigator-route").start();
        return result;
    }

    /** A place from the Places API (its location and name), null if there is none. */
    private JSONObject lookUp(String placeId) throws Exception {
        String server = System.getProperty("motofun.google_api");
        if (server == null || server.isEmpty()) server = "https://places.googleapis.com";
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/v1/places/"
                + URLEncoder.encode(placeId, "UTF-8")).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setRequestProperty("X-Goog-Api-Key", apiKey());
        c.setRequestProperty("X-Goog-FieldMask", "id,location,displayName");
        try {
            if (c.getResponseCode() == 404) return null;
            if (c.getResponseCode() != 200) throw new IllegalStateException("places: " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            c.disconnect();
        }
    }

    private String apiKey() {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : String.valueOf(info.metaData.getString("com.google.android.geo.API_KEY", ""));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Metres a second of each travel mode (driving, cycling, walking, two-wheeler). */
    private static double speedOf(int travelMode) {
        // Each travel mode has one fixed speed, and every time is distance over that speed:
        // driving at 13.9 m/s makes 1000 m into round(71.9) = 72 s. The SDK instead takes its
        // times from the roads it routes along and from traffic.
        switch (travelMode) {
            case 1: return 4.2;
            case 2: return 1.4;
            case 3: return 11.1;
            default: return 13.9;
        }
    }

    @Override
    public void clearDestinations() {
        request++;
        waypoints.clear();
        points.clear();
        arrived = false;
        dispatcher.onRouteChanged();
    }

    @Override
    public Waypoint continueToNextDestination() {
        if (waypoints.isEmpty()) return null;
        waypoints.remove(0);
        legStart = points.remove(0);
        arrived = false;
        dispatcher.onRouteChanged();
        return waypoints.isEmpty() ? null : waypoints.get(0);
    }

    @Override
    public List<RouteSegment> getRouteSegments() {
        // Each segment holds just two points. The first runs from the device (or from legStart
        // before any fix) to the first waypoint, and each later one runs from waypoint to
        // waypoint. The SDK's segments instead carry the many points of the roads.
        List<RouteSegment> segments = new ArrayList<>();
        LatLng from = position != null ? position : legStart;
        for (int i = 0; i < points.size() && from != null; i++) {
            List<LatLng> line = new ArrayList<>();
            line.add(from);
            line.add(points.get(i));
            segments.add(new RouteSegment(waypoints.get(i), line));
            from = points.get(i);
        }
        return segments;
    }

    @Override
    public RouteSegment getCurrentRouteSegment() {
        List<RouteSegment> segments = getRouteSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }

    @Override
    public List<TimeAndDistance> getTimeAndDistanceList() {
        List<TimeAndDistance> list = new ArrayList<>();
        double meters = 0;
        for (RouteSegment segment : getRouteSegments()) {
            List<LatLng> line = segment.getLatLngs();
            meters += distance(line.get(0), line.get(1));
            list.add(new TimeAndDistance((int) Math.round(meters / speed), (int) Math.round(meters)));
        }
        return list;
    }

    // --- guidance ----------------------------------------------------------------------------

    @Override
    public void startGuidance() {
        guiding = !waypoints.isEmpty();
        if (guiding) sendNavInfo();
    }

    @Override
    public void stopGuidance() {
        if (guiding) {
            guiding = false;
            sendNavInfo();
        }
    }

    @Override
    public boolean isGuidanceRunning() {
        return guiding;
    }

    @Override
    public void setAudioGuidance(int guidance) {
        // The value is only stored and never read, so nothing here speaks. The SDK voices its
        // guidance according to these flags.
        audioGuidance = guidance;
    }

    @Override
    public void clearLicensePlateRestrictionInfo() {
        // the straight-line routes have no restricted zones
    }

    @Override
    public void onLocation(Location raw) {
        LatLng fix = new LatLng(raw.getLatitude(), raw.getLongitude());
        Location snapped = new Location(raw);
        if (!points.isEmpty() && legStart != null) {
            LatLng onRoute = nearestOnLeg(legStart, points.get(0), fix);
            // A fix within 50 m of the current leg is moved onto that straight line and given the
            // leg's bearing. The SDK instead snaps fixes to the road network.
            if (distance(onRoute, fix) <= SNAP_METERS) {
                fix = onRoute;
                snapped.setLatitude(fix.latitude);
                snapped.setLongitude(fix.longitude);
                snapped.setBearing((float) bearing(legStart, points.get(0)));
            } else if (guiding) {
                // off the route: the leg to the next waypoint starts again from here
                legStart = fix;
                // No ReroutingListener is told and no new route is fetched, unlike the SDK. Only
                // the route-changed listeners hear of the restarted leg, through the dispatcher.
                dispatcher.onRouteChanged();
            }
        }
        position = fix;
        for (LocationListener l : locationListeners) {
            l.onRawLocationUpdate(raw);
            l.onLocationChanged(snapped);
        }
        if (!guiding || points.isEmpty()) return;
        if (!arrived && distance(position, points.get(0)) <= ARRIVAL_METERS) {
            arrived = true;
            dispatcher.onArrival(new ArrivalEvent(waypoints.get(0), waypoints.size() == 1));
        }
        if (!guiding) return;
        dispatcher.onRemainingTimeOrDistanceChanged();
        sendNavInfo();
    }

    // --- what the dispatcher hands on --------------------------------------------------------

    @Override
    public void onArrival(ArrivalEvent event) {
        for (ArrivalListener l : arrivalListeners) l.onArrival(event);
    }

    @Override
    public void onRouteChanged(List<RouteSegment> segments) {
        for (RouteChangedListener l : routeListeners) l.onRouteChanged();
    }

    /** Tells each listener whose thresholds the time or distance to the destination has crossed. */
    @Override
    public void onTimeAndDistanceChanged(List<TimeAndDistance> left) {
        if (left.isEmpty()) return;
        TimeAndDistance end = left.get(left.size() - 1);
        for (Map.Entry<RemainingTimeOrDistanceChangedListener, int[]> e : remainingListeners.entrySet()) {
            int[] t = e.getValue();
            if (Math.abs(t[2] - end.getSeconds()) >= t[0] || Math.abs(t[3] - end.getMeters()) >= t[1]) {
                t[2] = end.getSeconds();
                t[3] = end.getMeters();
                e.getKey().onRemainingTimeOrDistanceChanged();
            }
        }
    }

    // the straight-line routes raise no sessions, reroutes, traffic or guidance events of their own
    @Override
    public void onNewNavigationSession() {
    }

    @Override
    public void onReroutingRequestedByOffRoute() {
    }

    @Override
    public void onTrafficUpdated() {
    }

    @Override
    public void onGuidanceEvent(com.google.android.libraries.navigation.internal.bf.bf_2 event) {
    }

    // --- the turn-by-turn updates ------------------------------------------------------------

    @Override
    public boolean registerServiceForNavUpdates(String packageName, String serviceName, NavigationUpdatesOptions options) {
        // The options are ignored. Every remaining segment goes out as a step with a bitmap,
        // whatever numNextStepsToPreview or GeneratedStepImagesType say. The SDK limits the steps
        // to the preview count and sends no images for NONE.
        unregisterServiceForNavUpdates();
        navService = new ComponentName(packageName, serviceName);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                messenger = service == null ? null : new Messenger(service);
                if (guiding) sendNavInfo();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                messenger = null;
            }
        };
        return app.bindService(new Intent().setComponent(navService), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean unregisterServiceForNavUpdates() {
        if (connection == null) return false;
        app.unbindService(connection);
        connection = null;
        messenger = null;
        navService = null;
        return true;
    }

    private void sendNavInfo() {
        if (messenger == null) return;
        Bundle data = new Bundle();
        data.putInt(KEY_STATE, guiding ? STATE_ENROUTE : STATE_STOPPED);
        List<TimeAndDistance> left = getTimeAndDistanceList();
        if (guiding && !left.isEmpty()) {
            data.putInt(KEY_STEP_DISTANCE, left.get(0).getMeters());
            data.putInt(KEY_DEST_DISTANCE, left.get(left.size() - 1).getMeters());
            data.putInt(KEY_DEST_TIME, left.get(left.size() - 1).getSeconds());
            List<RouteSegment> segments = getRouteSegments();
            ArrayList<Bundle> steps = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                RouteSegment s = segments.get(i);
                LatLng from = s.getLatLngs().get(0), to = s.getLatLngs().get(1);
                RouteStep maneuver = i == segments.size() - 1
                        ? new RouteStep(ManeuverType.DESTINATION, TurnSide.SIDE_UNSPECIFIED, TurnType.TURN_UNKNOWN, DrivingSide.RIGHT)
                        : turn(bearing(from, to), bearing(to, segments.get(i + 1).getLatLngs().get(1)));
                Bundle step = new Bundle();
                step.putInt(KEY_MANEUVER, ManeuverNumbers.of(maneuver));
                // The road name sent is the destination waypoint's title, which is null when it
                // has none. The SDK sends the name of a road.
                step.putString(KEY_ROAD, s.getDestinationWaypoint().getTitle());
                step.putInt(KEY_STEP_METERS, (int) Math.round(distance(from, to)));
                step.putInt(KEY_STEP_SECONDS, (int) Math.round(distance(from, to) / speed));
                step.putParcelable(KEY_IMAGE, arrow(maneuver));
                steps.add(step);
            }
            data.putBundle(KEY_STEP, steps.remove(0));
            data.putParcelableArrayList(KEY_STEPS, steps);
        }
        Message message = Message.obtain(null, NAV_INFO);
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            messenger = null;
        }
    }

    /** The step at a waypoint, from the change of heading there. */
    static RouteStep turn(double inBearing, double outBearing) {
        // Each waypoint gives exactly one turn step, made from the change of heading there; the
        // SDK gives one step per road maneuver. The angle is folded into -180..180, so heading in
        // at 350° and out at 10° gives ((10 - 350) % 360 + 540) % 360 - 180 = 20. That counts as a
        // slight right, since under 20° is straight, under 60° slight, under 135° normal and
        // beyond that sharp.
        double angle = ((outBearing - inBearing) % 360 + 540) % 360 - 180;
        double a = Math.abs(angle);
        TurnSide side = a < 20 ? TurnSide.SIDE_UNSPECIFIED : angle < 0 ? TurnSide.SIDE_LEFT : TurnSide.SIDE_RIGHT;
        TurnType type = a < 20 ? TurnType.TURN_STRAIGHT : a < 60 ? TurnType.TURN_SLIGHT : a < 135 ? TurnType.TURN_NORMAL : TurnType.TURN_SHARP;
        return new RouteStep(ManeuverType.TURN, side, type, DrivingSide.RIGHT);
    }

    /** The step image: the maneuver's icon in white, on a transparent square. */
    private static Bitmap arrow(RouteStep maneuver) {
        Bitmap image = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable icon = ManeuverIcons.drawableFor(maneuver, Color.WHITE);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(image));
        return image;
    }

    // --- listeners ---------------------------------------------------------------------------

    @Override
    public void addArrivalListener(ArrivalListener listener) {
        arrivalListeners.add(listener);
    }

    @Override
    public void removeArrivalListener(ArrivalListener listener) {
        arrivalListeners.remove(listener);
    }

    @Override
    public void addRouteChangedListener(RouteChangedListener listener) {
        routeListeners.add(listener);
    }

    @Override
    public void removeRouteChangedListener(RouteChangedListener listener) {
        routeListeners.remove(listener);
    }

    @Override
    public void addRemainingTimeOrDistanceChangedListener(int seconds, int meters, RemainingTimeOrDistanceChangedListener listener) {
        remainingListeners.put(listener, new int[]{seconds, meters, Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2});
    }

    @Override
    public void removeRemainingTimeOrDistanceChangedListener(RemainingTimeOrDistanceChangedListener listener) {
        remainingListeners.remove(listener);
    }

    @Override
    public void addLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    @Override
    public void removeLocationListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    // --- geometry ----------------------------------------------------------------------------

    static double distance(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }

    static double bearing(LatLng a, LatLng b) {
        float[] out = new float[2];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return (out[1] + 360) % 360;
    }

    /** The point of the leg a-b nearest to p (on a local flat projection). */
    static LatLng nearestOnLeg(LatLng a, LatLng b, LatLng p) {
        double k = Math.cos(Math.toRadians(p.latitude));
        double ax = a.longitude * k, ay = a.latitude, bx = b.longitude * k, by = b.latitude;
        double px = p.longitude * k, py = p.latitude;
        double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
        return new LatLng(ay + t * dy, (ax + t * dx) / k);
    }
}
