/*
 * Names six preview map kinds covering trails, tracks, points and explore views.
 */
package com.mideto.map.sdk.enums

enum class PreviewMapType {

    TRAIL,
    TRACK,
    POINT_EDIT,
    POINT,
    EXPLORE_TRACK,
    EXPLORE_POINT,
}
