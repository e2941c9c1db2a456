// Stand-in for the Mapbox Navigation UI SDK's NavigationCamera (ui-maps, not served), shrunk name
// y9.b_2: moves the map's camera to what its viewport data source works out, following the rider
// or showing the route's overview, and tells its observers its state. Shrunk members: m = state,
// n = registerNavigationCameraStateChangeObserver, p = requestNavigationCameraToFollowing,
// q = requestNavigationCameraToIdle, s = requestNavigationCameraToOverview.
package y9

import ba.a_2
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import z9.d

class b_2(
    private val mapboxMap: MapboxMap,
    private val cameraPlugin: CameraAnimationsPlugin,
    private val viewportDataSource: d
) {
    /** Told of each state the camera enters. */
    fun interface StateObserver {
        fun onNavigationCameraStateChanged(state: a_2)
    }

    private var state = a_2.IDLE
    private val observers = mutableListOf<StateObserver>()

    init {
        viewportDataSource.addObserver { update() }
    }

    fun m(): a_2 = state

    fun n(observer: StateObserver) {
        observers.add(observer)
        observer.onNavigationCameraStateChanged(state)
    }

    fun p(options: ca.f_2) {
        if (state == a_2.FOLLOWING) return
        setState(a_2.TRANSITION_TO_FOLLOWING)
        move(viewportDataSource.followingCamera, options.maxDuration)
        setState(a_2.FOLLOWING)
    }

    fun q() {
        if (state != a_2.IDLE) setState(a_2.IDLE)
    }

    fun s() {
        if (state == a_2.OVERVIEW) return
        setState(a_2.TRANSITION_TO_OVERVIEW)
        move(viewportDataSource.overviewCamera, 1000L)
        setState(a_2.OVERVIEW)
    }

    private fun update() {
        when (state) {
            a_2.FOLLOWING -> mapboxMap.setCamera(viewportDataSource.followingCamera)
            a_2.OVERVIEW -> mapboxMap.setCamera(viewportDataSource.overviewCamera)
            else -> {}
        }
    }

    private fun move(camera: CameraOptions, duration: Long) {
        if (duration <= 0L) mapboxMap.setCamera(camera)
        else cameraPlugin.easeTo(camera, MapAnimationOptions.Builder().owner(OWNER).duration(duration).build())
    }

    private fun setState(newState: a_2) {
        state = newState
        observers.toList().forEach { it.onNavigationCameraStateChanged(newState) }
    }

    companion object {
        const val OWNER = "NAVIGATION_CAMERA_OWNER"
    }
}
