package com.mideto.map.sdk.entity

import tripprogress.TripProgressUpdateValue

/**
 * What the navigation shows now: the trip's progress, the road of the next maneuver, the time and
 * distance to it, and the maneuver's type and modifier (e.g. "turn", "left").
 */
data class NavigationInfo(
    val tripProgress: TripProgressUpdateValue,
    val roadName: String?,
    val nextDurationRemaining: Double,
    val nextDistanceRemaining: Double,
    val type: String,
    val modifier: String
)
