package net.fennora.carman.sdk_communication;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the car says of itself in its client info's "carConfig" text (a JSON object): whether it
 * runs apps in car mode, shows a virtual display, and maps its wheel keys. All false when the car
 * sends none.
 */
public class CarConfig {
    private final JSONObject json;

    public CarConfig(String carConfig) {
        JSONObject parsed = null;
        if (!TextUtils.isEmpty(carConfig)) {
            try {
                parsed = new JSONObject(carConfig);
            } catch (JSONException ignored) {
            }
        }
        json = parsed != null ? parsed : new JSONObject();
    }

    public boolean isSupportCarMode() {
        return json.optBoolean("supportCarMode");
    }

    public boolean isSupportVirtualDisplay() {
        return json.optBoolean("supportVirtualDisplay");
    }

    public boolean haveWheelKeyMappingConfig() {
        return json.has("wheelKeyMapping");
    }
}
