/*
 * Holds an optional list of ExploreItem entries, null unless a list is set.
 */
package com.mideto.map.sdk.entity

data class ExploreData(
        var list: List<ExploreItem>? = null,
)
