package stats;

/**
 * Map events that the home screen's navi card reports with AnalyticsTracker.onAction.
 */
public enum MapEvent {
    WHICH_MAP_SELECTED("which_map_selected");

    private final String code;

    MapEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
