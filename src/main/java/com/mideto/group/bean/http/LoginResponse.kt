/*
 * Holds login results: the user, an optional config that starts as null, and a token that starts
 * as empty.
 */
package com.mideto.group.bean.http

import com.mideto.group.bean.GroupConfig
import com.mideto.group.bean.GroupUser

class LoginResponse {
    /**
     * Being lateinit, reading user before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var user: GroupUser
    var config: GroupConfig? = null
    var token = ""
}
