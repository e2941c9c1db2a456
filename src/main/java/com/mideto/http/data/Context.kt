/*
 * Pairs an action name, serialized by Gson as action_name, with a payload.
 */
package com.mideto.http.data

import com.google.gson.annotations.SerializedName

data class Context<T>(@SerializedName("action_name") var actionName: String?, var data: T?)
