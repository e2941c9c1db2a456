/*
 * Lists six map regions with their full names. Parsing by code ignores case and returns null when
 * nothing matches.
 */
package com.mideto.map.sdk.enums

enum class MapArea(val fullName: String) {
    US("United States"),
    CA("Canada"),
    EU1("Europe1"),
    EU2("Europe2"),
    EU3("Europe3"),
    OA("Oceania"),
}

fun parseMapAreaByName(name: String): MapArea? {
    for (e in MapArea.values()) {
        if (e.name.uppercase() == name.uppercase()) {
            return e
        }
    }
    return null
}
