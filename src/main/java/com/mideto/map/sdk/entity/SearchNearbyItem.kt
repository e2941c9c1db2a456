/*
 * Holds a pair of integer ids for one nearby-search entry.
 */
package com.mideto.map.sdk.entity

data class SearchNearbyItem(
    val strId: Int,
    val resId: Int
)
