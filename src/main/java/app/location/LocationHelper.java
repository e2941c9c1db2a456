/*
 * Gathers the device's position and turns coordinates into places. A lazily created shared
 * instance registers its LocationChangeListener with the platform LocationManager, which geocodes
 * each fix and reports back through the LocationCallback kept here. Two static lookups work
 * without it: lookupCountryCode asks the platform Geocoder, and reverseGeocode calls the Google
 * Geocoding web service and reduces the JSON reply to a PlaceInfo. The instance also listens to a
 * sensor, and its tracking depends on whether the static coordinates are set.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import google.navigation.PlaceInit;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper implements SensorEventListener {
    private static LocationHelper instance;
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    private LocationHelper.LocationCallback listener;
    public static double altitude;
    private Double lastSensorValue = 0.0;
    private int lastSensorReading = 0;
    public static double longitude;
    public static double latitude;
    /**
     * One listener object for the instance's whole life, so removeUpdates in stopLocationUpdates
     * matches the registration made in requestLocation.
     */
    private final LocationListener locationListener = new LocationChangeListener(this);

    /**
     * Static accessor that lets LocationChangeListener read the callback field; it returns null
     * until setListener is called.
     */
    public static LocationHelper.LocationCallback getListener(LocationHelper locationHelper) {
        return locationHelper.listener;
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public static LatLng getLatLng() {
        // A zero in either coordinate counts as no known position and yields null, so latitude 0.0
        // with any longitude also gives null.
        return latitude != 0.0 && longitude != 0.0 ? new LatLng(latitude, longitude) : null;
    }

    /**
     * Returns the first address's country code in lowercase, e.g. "DE" becomes "de". Returns null
     * when the context is null, no geocoder backend is present, no address comes back, the code is
     * empty, or the lookup throws IOException.
     */
    public static String lookupCountryCode(Context context, double latitude, double longitude) {
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }

        try {
            Geocoder geocoder = new Geocoder(context.getApplicationContext(), Locale.ENGLISH);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                String countryCode = addresses.get(0).getCountryCode();
                if (!TextUtils.isEmpty(countryCode)) {
                    // Locale.US keeps the lowercasing free of locale-specific rules such as the
                    // Turkish dotted i.
                    return countryCode.toLowerCase(Locale.US);
                }
            }
        } catch (IOException e) {
            L.e("LocationUtils", "lookupCountryCodeFromCoordinates: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns null on an empty API key, a non-200 reply, a status other than OK, an empty results
     * array, IOException or JSONException.
     */
    public static LocationHelper.PlaceInfo reverseGeocode(Context context, double latitude, double longitude) {
        String apiKey = PlaceInit.getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            L.e("LocationUtils", "reverseGeocodeWithPlaceId: API key is empty");
            return null;
        }
        HttpURLConnection conn = null;

        try {
            // The host comes from PlaceInit.server, given the Google endpoint as its argument; the
            // language comes from the default locale, so names in the reply follow the device
            // language.
            String urlString = PlaceInit.server("https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&language=" + Locale.getDefault().getLanguage() + "&key=" + apiKey;
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Ten-second connect and read limits; a timeout surfaces as IOException and yields
            // null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                L.e("LocationUtils", "reverseGeocodeWithPlaceId: HTTP " + responseCode);
                return null;
            }

            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            reader.close();
            JSONObject json = new JSONObject(response.toString());
            String status = json.optString("status");
            if (!"OK".equals(status)) {
                L.e("LocationUtils", "reverseGeocodeWithPlaceId: geocode status=" + status);
                return null;
            }

            JSONArray results = json.optJSONArray("results");
            if (results == null || results.length() == 0) {
                L.e("LocationUtils", "reverseGeocodeWithPlaceId: empty results");
                return null;
            }

            // Prefer the first "street_address" result, otherwise fall back to the first one
            JSONObject bestResult = results.getJSONObject(0);

            // Example: if results 0 and 1 list only route or locality types and result 2 lists
            // street_address, result 2 becomes bestResult and the loop stops; with no
            // street_address anywhere, result 0 stays.
            for (int i = 0; i < results.length(); ++i) {
                JSONObject result = results.getJSONObject(i);
                JSONArray types = result.optJSONArray("types");
                StringBuilder typeStr = new StringBuilder();
                boolean isStreet = false;
                if (types != null) {
                    for (int j = 0; j < types.length(); ++j) {
                        String type = types.getString(j);
                        if (j > 0) {
                            typeStr.append(",");
                        }

                        typeStr.append(type);
                        // The inner break means the logged type list ends at street_address.
                        if ("street_address".equals(type)) {
                            isStreet = true;
                            bestResult = result;
                            break;
                        }
                    }
                }

                L.d("LocationUtils", "reverseGeocodeWithPlaceId: results[" + i + "] types=" + typeStr + " addr=" + result.optString("formatted_address"));
                if (isStreet) {
                    break;
                }
            }

            LocationHelper.PlaceInfo info = new LocationHelper.PlaceInfo();
            info.placeId = bestResult.optString("place_id", null);
            info.formattedAddress = bestResult.optString("formatted_address", null);
            JSONArray components = bestResult.optJSONArray("address_components");
            if (components != null) {
                String route = null;
                String streetNumber = null;

                // A component can carry several types and each is checked; if several components
                // match the same type, the last one seen sets the country, street number or route.
                for(int h = 0; h < components.length(); ++h) {
                    JSONObject comp = components.getJSONObject(h);
                    JSONArray types = comp.optJSONArray("types");
                    if (types != null) {
                        for(int k = 0; k < types.length(); ++k) {
                            String t = types.getString(k);
                            if ("country".equals(t)) {
                                String countryCode = comp.optString("short_name");
                                if (!TextUtils.isEmpty(countryCode)) {
                                    info.countryCode = countryCode.toLowerCase(Locale.US);
                                }
                            } else if ("street_number".equals(t)) {
                                streetNumber = comp.optString("long_name", null);
                            } else if ("route".equals(t)) {
                                route = comp.optString("long_name", null);
                            }
                        }
                    }
                }

                // With route "Main St" and street number "12" the street is "12 Main St"; a street
                // number without a route leaves street null.
                if (route != null) {
                    String placeStreet;
                    if (streetNumber != null) {
                        placeStreet = streetNumber + " " + route;
                    } else {
                        placeStreet = route;
                    }

                    info.street = placeStreet;
                }
            }

            String displayName;
            // The name prefers the built street and falls back to formatted_address, which may
            // itself be null.
            if (!TextUtils.isEmpty(info.street)) {
                displayName = info.street;
            } else {
                displayName = info.formattedAddress;
            }

            info.name = displayName;
            L.d("LocationUtils", "reverseGeocodeWithPlaceId: placeId=" + info.placeId + " name=" + info.name + " cc=" + info.countryCode);
            return info;
        } catch (IOException | JSONException ex) {
            L.e("LocationUtils", "reverseGeocodeWithPlaceId: " + ex.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void stopLocationUpdates() {
        LocationManager mLocationManager = (LocationManager) AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this.locationListener);
        }

    }

    public void requestLocation() {
        LocationManager mLocationManager = (LocationManager)AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Registers only when fine or coarse location permission is granted; otherwise nothing
        // happens and no error is reported. Updates come from the network provider with a minimum
        // interval of 1000 ms and a minimum distance of 100 m.
        if (mLocationManager != null && (ContextCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            L.d("LocationUtils", "requestLocation: ");
            mLocationManager.requestLocationUpdates("network", 1000L, 100.0F, this.locationListener);
        }

    }

    /**
     * Replaces any earlier callback; passing null stops delivery of results.
     */
    public void setListener(LocationHelper.LocationCallback locationCallback) {
        this.listener = locationCallback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only the first sensor value is read. Example: with baseline 0.0, a reading of 5.7 stores
        // lastSensorReading 5; with no position the baseline stays 0.0, otherwise it becomes 5.7.
        // A change of 1.0 or less only moves the baseline.
        double value = sensorEvent.values[0];
        // Only react to changes larger than one unit; skip storing while no position is known
        if (Math.abs(value - this.lastSensorValue) > 1.0D) {
            this.lastSensorReading = (int)value;
            if (longitude == 0.0 || latitude == 0.0) {
                return;
            }
        }

        this.lastSensorValue = value;
    }

    /**
     * Receives country name, locality and coordinates from LocationChangeListener; the strings are
     * empty when geocoding found nothing.
     */
    public interface LocationCallback {
        void onLocation(String countryName, String locality, double latitude, double longitude);
    }

    /**
     * Result of reverseGeocode; any field may be null when the reply lacks the matching data, and
     * countryCode is lowercase.
     */
    public static class PlaceInfo {
        public String placeId;
        public String name;
        public String formattedAddress;
        public String street;
        public String countryCode;
    }
}
