/*
 * Keeps the waypoints still ahead in a navigation session, plus a running count of the waypoints
 * reached. setWaypoints replaces the list, addWaypoint appends to it, and
 * onIntermediateWaypointReached removes its head, so the head must always be the next waypoint.
 */
package app.navi.google

import com.google.android.libraries.navigation.Waypoint
import net.fennora.carman.utils.L

class WaypointSession {

    var reachedCount: Int = 0
    private val mWaypointList: MutableList<Waypoint> = ArrayList()
    var currentWaypoint : Waypoint? = null

    val waypoints: List<Waypoint>
        get() = mWaypointList

    fun addWaypoint(waypoint: Waypoint) {
        mWaypointList.add(waypoint)
    }

    fun advanceReachedCount(count: Int) {
        reachedCount += count
    }

    fun onIntermediateWaypointReached(waypoint: Waypoint) {
        // Removes the first entry whatever waypoint is passed in, and throws
        // IndexOutOfBoundsException when the list is empty.
        mWaypointList.removeAt(0)
        L.d(TAG, "intermediate waypoint reached, must deleted waypoint $waypoint")
    }

    fun setWaypoints(waypointList: List<Waypoint>) {
        mWaypointList.clear()
        mWaypointList.addAll(waypointList)
    }

    companion object {
        private const val TAG: String = "NavigationWaypointSession"
    }
}
