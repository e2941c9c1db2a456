/*
 * Holds a room id, which defaults to 0, plus the nickname and avatar to set.
 */
package com.mideto.group.bean.http

class SetUserSettingRequest(
    var roomId: Long = 0,         // 用户设置参数值
    var nickName: String,         // 用户设置参数值
    var avatar: String,         // 用户设置参数值
)
