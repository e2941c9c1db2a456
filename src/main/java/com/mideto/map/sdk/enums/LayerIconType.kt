/*
 * Pairs each of twelve point icon kinds with a string resource and a drawable resource.
 * parseIconTypeByName turns a constant name back into its kind.
 */
package com.mideto.map.sdk.enums

import com.mideto.map.sdk.R

enum class LayerIconType(val strId: Int, val resId: Int) {
    GENERAL(R.string.point_general, R.drawable.ic_point_general),
    WATER(R.string.point_water, R.drawable.ic_point_water),
    SUPPLIES(R.string.point_supplies, R.drawable.ic_point_supplies),
    CAUTION(R.string.point_caution, R.drawable.ic_point_caution),
    OBSTACLE(R.string.point_obstacle, R.drawable.ic_point_obstacle),
    CAMPSITE(R.string.point_campsite, R.drawable.ic_point_campsite),
    UNKNOWN_SIGHTING(R.string.point_unknown_sighting, R.drawable.ic_point_unknown_sighting),
    SCENIC_SPOTS(R.string.point_scenic_spot, R.drawable.ic_point_scenic_spot),
    DIRECTIONS(R.string.point_directions, R.drawable.ic_point_directions),
    HOUSE(R.string.point_house, R.drawable.ic_point_house),
    GAS_STATION(R.string.point_gas_station, R.drawable.ic_point_gas_station),
    PARKING(R.string.point_parking, R.drawable.ic_point_parking),
}

fun parseIconTypeByName(name: String): LayerIconType {
    for (e in LayerIconType.values()) {
        // The name must match exactly, including case. An unknown or differently cased name, such
        // as "water", returns GENERAL instead of throwing as valueOf would.
        if (e.name == name) {
            return e
        }
    }
    return LayerIconType.GENERAL
}
