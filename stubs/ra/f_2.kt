// Stand-in for the Mapbox Navigation UI SDK's RouteArrowOptions (ui-maps, not served), shrunk name
// f_2 with its builder a_2(context) (b = withAboveLayerId, a = build).
package ra

import android.content.Context

class f_2 private constructor(val context: Context, val aboveLayerId: String?) {
    class a_2(private val context: Context) {
        private var aboveLayerId: String? = null
        fun b(layerId: String) = apply { aboveLayerId = layerId }
        fun a() = f_2(context, aboveLayerId)
    }
}
