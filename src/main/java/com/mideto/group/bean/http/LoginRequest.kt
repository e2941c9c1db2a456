/*
 * Pairs a LoginUser with an app project name that defaults to empty and can be reassigned.
 */
package com.mideto.group.bean.http

data class LoginRequest constructor(
    val user: LoginUser,        //用户信息
    var appProject:String = "", //app项目名
)
