package stats;

/**
 * Action names that HomeActivity reports with AnalyticsTracker.onAction.
 */
public enum StatsAction {
    HOME_MENU_CLICK_VOICE_Y,
    NAVI_FROM_OTHERS_APP
}
