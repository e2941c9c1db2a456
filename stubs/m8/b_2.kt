// Stand-in for the Mapbox Navigation SDK's MapboxDistanceFormatter (base, not served) under the
// shrunk name m8.b_2; it hands on to the stand-in under the navigator's name (distance.DistanceFormatter).
package m8

import distance.DistanceFormatter

class b_2(options: q6.b_2) {
    val formatter = DistanceFormatter(options.options)
}
