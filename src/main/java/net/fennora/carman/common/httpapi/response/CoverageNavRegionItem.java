package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class CoverageNavRegionItem {
    private String regionCode;
    private int twoWheeledDirections;
    private int bikingDirections;

    public String getRegionCode() {
        return regionCode;
    }

    public int getTwoWheeledDirections() {
        return twoWheeledDirections;
    }

    public int getBikingDirections() {
        return bikingDirections;
    }
}
