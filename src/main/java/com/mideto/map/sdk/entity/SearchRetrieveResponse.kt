/*
 * Holds a retrieve response's attribution, type and list of features.
 */
package com.mideto.map.sdk.entity

data class SearchRetrieveResponse(
    val attribution: String,
    val features: List<Feature>,
    val type: String
)
