// Stand-ins for the Mapbox Navigation SDK's DistanceFormatterOptions and UnitType (base, not served)
// under the shrunk names that NavigationView uses (q6.b_2 with builder a_2: d = unitType,
// a = build; q6.c_2); they hand on to the stand-ins under the names that the navigator uses
// (formatter.DistanceFormatterOptions, formatter.UnitType).
package q6

import android.content.Context
import formatter.DistanceFormatterOptions
import formatter.UnitType

enum class c_2(val unitType: UnitType) { METRIC(UnitType.METRIC), IMPERIAL(UnitType.IMPERIAL) }

class b_2 private constructor(val options: DistanceFormatterOptions) {
    class a_2(context: Context) {
        private val builder = DistanceFormatterOptions.Builder(context)
        fun d(unitType: c_2) = apply { builder.unitType(unitType.unitType) }
        fun a() = b_2(builder.build())
    }
}
