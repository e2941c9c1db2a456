/*
 * Notification that a connection was dropped, giving a reason type and the user involved.
 */
package com.mideto.group.bean.socket.ntf

class DisconnectNtf {
    /**
     * 原因
     * */
    var type: String = ""

    /**
     * 相关用户
     * */
    var userId: Long = 0L

    /**
     * Holds the one named value for type; other strings are not defined here.
     */
    companion object {
        /**
         * 被挤掉线
         * */
        const val TYPE_CROWD_OUT = "CROWD_OUT"
    }
}
