/*
 * Ties each of eleven style constants to the relative path of a JSON style file, such as
 * style/terrain.json for TERRAIN.
 */
package com.mideto.map.sdk.enums

enum class OsmMapStyle(val value: String) {

    DEFAULT("style/osm_style.json"),
    MIDETO("style/mideto_style.json"),
    STREET("style/street.json"),
    OUTDOOR("style/outdoor.json"),
    OUTDOOR_ONLINE("style/outdoor_online.json"),
    BASIC("style/basic.json"),
    BRIGHT("style/bright.json"),
    POSITRON("style/positron.json"),
    DARK("style/mideto_dark_style.json"),
    TERRAIN("style/terrain.json"),
    SATELLITE("style/satellite.json"),
}
