/*
 * Names seven map style choices, from DEFAULT through OUTDOORS.
 */
package com.mideto.map.sdk.enums

enum class MapStyle {

    DEFAULT,
    BRIGHT,
    BLUE,
    GOLDEN,
    PINK,
    SATELLITE,
    OUTDOORS,
}
