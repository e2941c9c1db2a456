/*
 * Builds one handler per group broadcast around a shared BroadcastCallback and attaches them all
 * to a socket.io Socket. Each handler reports its own event name through event() and is then
 * registered as the listener for that name. Incoming server events therefore flow from the socket
 * to the matching handler, and from there into the single callback given at construction. Handlers
 * are created once here and reused for every socket passed to on().
 */
package com.mideto.group.core.socket

import com.mideto.group.core.socket.broadcast.DestinationChangedBroadcast
import com.mideto.group.core.socket.broadcast.MemberJoinedBroadcast
import com.mideto.group.core.socket.broadcast.MemberLeftBroadcast
import com.mideto.group.core.socket.broadcast.MemberSettingChangedBroadcast
import com.mideto.group.core.socket.broadcast.NameChangedBroadcast
import com.mideto.group.core.socket.broadcast.ParamsChangedBroadcast
import com.mideto.group.core.socket.broadcast.PasswordChangedBroadcast
import com.mideto.group.core.socket.broadcast.ReportLocationBroadcast

import io.socket.client.Socket

class BroadcastFactory(callback: BroadcastCallback) {

    private val reportLocation = ReportLocationBroadcast(callback)
    private val nameChangedBroadcast = NameChangedBroadcast(callback)
    private val destinationChangedBroadcast = DestinationChangedBroadcast(callback)
    private val passwordChangedBroadcast = PasswordChangedBroadcast(callback)
    private val paramsChangedBroadcast = ParamsChangedBroadcast(callback)
    private val memberSettingChanged = MemberSettingChangedBroadcast(callback)
    private val memberJoined = MemberJoinedBroadcast(callback)
    private val memberLeft = MemberLeftBroadcast(callback)

    fun on(socket: Socket?) {
        // A null socket is ignored, so nothing is registered and no error is raised.
        socket ?: return
        socket.on(reportLocation.event(), reportLocation)
        socket.on(nameChangedBroadcast.event(), nameChangedBroadcast)
        socket.on(destinationChangedBroadcast.event(), destinationChangedBroadcast)
        socket.on(passwordChangedBroadcast.event(), passwordChangedBroadcast)
        socket.on(paramsChangedBroadcast.event(), paramsChangedBroadcast)
        socket.on(memberSettingChanged.event(), memberSettingChanged)
        socket.on(memberJoined.event(), memberJoined)
        socket.on(memberLeft.event(), memberLeft)
    }
}
