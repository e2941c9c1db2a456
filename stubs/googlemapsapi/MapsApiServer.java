// Stand-in for the Google Maps Platform web services (the real ones can't be had): listens on
// 127.0.0.1 and answers, from the places added to it, the Geocoding API's reverse geocoding
// (/maps/api/geocode/json?latlng=: the nearest street address, in the API's JSON) and the Places
// API (/v1/places/{id}, places:autocomplete, places:searchText, places:searchNearby: names that
// contain the query or places of the types asked for, within the circle given, nearest first; a completion
// keeps to its primary types, region codes and location restriction).
// A request without a key is denied. The app reaches it through the system property
// "motofun.google_api" (google.navigation.PlaceInit).
package googlemapsapi;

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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapsApiServer implements AutoCloseable {
    private static class Place {
        final String placeId, streetNumber, route, locality, countryCode, countryName;
        String name;
        List<String> types = new ArrayList<>();
        final double latitude, longitude;

        Place(String placeId, double latitude, double longitude, String streetNumber, String route,
              String locality, String countryCode, String countryName) {
            this.placeId = placeId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.streetNumber = streetNumber;
            this.route = route;
            this.locality = locality;
            this.countryCode = countryCode;
            this.countryName = countryName;
        }

        String formattedAddress() {
            return streetNumber + " " + route + ", " + locality + ", " + countryName;
        }
    }

    private final HttpServer server;
    private final List<Place> places = new CopyOnWriteArrayList<>();

    public MapsApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/geocode/json", this::geocode);
        server.createContext("/v1/places", this::places);
        server.start();
    }

    /** The address to give the "motofun.google_api" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a street address that reverse geocoding can find. */
    public void addPlace(String placeId, double latitude, double longitude, String streetNumber, String route,
                         String locality, String countryCode, String countryName) {
        places.add(new Place(placeId, latitude, longitude, streetNumber, route, locality, countryCode, countryName));
    }

    /** Adds a named place of the given types (e.g. "gas_station") that the Places API can find. */
    public void addPlace(String placeId, String name, double latitude, double longitude, String streetNumber,
                         String route, String locality, String countryCode, String countryName, String... types) {
        Place place = new Place(placeId, latitude, longitude, streetNumber, route, locality, countryCode, countryName);
        place.name = name;
        place.types.addAll(Arrays.asList(types));
        places.add(place);
    }

    private void places(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer;
        try {
            String key = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = new JSONObject(text.isEmpty() ? "{}" : text);
            // Any non-empty X-Goog-Api-Key passes here, and the error bodies built by error carry
            // only code and message, whereas the Places API checks the key and adds a status such
            // as PERMISSION_DENIED to its errors.
            if (key == null || key.isEmpty()) {
                status = 403;
                answer = error(403, "The request is missing a valid API key.");
            } else if (path.startsWith("/v1/places/")) {
                String id = path.substring("/v1/places/".length());
                Place found = null;
                for (Place place : places) {
                    if (place.placeId.equals(id)) found = place;
                }
                if (found == null) {
                    status = 404;
                    answer = error(404, "Not found: places/" + id);
                } else {
                    answer = placeJson(found);
                }
            } else {
                // The X-Goog-FieldMask header is never read and every field is returned, while the
                // Places API rejects place details, text searches and nearby searches sent without
                // a field mask.
                answer = search(path.substring("/v1/places:".length()), body);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject search(String method, JSONObject body) throws JSONException {
        JSONObject circle = (body.has("locationRestriction") ? body.getJSONObject("locationRestriction")
                : body.optJSONObject("locationBias") == null ? new JSONObject() : body.getJSONObject("locationBias"))
                .optJSONObject("circle");
        JSONObject center = circle == null ? body.optJSONObject("origin") : circle.getJSONObject("center");
        double radius = circle == null ? Double.MAX_VALUE : circle.getDouble("radius");
        String query = body.optString(method.equals("autocomplete") ? "input" : "textQuery", "").toLowerCase(Locale.ROOT);
        JSONArray types = body.optJSONArray("includedTypes");
        JSONArray primaryTypes = body.optJSONArray("includedPrimaryTypes");
        JSONArray regions = body.optJSONArray("includedRegionCodes");
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            if (place.name == null) continue;
            // A nearby search here matches nothing without includedTypes, and a text query matches
            // only by plain substring of the name, unlike the Places API, which returns places of
            // any type when includedTypes is absent and can return places whose names do not
            // contain the query.
            boolean matches = method.equals("searchNearby") ? types != null && containsAny(place.types, types)
                    : place.name.toLowerCase(Locale.ROOT).contains(query);
            // a completion keeps to the types and regions asked for
            if (primaryTypes != null && !containsAny(place.types, primaryTypes)) matches = false;
            if (regions != null && !containsAny(Arrays.asList(place.countryCode, place.countryCode.toLowerCase(Locale.ROOT)), regions)) matches = false;
            // a nearby search, or one with a location restriction, keeps to its circle; the others only rank by it
            boolean inside = !method.equals("searchNearby") && !body.has("locationRestriction") || center == null || metres(place, center) <= radius;
            if (matches && inside) found.add(place);
        }
        if (center != null) {
            found.sort(Comparator.comparingDouble(place -> metres(place, center)));
        }
        int max = body.optInt("maxResultCount", 20);
        if (found.size() > max) found = found.subList(0, max);
        if (method.equals("autocomplete")) {
            JSONObject origin = body.optJSONObject("origin");
            JSONArray suggestions = new JSONArray();
            for (Place place : found) {
                JSONObject prediction = new JSONObject().put("placeId", place.placeId)
                        .put("text", new JSONObject().put("text", place.name + ", " + place.formattedAddress()))
                        .put("structuredFormat", new JSONObject().put("mainText", new JSONObject().put("text", place.name))
                                .put("secondaryText", new JSONObject().put("text", place.formattedAddress())));
                if (origin != null) prediction.put("distanceMeters", (int) Math.round(metres(place, origin)));
                suggestions.put(new JSONObject().put("placePrediction", prediction));
            }
            return new JSONObject().put("suggestions", suggestions);
        }
        JSONArray list = new JSONArray();
        for (Place place : found) list.put(placeJson(place));
        return new JSONObject().put("places", list);
    }

    private static boolean containsAny(List<String> types, JSONArray wanted) throws JSONException {
        for (int i = 0; i < wanted.length(); i++) {
            if (types.contains(wanted.getString(i))) return true;
        }
        return false;
    }

    private static double metres(Place place, JSONObject point) {
        double lat = point.optDouble("latitude"), lng = point.optDouble("longitude");
        double dLat = Math.toRadians(place.latitude - lat);
        double dLng = Math.toRadians(place.longitude - lng) * Math.cos(Math.toRadians(lat));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    private static JSONObject placeJson(Place place) throws JSONException {
        JSONArray components = new JSONArray();
        for (String[] part : new String[][]{{place.streetNumber, place.streetNumber, "street_number"},
                {place.route, place.route, "route"}, {place.locality, place.locality, "locality"},
                {place.countryName, place.countryCode, "country"}}) {
            components.put(new JSONObject().put("longText", part[0]).put("shortText", part[1])
                    .put("types", new JSONArray().put(part[2])));
        }
        return new JSONObject().put("id", place.placeId)
                .put("displayName", new JSONObject().put("text", place.name == null ? place.formattedAddress() : place.name))
                .put("formattedAddress", place.formattedAddress())
                .put("location", new JSONObject().put("latitude", place.latitude).put("longitude", place.longitude))
                .put("addressComponents", components).put("types", new JSONArray(place.types));
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer;
        try {
            // Any non-empty key is accepted, and the REQUEST_DENIED answer has no error_message,
            // which the Geocoding API adds to it.
            if (query.getOrDefault("key", "").isEmpty()) {
                answer = new JSONObject().put("status", "REQUEST_DENIED").put("results", new JSONArray());
            } else {
                String[] latLng = query.getOrDefault("latlng", "").split(",");
                Place nearest = latLng.length == 2
                        ? nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])) : null;
                // Only the single nearest added place is returned, however far away it is, whereas
                // the Geocoding API answers a point with several results of different types.
                answer = nearest == null
                        ? new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray())
                        : new JSONObject().put("status", "OK").put("results", new JSONArray().put(result(nearest)));
            }
        } catch (JSONException | NumberFormatException e) {
            // A malformed latlng or a JSON failure gives an empty object with no status here; the
            // Geocoding API answers a bad latlng with INVALID_REQUEST.
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places) {
            double dLat = place.latitude - latitude;
            double dLng = (place.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private static JSONObject result(Place place) throws JSONException {
        JSONArray components = new JSONArray()
                .put(component(place.streetNumber, place.streetNumber, "street_number"))
                .put(component(place.route, place.route, "route"))
                .put(component(place.locality, place.locality, "locality"))
                .put(component(place.countryName, place.countryCode, "country"));
        return new JSONObject().put("place_id", place.placeId).put("formatted_address", place.formattedAddress())
                .put("types", new JSONArray().put("street_address")).put("address_components", components);
    }

    private static JSONObject component(String longName, String shortName, String type) throws JSONException {
        return new JSONObject().put("long_name", longName).put("short_name", shortName)
                .put("types", new JSONArray().put(type));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
