/*
 * Carries a destination string and derives from it which kind of destination change is meant.
 */
package com.mideto.group.bean.http

import com.mideto.group.bean.DestinationChangeType

class GroupSetDestinationRequest(
    val dest: String = ""
) {
    /**
     * Derived once at construction: an empty dest, the default, gives DELETE and any other string
     * gives EDIT; the field is a var, so it can still be reassigned afterwards.
     */
    var type: DestinationChangeType = if (dest.isEmpty()) DestinationChangeType.DELETE else DestinationChangeType.EDIT
}
