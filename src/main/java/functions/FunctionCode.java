package functions;

/**
 * The paid functions (rights) that a device or account activates; value is the code that the
 * rights server and the saved settings use.
 */
public enum FunctionCode {
    MAPBOX_MAP("mapbox_map"),
    MAPBOX_TRACK("mapbox_track"),
    MAPBOX_GROUP("mapbox_group"),
    GOOGLEMAPS_MAP("googlemaps_map");

    public final String value;

    FunctionCode(String value) {
        this.value = value;
    }
}
