/*
 * Broadcast payload carrying one member's reported Android Location, which may be null.
 */
package com.mideto.group.bean.socket.bcst

import android.location.Location

class MemberReportLocationBcst {
    var userId: Long = 0L
    var location: Location? = null

    /**
     * The printed label reads ReportLocationBcst rather than the class name.
     */
    override fun toString(): String {
        return "ReportLocationBcst(userId=$userId, location=$location)"
    }
}
