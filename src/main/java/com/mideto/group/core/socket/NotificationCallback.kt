/*
 * Receives disconnect notifications delivered through handlers built by NotificationFactory.
 */
package com.mideto.group.core.socket

import com.mideto.group.bean.socket.ntf.DisconnectNtf

interface NotificationCallback {

    fun onDisconnect(ntf: DisconnectNtf)

}
