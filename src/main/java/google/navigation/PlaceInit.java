package google.navigation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.places.api.PlaceSearchClient;

/**
 * The Google Maps Platform set-up of the app: its API key, which the manifest gives as
 * "com.google.android.geo.API_KEY", the server of its web services and its Places client. The system property
 * "motofun.google_api" points those services elsewhere (their stand-in on 127.0.0.1).
 */
public abstract class PlaceInit {
    public static final String SERVER_PROPERTY = "motofun.google_api";
    private static String apiKey;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            apiKey = metaData == null ? null : metaData.getString("com.google.android.geo.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            apiKey = null;
        }
    }

    /** The key from the manifest; null until init has run. */
    public static String getApiKey() {
        return apiKey;
    }

    /** The Places client, for the key that init read. */
    public static PlaceSearchClient getClient() {
        return new PlaceSearchClient(server("https://places.googleapis.com"), apiKey);
    }

    /** The navigation screens' set-up at the app's start: their Places client needs the key. */
    public static void initNavigator(Context context) {
        if (apiKey == null) {
            init(context);
        }
    }

    /** The Places client of the navigation screens: the same client. */
    public static PlaceSearchClient getNavigatorEnvironment() {
        return getClient();
    }

    /**
     * Google's terms of the Navigation SDK, which the navigator asks for before it starts. Their
     * dialog is Google's, shown by the SDK, which here (its stand-in) counts them as accepted:
     * nothing is left to accept.
     */
    public static void acceptTerms(Context context) {
    }

    /** The server of the web services: the given one unless the setting names another. */
    public static String server(String server) {
        String configured = System.getProperty(SERVER_PROPERTY);
        return configured == null || configured.isEmpty() ? server : configured;
    }
}
