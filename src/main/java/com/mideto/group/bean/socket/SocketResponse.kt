package com.mideto.group.bean.socket

/** The reply to a socket request that answered with code 0. */
open class SocketResponse
