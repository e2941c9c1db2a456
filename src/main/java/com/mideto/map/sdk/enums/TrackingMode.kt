/*
 * Three tracking modes: NO_TRACKING, TRACKING and TRACKING_NORTH.
 */
package com.mideto.map.sdk.enums

enum class TrackingMode {

    NO_TRACKING,

    TRACKING,

    TRACKING_NORTH,
}
