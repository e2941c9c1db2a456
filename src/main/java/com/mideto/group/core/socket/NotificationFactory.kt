/*
 * Registers a disconnect handler, built around the given callback, on a socket under the handler's
 * own event name; null sockets are skipped.
 */
package com.mideto.group.core.socket

import com.mideto.group.core.socket.notify.DisconnectNotification

import io.socket.client.Socket

class NotificationFactory(callback: NotificationCallback) {

    private val disconnectNtf = DisconnectNotification(callback)

    fun on(socket: Socket?) {
        socket ?: return
        socket.on(disconnectNtf.event(), disconnectNtf)
    }
}
