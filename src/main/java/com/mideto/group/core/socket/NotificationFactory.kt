package com.mideto.group.core.socket

import com.mideto.group.core.socket.notify.DisconnectNotification

import client.SocketClient

/**
 * Signalling listeners are built once with a single shared callback.
 */
class NotificationFactory(callback: NotificationCallback) {

    private val disconnectNtf = DisconnectNotification(callback)

    fun on(socket: SocketClient?) {
    }
}
