package app.common2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The config that the dispatch server gave one SDK key: which functions and maps the SDK offers
 * and which flavors and channels may use it. A field that the answer lacks reads as off.
 */
public class DispatchConfig {
    private final JsonObject config;

    public DispatchConfig(String sdkKey, Object response) {
        JsonElement tree = new Gson().toJsonTree(response);
        this.config = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
    }

    private boolean flag(String name) {
        JsonElement value = config.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private boolean listed(String name, String value) {
        JsonElement list = config.get(name);
        if (list == null || !list.isJsonArray()) {
            return false;
        }
        for (JsonElement item : (JsonArray) list) {
            if (value.equals(item.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The channel is one that may use the SDK. */
    public boolean a(String channel) {
        return listed("channels", channel);
    }

    /** The config restricts flavors and channels. */
    public boolean b() {
        return flag("checkFlavorChannel");
    }

    /** The flavor is one that may use the SDK together with a valid channel. */
    public boolean c(String flavor) {
        return listed("flavors", flavor);
    }

    /** The flavor may use the SDK whatever its channel. */
    public boolean d(String flavor) {
        return listed("allowedFlavors", flavor);
    }

    /** Google map functions need the device's PSN rights. */
    public boolean e() {
        return flag("checkGoogleMapPsn");
    }

    /** Mapbox functions need the device's PSN rights. */
    public boolean f() {
        return flag("checkMapboxPsn");
    }

    public boolean g() {
        return flag("mapbox");
    }

    public boolean h() {
        return flag("spotify");
    }

    public boolean i() {
        return flag("trackGroup");
    }

    public boolean j() {
        return flag("speech");
    }

    /** The function bits of the SDK. */
    public int k() {
        JsonElement value = config.get("supportFunction");
        return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
    }

    public boolean l() {
        return flag("googleNavi");
    }
}
