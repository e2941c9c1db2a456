/*
 * Holds one Gson, built once with an adapter for org.json JSONObject, and wraps it so that parse
 * errors are logged instead of thrown. The single-object readers return null on empty or bad text.
 * parseArray returns the elements it read before any failure, and parseMap returns an empty map,
 * never null.
 */
package net.fennora.carman.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.carman.utils.json.JSONObjectAdapter;

/**
 * One shared Gson, which also reads and writes org.json JSONObject values. Text that does not
 * parse gives null (an empty list or map for the collection readers).
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";

    /**
     * A Gson is thread-safe once it is built, so this single instance is shared by every caller.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JSONObjectAdapter())
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson reports malformed text and mismatched types with runtime exceptions, and all of
        // them are caught here.
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            L.e(TAG, "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            L.e(TAG, "fromJson " + type + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The elements of a JSON array, each read as clazz.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // Text whose top level is not an array makes getAsJsonArray throw, which gives an
            // empty list. If an element fails partway through, the elements read before it are
            // kept.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (RuntimeException e) {
            L.e(TAG, "parseArray " + clazz.getSimpleName() + ": " + e.getMessage());
        }
        return list;
    }

    public static Map<String, Object> parseMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            // With Object values, Gson reads numbers as Double and nested objects as maps, so
            // {"n":1} gives 1.0.
            Map<String, Object> map = GSON.fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // A JSON null literal parses to null, which is replaced here by an empty map.
            return map != null ? map : new HashMap<>();
        } catch (RuntimeException e) {
            L.e(TAG, "parseMap: " + e.getMessage());
            return new HashMap<>();
        }
    }
}
