// Stand-in for the Mapbox Search SDK's RoutablePoint (not served): a point that a route can reach,
// with its name.
package com.mapbox.search.common

import com.mapbox.geojson.Point

data class RoutablePoint(val point: Point, val name: String)
