/*
 * Immutable record of one feature's address, brand, category and status details, nesting Context,
 * Coordinates, ExternalIds and Metadata objects.
 */
package com.mideto.map.sdk.entity

/**
 * The snake_case property names match their keys directly, so no SerializedName annotations are
 * needed.
 */
data class Properties
    (
    val address: String,
    val brand: List<String>,
    val brand_id: List<String>,
    val context: Context,
    val coordinates: Coordinates,
    val external_ids: ExternalIds,
    val feature_type: String,
    val full_address: String,
    val language: String,
    val maki: String,
    val mapbox_id: String,
    val metadata: Metadata,
    val name: String,
    val operational_status: String,
    val place_formatted: String,
    val poi_category: List<String>,
    val poi_category_ids: List<String>
)
