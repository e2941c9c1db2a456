/*
 * Names three distance unit choices: automatic, metric and imperial.
 */
package com.mideto.map.sdk.enums

enum class DistanceUnitType {
    AUTOMATIC,
    METRIC,
    IMPERIAL,
}
