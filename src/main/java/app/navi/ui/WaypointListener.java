/*
 * Notified with the updated waypoint list, or when the list is cleared.
 */
package app.navi.ui;

import java.util.List;

public interface WaypointListener {
    void onListUpdated(List pointInfos);
    void onClear();
}
