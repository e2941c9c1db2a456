/*
 * Holds group parameters as a single string, which is empty when there are none.
 */
package com.mideto.group.bean.http

class GroupSetParamsRequest (
    val params: String,         // group 参数信息，若无参数，则发空字符串
)
