package net.fennora.carman.common.httpapi.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.text.TextUtils;

import java.util.Map;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class ProjectConfigResponse extends BaseResponse {

    /** The entries of a stored config (its JSON context); null when none is stored. */
    public static Map<String, Object> convert2Object(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
    }
}
