/*
 * Four track display choices: none, offline, online or both.
 */
package com.mideto.map.sdk.enums

enum class ShowTrackMode {

    NONE,

    OFFLINE,

    ONLINE,

    BOTH,
}
