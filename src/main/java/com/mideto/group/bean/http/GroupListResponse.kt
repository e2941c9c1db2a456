/*
 * Holds the list of Group entries in a room list response.
 */
package com.mideto.group.bean.http

import com.mideto.group.bean.Group

class GroupListResponse (
    val roomList: List<Group>                 // group 信息列表
)
