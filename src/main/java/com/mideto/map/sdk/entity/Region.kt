/*
 * Holds a region's id, name and two forms of its code.
 */
package com.mideto.map.sdk.entity

data class Region(
    val id: String,
    val name: String,
    val region_code: String,
    val region_code_full: String
) {

}
