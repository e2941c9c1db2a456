// Stand-ins for the Mapbox Navigation UI SDK's route line options (ui-maps, not served), under the
// shrunk names that NavigationView uses: i_2 = RouteLine (a route to draw), k_2 = RouteLineColorResources
// (c = routeDefaultColor), t_2 = RouteLineResources (b = routeLineColorResources), e_2 =
// MapboxRouteLineOptions (b = withRouteLineBelowLayerId, c = withRouteLineResources,
// d = withVanishingRouteLineEnabled); each builder is a_2, its a() builds.
package ta

import android.content.Context
import android.graphics.Color
import com.mapbox.api.directions.v5.models.DirectionsRoute

class i_2(val route: DirectionsRoute, val identifier: String?)

class k_2 private constructor(val routeDefaultColor: Int) {
    class a_2 {
        private var color = Color.parseColor("#56A8FB")
        fun c(color: Int) = apply { this.color = color }
        fun a() = k_2(color)
    }
}

class t_2 private constructor(val routeLineColorResources: k_2) {
    class a_2 {
        private var colors = k_2.a_2().a()
        fun b(colors: k_2) = apply { this.colors = colors }
        fun a() = t_2(colors)
    }
}

class e_2 private constructor(val context: Context, val routeLineBelowLayerId: String?, val vanishingRouteLineEnabled: Boolean, val resources: t_2) {
    class a_2(private val context: Context) {
        private var belowLayerId: String? = null
        private var vanishing = false
        private var resources = t_2.a_2().a()
        fun b(layerId: String) = apply { belowLayerId = layerId }
        fun c(resources: t_2) = apply { this.resources = resources }
        fun d(enabled: Boolean) = apply { vanishing = enabled }
        fun a() = e_2(context, belowLayerId, vanishing, resources)
    }
}
