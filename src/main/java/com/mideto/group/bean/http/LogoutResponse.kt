package com.mideto.group.bean.http

/** The server's answer (its context) to the request; nothing of it is read. */
class LogoutResponse
