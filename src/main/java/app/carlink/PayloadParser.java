package app.carlink;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.ble.bean.BuildNetStatusInfo;

/**
 * Decodes the HUD's text and JSON payloads.
 */
abstract class PayloadParser {

    static String parseStringPayload(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The fuel history arrives as a JSON list of ConsumeOilHistoryInfo.
     */
    static String parseConsumeOilHistory(byte[] data) {
        return parseStringPayload(data);
    }

    /**
     * The car's network arrives as JSON (a NotifyCarNetInfo).
     */
    static String parseCarNetInfo(byte[] data) {
        return parseStringPayload(data);
    }

    static BuildNetStatusInfo parseBuildNetStatus(byte[] data) {
        try {
            return new Gson().fromJson(parseStringPayload(data), BuildNetStatusInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
