package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class CoverageNavRegionItem {
    private String regionCode;
    private boolean twoWheeledDirections;
    private boolean bikingDirections;

    public String getRegionCode() {
        return regionCode;
    }

    public boolean getTwoWheeledDirections() {
        return twoWheeledDirections;
    }

    public boolean getBikingDirections() {
        return bikingDirections;
    }
}
