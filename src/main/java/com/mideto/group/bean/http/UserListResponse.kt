/*
 * Holds the list of GroupUser settings in a user list response.
 */
package com.mideto.group.bean.http

import com.mideto.group.bean.GroupUser

class UserListResponse (
   val userSettingList: List<GroupUser>
)
