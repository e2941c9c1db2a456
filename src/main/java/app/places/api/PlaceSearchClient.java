/*
 * Each public method wraps its work in call, which runs the work on a shared thread pool and
 * completes a Task with the result or with the thrown exception. The work builds a JSON body from
 * the request and sends it through send with a field mask. It then turns the JSON answer into
 * library model objects through places, place and text. The server base and API key are fixed per
 * instance, while the executor is shared by every instance.
 */
package app.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.CircularBounds;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's client of the Places service (its REST API): place details, name completion, and text
 * and nearby searches. Each call runs on a background thread and answers through its task.
 */
public class PlaceSearchClient {
  /**
   * Static, so every client shares one cached pool, in which threads are made as calls arrive and
   * reused when idle.
   */
  private static final Executor EXECUTOR = Executors.newCachedThreadPool();

  private final String server;

  private final String apiKey;

  /**
   * server is joined to each path by plain concatenation, and every path used here begins with a
   * slash.
   */
  public PlaceSearchClient(String server, String apiKey) {
    this.server = server;
    this.apiKey = apiKey;
  }

  /** The place whose id the request's query is. */
  public Task<PlaceResult> fetchPlace(AutocompletePredictionRequest request) {
    return call(() -> {
      // The query is taken as a place id and URL-encoded as one path segment. The request's types
      // serve as the field list, with no prefix, because the answer is the place object itself.
      String id = URLEncoder.encode(request.getQuery(), "UTF-8");
      return PlaceResult.of(place(send("GET", "/v1/places/" + id, fieldMask(request.getTypes(), ""), null)));
    });
  }

  public Task<FindAutocompletePredictionsResponse> findPredictions(AutocompleteRequest request) {
    return call(() -> {
      JSONObject body = new JSONObject().put("input", request.getQuery());
      if (request.getLocationBias() instanceof CircularBounds) {
        body.put("locationBias", circle((CircularBounds) request.getLocationBias()));
      }
      if (request.getLocationRestriction() instanceof CircularBounds) {
        body.put("locationRestriction", circle((CircularBounds) request.getLocationRestriction()));
      }
      // Both lists must be non-null here. Empty lists send no filter.
      if (!request.getCountries().isEmpty()) body.put("includedRegionCodes", new JSONArray(request.getCountries()));
      if (!request.getTypesFilter().isEmpty()) body.put("includedPrimaryTypes", new JSONArray(request.getTypesFilter()));
      if (request.getOrigin() != null) {
        body.put("origin", latLng(request.getOrigin()));
      }
      JSONArray suggestions = send("POST", "/v1/places:autocomplete", "*", body).optJSONArray("suggestions");
      List<AutocompletePrediction> predictions = new ArrayList<>();
      // Only suggestions that have a placePrediction become predictions, and any others are
      // skipped. An answer without suggestions gives an empty list.
      for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
        JSONObject prediction = suggestions.getJSONObject(i).optJSONObject("placePrediction");
        if (prediction == null) continue;
        JSONObject format = prediction.optJSONObject("structuredFormat");
        // With a structuredFormat, the name is its mainText and the secondary text is its
        // secondaryText. Without one, the prediction's whole text is the name and the secondary
        // text is null. The distance stays null when the answer has no distanceMeters.
        predictions.add(new AutocompletePrediction(prediction.optString("placeId"),
            format == null ? text(prediction, "text") : text(format, "mainText"),
            format == null ? null : text(format, "secondaryText"),
            prediction.has("distanceMeters") ? prediction.getInt("distanceMeters") : null));
      }
      return new FindAutocompletePredictionsResponse(predictions);
    });
  }

  public Task<TextSearchResponse> searchByText(TextSearchRequest request) {
    return call(() -> {
      JSONObject body = new JSONObject().put("textQuery", request.getTextQuery());
      if (request.getMaxResultCount() != null) body.put("maxResultCount", request.getMaxResultCount());
      if (request.getLocationBias() instanceof CircularBounds) {
        body.put("locationBias", circle((CircularBounds) request.getLocationBias()));
      }
      if (request.getRankPreference() != null) body.put("rankPreference", request.getRankPreference().name());
      if (request.getSearchAlongRouteParameters() != null) {
        // The route's encoded polyline is nested as
        // searchAlongRouteParameters.polyline.encodedPolyline.
        body.put("searchAlongRouteParameters", new JSONObject().put("polyline", new JSONObject()
            .put("encodedPolyline", request.getSearchAlongRouteParameters().getPolyline().getEncodedPolyline())));
      }
      // routingParameters is sent only when an origin is set. PlacesSearchController measures each
      // place's distance from that same origin.
      if (request.getRoutingParameters() != null && request.getRoutingParameters().getOrigin() != null) {
        body.put("routingParameters", new JSONObject().put("origin", latLng(request.getRoutingParameters().getOrigin())));
      }
      // Field names get the places. prefix because the fields sit inside each entry of the
      // answer's places array.
      return new TextSearchResponse(places(send("POST", "/v1/places:searchText",
          fieldMask(request.getPlaceFields(), "places."), body)));
    });
  }

  public Task<NearbySearchResponse> searchNearby(NearbySearchRequest request) {
    return call(() -> {
      // includedTypes is always sent, as an empty array when no types were set.
      JSONObject body = new JSONObject().put("includedTypes", new JSONArray(request.getIncludedTypes()));
      if (request.getMaxResultCount() != null) body.put("maxResultCount", request.getMaxResultCount());
      if (request.getRankPreference() != null) body.put("rankPreference", request.getRankPreference().name());
      if (request.getLocationRestriction() instanceof CircularBounds) {
        body.put("locationRestriction", circle((CircularBounds) request.getLocationRestriction()));
      }
      return new NearbySearchResponse(places(send("POST", "/v1/places:searchNearby",
          fieldMask(request.getPlaceFields(), "places."), body)));
    });
  }

  private interface Call<T> {
    T run() throws Exception;
  }

  /**
   * Any Exception from the work fails the task, including a JSONException or an IOException from
   * send. The task is returned at once, before the work has run.
   */
  private static <T> Task<T> call(Call<T> call) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    EXECUTOR.execute(() -> {
      try {
        source.setResult(call.run());
      } catch (Exception e) {
        source.setException(e);
      }
    });
    return source.getTask();
  }

  /** Sends one request; an answer other than 200 fails with the service's message. */
  private JSONObject send(String method, String path, String fieldMask, JSONObject body) throws IOException, JSONException {
    HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
    try {
      // Connect and read each time out after 10 seconds, and the IOException that follows fails
      // the task.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.setRequestMethod(method);
      conn.setRequestProperty("X-Goog-Api-Key", apiKey == null ? "" : apiKey);
      conn.setRequestProperty("X-Goog-FieldMask", fieldMask);
      // Only requests with a body, which are the POSTs, write JSON. The GET in fetchPlace sends
      // headers only.
      if (body != null) {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
          out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
      }
      int code = conn.getResponseCode();
      // A non-200 answer is read from the error stream. read turns a null stream into {}, so a
      // missing body gives an empty message. For example, a 403 whose body has an error.message of
      // M fails with "Places 403: M".
      JSONObject answer = new JSONObject(read(code == 200 ? conn.getInputStream() : conn.getErrorStream()));
      if (code != 200) {
        JSONObject error = answer.optJSONObject("error");
        throw new IOException("Places " + code + ": " + (error == null ? "" : error.optString("message")));
      }
      return answer;
    } finally {
      // Disconnecting in finally releases the connection on both the success path and the thrown
      // path.
      conn.disconnect();
    }
  }

  private static String fieldMask(List fields, String prefix) {
    // No fields, or a null list, asks for every field with *. Fields outside the five cases add no
    // name. For example, ID and LOCATION with the prefix places. give places.id,places.location.
    if (fields == null || fields.isEmpty()) return "*";
    List<String> names = new ArrayList<>();
    for (Object field : fields) {
      switch ((Place.Field) field) {
        case ID: names.add(prefix + "id"); break;
        case DISPLAY_NAME: names.add(prefix + "displayName"); break;
        case FORMATTED_ADDRESS: names.add(prefix + "formattedAddress"); break;
        case LOCATION: names.add(prefix + "location"); break;
        case ADDRESS_COMPONENTS: names.add(prefix + "addressComponents"); break;
      }
    }
    return String.join(",", names);
  }

  private static List<Place> places(JSONObject answer) throws JSONException {
    JSONArray list = answer.optJSONArray("places");
    // An answer with no places array gives an empty list.
    if (list == null) return Collections.emptyList();
    List<Place> places = new ArrayList<>();
    for (int i = 0; i < list.length(); i++) {
      places.add(place(list.getJSONObject(i)));
    }
    return places;
  }

  private static Place place(JSONObject json) throws JSONException {
    JSONObject location = json.optJSONObject("location");
    JSONArray parts = json.optJSONArray("addressComponents");
    AddressComponents components = null;
    if (parts != null) {
      List<AddressComponent> list = new ArrayList<>();
      for (int i = 0; i < parts.length(); i++) {
        JSONObject part = parts.getJSONObject(i);
        List<String> types = new ArrayList<>();
        JSONArray typeArray = part.optJSONArray("types");
        for (int j = 0; typeArray != null && j < typeArray.length(); j++) types.add(typeArray.getString(j));
        list.add(new AddressComponent(part.optString("longText"), part.optString("shortText"), types));
      }
      components = new AddressComponents(list);
    }
    // An absent id or address becomes null through optString's fallback, and the name is read from
    // displayName's nested text. A location object that lacks latitude or longitude throws, which
    // fails the whole call.
    return new Place(json.optString("id", null), text(json, "displayName"), json.optString("formattedAddress", null),
        location == null ? null : new LatLng(location.getDouble("latitude"), location.getDouble("longitude")),
        components);
  }

  private static String text(JSONObject json, String key) {
    JSONObject text = json.optJSONObject(key);
    // Reads json[key].text and gives null when either level is missing.
    return text == null ? null : text.optString("text", null);
  }

  private static JSONObject latLng(LatLng latLng) throws JSONException {
    return new JSONObject().put("latitude", latLng.latitude).put("longitude", latLng.longitude);
  }

  private static JSONObject circle(CircularBounds bounds) throws JSONException {
    return new JSONObject().put("circle", new JSONObject().put("center", latLng(bounds.getCenter()))
        .put("radius", bounds.getRadius()));
  }

  private static String read(InputStream in) throws IOException {
    if (in == null) return "{}";
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // Reads until read returns -1 at the end of the stream, then decodes the collected bytes as
    // UTF-8.
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toString("UTF-8");
  }
}
