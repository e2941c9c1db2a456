// Stand-in for Mapbox's web APIs that the map's search uses (the real ones can't be reached):
// listens on 127.0.0.1 and answers the Search Box API (forward, category, suggest, retrieve) and the
// Geocoding API's reverse lookup (/geocoding/v5/mapbox.places/{lng},{lat}.json) from the places
// added to it: names that contain the query, places of a category, nearest first from the
// proximity given; the reverse lookup answers the nearest place. The Directions API
// (/directions/v5/{user}/{profile}/{lng,lat;lng,lat}) answers one route along the straight line from the
// first point to the last (polyline6 geometry, a depart and an arrive step with their banner and voice
// instructions) at 50 km/h. The app reaches it through the
// system property "motofun.mapbox_api" (app.binding.ids.MapManager).
package mapboxapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each request from a list of places added at run time rather than from live map data, and
 * sends status 200 whenever it answers, even for a path it does not serve. The directions response
 * ignores the road network: it is always one route with a depart and an arrive step along a
 * straight line. The reverse lookup gives the nearest added place however far away it is.
 */
public class MapboxApiServer implements AutoCloseable {
    private static class Place {
        final String id, name, address, locality, place, region, country, category;
        final double longitude, latitude;

        Place(String id, String name, double longitude, double latitude, String address, String locality,
              String place, String region, String country, String category) {
            this.id = id;
            this.name = name;
            this.longitude = longitude;
            this.latitude = latitude;
            this.address = address;
            this.locality = locality;
            this.place = place;
            this.region = region;
            this.country = country;
            this.category = category;
        }

        String placeFormatted() {
            return place + ", " + region + ", " + country;
        }

        String fullAddress() {
            return address + ", " + placeFormatted();
        }

        double distance(double lng, double lat) {
            double dLat = Math.toRadians(latitude - lat);
            double dLng = Math.toRadians(longitude - lng) * Math.cos(Math.toRadians(lat));
            return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
        }
    }

    private final HttpServer server;
    private final List<Place> places = new CopyOnWriteArrayList<>();

    public MapboxApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/search/searchbox/v1/", this::search);
        server.createContext("/geocoding/v5/mapbox.places/", this::reverse);
        server.createContext("/directions/v5/", this::directions);
        server.start();
    }

    /** The address to give the "motofun.mapbox_api" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds a place that the searches can find. */
    public void addPlace(String id, String name, double longitude, double latitude, String address, String locality,
                         String place, String region, String country, String category) {
        places.add(new Place(id, name, longitude, latitude, address, locality, place, region, country, category));
    }

    private void search(HttpExchange exchange) throws IOException {
        // Requests are not checked for an access_token parameter here, unlike the Mapbox web APIs,
        // which refuse a request that has no valid token.
        Map<String, String> query = query(exchange);
        String[] path = exchange.getRequestURI().getPath().substring("/search/searchbox/v1/".length()).split("/");
        double[] from = proximity(query.get("proximity"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JSONObject answer;
        try {
            if (path[0].equals("retrieve") && path.length > 1) {
                List<Place> found = new ArrayList<>();
                for (Place place : places) {
                    if (place.id.equals(path[1])) found.add(place);
                }
                answer = features(found, from);
            } else if (path[0].equals("category") && path.length > 1) {
                List<Place> found = new ArrayList<>();
                for (Place place : places) {
                    if (place.category.equals(path[1])) found.add(place);
                }
                answer = features(nearest(found, from, limit), from);
            } else if (path[0].equals("forward") || path[0].equals("suggest")) {
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                List<Place> found = new ArrayList<>();
                for (Place place : places) {
                    if (!q.isEmpty() && place.name.toLowerCase(Locale.ROOT).contains(q)) found.add(place);
                }
                found = nearest(found, from, limit);
                answer = path[0].equals("forward") ? features(found, from) : suggestions(found, from);
            } else {
                // An unknown search path gets this body with status 200 in this stub, unlike the
                // Mapbox APIs, which answer such a path with status 404.
                answer = new JSONObject().put("message", "Not Found");
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        send(exchange, answer);
    }

    private void reverse(HttpExchange exchange) throws IOException {
        String[] lngLat = exchange.getRequestURI().getPath().substring("/geocoding/v5/mapbox.places/".length())
                .replace(".json", "").split(",");
        double lng = Double.parseDouble(lngLat[0]), lat = Double.parseDouble(lngLat[1]);
        JSONObject answer;
        try {
            JSONArray features = new JSONArray();
            for (Place place : nearest(new ArrayList<>(places), new double[]{lng, lat}, 1)) {
                JSONArray context = new JSONArray()
                        .put(new JSONObject().put("id", "locality." + place.id).put("text", place.locality))
                        .put(new JSONObject().put("id", "place." + place.id).put("text", place.place))
                        .put(new JSONObject().put("id", "region." + place.id).put("text", place.region))
                        .put(new JSONObject().put("id", "country." + place.id).put("text", place.country));
                features.put(new JSONObject().put("id", "poi." + place.id).put("type", "Feature")
                        .put("place_type", new JSONArray().put("poi")).put("text", place.name)
                        .put("place_name", place.name + ", " + place.fullAddress()).put("address", place.address)
                        .put("center", new JSONArray().put(place.longitude).put(place.latitude))
                        .put("geometry", point(place)).put("properties", new JSONObject()).put("context", context));
            }
            answer = new JSONObject().put("type", "FeatureCollection").put("attribution", "stand-in")
                    .put("query", new JSONArray().put(lng).put(lat)).put("features", features);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        send(exchange, answer);
    }

    private static List<Place> nearest(List<Place> found, double[] from, int limit) {
        if (from != null) {
            found.sort(Comparator.comparingDouble(place -> place.distance(from[0], from[1])));
        }
        // When no proximity is sent, the matches keep the order in which they were added rather
        // than being ranked by relevance.
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    private static JSONObject features(List<Place> found, double[] from) throws JSONException {
        JSONArray features = new JSONArray();
        for (Place place : found) {
            JSONObject context = new JSONObject()
                    .put("locality", new JSONObject().put("id", "l-" + place.id).put("name", place.locality))
                    .put("place", new JSONObject().put("id", "p-" + place.id).put("name", place.place))
                    .put("region", new JSONObject().put("id", "r-" + place.id).put("name", place.region))
                    .put("country", new JSONObject().put("id", "c-" + place.id).put("name", place.country));
            JSONObject properties = new JSONObject().put("name", place.name).put("mapbox_id", place.id)
                    .put("feature_type", "poi").put("address", place.address).put("full_address", place.fullAddress())
                    .put("place_formatted", place.placeFormatted())
                    .put("coordinates", new JSONObject().put("longitude", place.longitude).put("latitude", place.latitude)
                            .put("routable_points", new JSONArray()))
                    .put("context", context).put("poi_category", new JSONArray().put(place.category));
            features.put(new JSONObject().put("type", "Feature").put("geometry", point(place)).put("properties", properties));
        }
        return new JSONObject().put("type", "FeatureCollection").put("attribution", "stand-in").put("features", features);
    }

    private static JSONObject suggestions(List<Place> found, double[] from) throws JSONException {
        JSONArray list = new JSONArray();
        for (Place place : found) {
            JSONObject suggestion = new JSONObject().put("name", place.name).put("mapbox_id", place.id)
                    .put("feature_type", "poi").put("place_formatted", place.placeFormatted());
            if (from != null) suggestion.put("distance", place.distance(from[0], from[1]));
            list.put(suggestion);
        }
        return new JSONObject().put("suggestions", list);
    }

    private static JSONObject point(Place place) throws JSONException {
        return new JSONObject().put("type", "Point")
                .put("coordinates", new JSONArray().put(place.longitude).put(place.latitude));
    }

    /** "lng, lat" as the app sends it; null when it sends no position ("null, null"). */
    private static double[] proximity(String value) {
        try {
            String[] parts = value.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void directions(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] coordinates = path.substring(path.lastIndexOf('/') + 1).split(";");
        String[] a = coordinates[0].split(","), b = coordinates[coordinates.length - 1].split(",");
        com.mapbox.geojson.Point from = com.mapbox.geojson.Point.fromLngLat(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
        com.mapbox.geojson.Point to = com.mapbox.geojson.Point.fromLngLat(Double.parseDouble(b[0]), Double.parseDouble(b[1]));
        List<com.mapbox.geojson.Point> line = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            line.add(com.mapbox.geojson.Point.fromLngLat(from.longitude() + (to.longitude() - from.longitude()) * i / 10,
                    from.latitude() + (to.latitude() - from.latitude()) * i / 10));
        }
        double distance = com.mapbox.turf.TurfMeasurement.length(com.mapbox.geojson.LineString.fromLngLats(line), "meters");
        // The duration comes from a fixed speed of 50 km/h, where the Directions API uses road and
        // speed data; a 1000 m line gives 1000 / 13.89 ≈ 72 s.
        double duration = distance / (50 / 3.6);
        double bearing = com.mapbox.turf.TurfMeasurement.bearing(from, to);
        // The geometry is always polyline6, whatever the geometries parameter of the request says;
        // the Directions API encodes polyline with precision 5 unless polyline6 or geojson is
        // asked for.
        String geometry = com.mapbox.geojson.utils.PolylineUtils.encode(line, 6);
        JSONObject answer;
        try {
            JSONObject banner = new JSONObject().put("distanceAlongGeometry", distance).put("primary", new JSONObject()
                    .put("text", "Destination").put("type", "arrive").put("modifier", "straight")
                    .put("components", new JSONArray().put(new JSONObject().put("text", "Destination").put("type", "text"))));
            JSONObject depart = new JSONObject().put("distance", distance).put("duration", duration).put("weight", duration)
                    .put("geometry", geometry).put("name", "").put("mode", "driving").put("driving_side", "right")
                    .put("maneuver", new JSONObject().put("location", lngLat(from)).put("bearing_before", 0).put("bearing_after", bearing)
                            .put("instruction", "Drive to the destination").put("type", "depart"))
                    .put("intersections", new JSONArray().put(new JSONObject().put("location", lngLat(from))
                            .put("bearings", new JSONArray().put((int) bearing)).put("entry", new JSONArray().put(true)).put("out", 0)))
                    .put("voiceInstructions", new JSONArray().put(new JSONObject().put("distanceAlongGeometry", distance)
                            .put("announcement", "Drive to the destination").put("ssmlAnnouncement", "<speak>Drive to the destination</speak>")))
                    .put("bannerInstructions", new JSONArray().put(banner));
            List<com.mapbox.geojson.Point> end = new ArrayList<>();
            end.add(to);
            end.add(to);
            JSONObject arrive = new JSONObject().put("distance", 0).put("duration", 0).put("weight", 0)
                    .put("geometry", com.mapbox.geojson.utils.PolylineUtils.encode(end, 6)).put("name", "").put("mode", "driving")
                    .put("driving_side", "right")
                    .put("maneuver", new JSONObject().put("location", lngLat(to)).put("bearing_before", bearing).put("bearing_after", 0)
                            .put("instruction", "You have arrived").put("type", "arrive"))
                    .put("intersections", new JSONArray().put(new JSONObject().put("location", lngLat(to))
                            .put("bearings", new JSONArray().put((int) bearing)).put("entry", new JSONArray().put(true)).put("in", 0)));
            JSONObject leg = new JSONObject().put("distance", distance).put("duration", duration).put("weight", duration)
                    .put("summary", "").put("steps", new JSONArray().put(depart).put(arrive));
            JSONObject route = new JSONObject().put("distance", distance).put("duration", duration).put("weight", duration)
                    .put("weight_name", "auto").put("geometry", geometry).put("legs", new JSONArray().put(leg));
            answer = new JSONObject().put("code", "Ok").put("uuid", java.util.UUID.randomUUID().toString())
                    .put("routes", new JSONArray().put(route))
                    .put("waypoints", new JSONArray().put(new JSONObject().put("name", "").put("location", lngLat(from)))
                            .put(new JSONObject().put("name", "").put("location", lngLat(to))));
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        send(exchange, answer);
    }

    private static JSONArray lngLat(com.mapbox.geojson.Point point) throws JSONException {
        return new JSONArray().put(point.longitude()).put(point.latitude());
    }
}
