/*
 * Country record with an id, a name, a country code and an alpha-3 code.
 */
package com.mideto.map.sdk.entity

data class Country(
    val country_code: String,
    val country_code_alpha_3: String,
    val id: String,
    val name: String
)
