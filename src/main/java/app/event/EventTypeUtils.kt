/*
 * Marks sixteen EventType values as route events: isRouteEvent checks membership in a list built
 * anew on each access, and every other value gives false.
 */
package app.event

val EventType.isRouteEvent: Boolean
    get() = listOf(
        EventType.START_NAVIGATION_FORM_ROUTE,
        EventType.STOP_NAVIGATION,
        EventType.CHANGE_MAP_STYLE,
        EventType.SWITCH_TRAFFIC,
        EventType.CHANGE_DISTANCE_UNIT,
        EventType.SWITCH_3D,
        EventType.SHOW_TRACKING_ROUTE,
        EventType.STOP_TRACKING,
        EventType.MODIFY_TRACK_DETAIL,
        EventType.MODIFY_TRACK_VISIABLE,
        EventType.DELETE_TRACK,
        EventType.MODIFY_WAY_POINT_DETAIL,
        EventType.MODIFY_WAY_POINT_VISIABLE,
        EventType.DELETE_WAY_POINT,
        EventType.SHOW_GROUP_MEMBER,
        EventType.HIDE_GROUP_MEMBER
    ).contains(this)
