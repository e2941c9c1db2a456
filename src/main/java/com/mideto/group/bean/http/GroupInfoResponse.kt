/*
 * Holds the single Group returned in a group info response.
 */
package com.mideto.group.bean.http

import com.mideto.group.bean.Group

class GroupInfoResponse (
    val room: Group               // room 信息
)
