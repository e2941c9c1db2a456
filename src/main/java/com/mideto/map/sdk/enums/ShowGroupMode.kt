/*
 * Four group display choices: none, offline, online or both.
 */
package com.mideto.map.sdk.enums

enum class ShowGroupMode {

    NONE,

    OFFLINE,

    ONLINE,

    BOTH,
}
