package com.mideto.group.bean.socket

/** The location report was sent. */
class ReportLocationResponse : SocketResponse()
