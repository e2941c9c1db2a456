/*
 * Holds one route entry's index and id, with its time and distance as text.
 */
package com.mideto.map.sdk.entity

import java.io.Serializable

data class SearchRouteItem(
    var index: Int,
    var id: String?,
    var time: String?,
    var distance: String?
) : Serializable {}
