// Stand-in for the Google Maps Platform web services (the real ones can't be had): listens on
// 127.0.0.1 and answers the Geocoding API's reverse geocoding (/maps/api/geocode/json?latlng=)
// with the nearest of the places added to it, in the API's JSON (status, results with place_id,
// formatted_address, types and address_components). A request without a key is denied. The app
// reaches it through the system property "motofun.google_api" (google.navigation.PlaceInit).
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapsApiServer implements AutoCloseable {
    private static class Place {
        final String placeId, streetNumber, route, locality, countryCode, countryName;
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
            if (query.getOrDefault("key", "").isEmpty()) {
                answer = new JSONObject().put("status", "REQUEST_DENIED").put("results", new JSONArray());
            } else {
                String[] latLng = query.getOrDefault("latlng", "").split(",");
                Place nearest = latLng.length == 2
                        ? nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])) : null;
                answer = nearest == null
                        ? new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray())
                        : new JSONObject().put("status", "OK").put("results", new JSONArray().put(result(nearest)));
            }
        } catch (JSONException | NumberFormatException e) {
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
