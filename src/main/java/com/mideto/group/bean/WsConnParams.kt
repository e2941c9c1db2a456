/*
 * Holds the wsServers list, which can be reassigned, and a read-only token.
 */
package com.mideto.group.bean

data class WsConnParams(
    var wsServers: List<String>,
    val token: String
)
