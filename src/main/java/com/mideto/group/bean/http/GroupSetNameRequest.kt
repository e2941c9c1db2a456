package com.mideto.group.bean.http

/**
 * roomName has no default, so every request must supply it.
 */
class GroupSetNameRequest (
    val roomName: String,              // 要设置的 room 名字
)
