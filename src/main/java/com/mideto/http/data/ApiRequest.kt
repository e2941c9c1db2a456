/*
 * Holds one Context, built from an action name and a payload by the secondary constructor.
 */
package com.mideto.http.data

data class ApiRequest<T>(var context: Context<T>?) {

    constructor(actionName: String?, data: T?) : this(Context(actionName, data))

}
