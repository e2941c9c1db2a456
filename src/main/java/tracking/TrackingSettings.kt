package tracking

/**
 * How the offline map's controls behave while a ride is recorded: by default the map switch is
 * hidden until recording stops; a host may keep it shown.
 */
object TrackingSettings {
    @JvmStatic
    var keepMapSwitch = false

    fun keepMapSwitchWhileTracking(): Boolean = keepMapSwitch
}
