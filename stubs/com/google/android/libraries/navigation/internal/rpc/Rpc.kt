// Stand-in for the Google Navigation SDK's RPC plumbing (not served): a call's context, its value
// or error, and the handler that is told of requests and of their outcome. Each handler takes the
// calls that it is for; the others do nothing.
package com.google.android.libraries.navigation.internal.rpc

/** The call that a request or reply belongs to. */
class RpcContext(val method: String)

/** Why a call failed. */
class RpcError(val code: Int, val message: String)

/** A call's value: its payload, or its error. */
class RpcValue(@JvmField val payload: Any?, @JvmField val error: RpcError?)

interface RpcHandler {
    fun onSuccess(context: RpcContext, response: Any?) {}

    fun onFailure(context: RpcContext, value: RpcValue) {}

    fun dispatch(context: RpcContext, value: RpcValue) {}

    fun respond(context: RpcContext, value: Any?) {}
}

/** The screen that the calls are made for. */
class ScreenSize(val width: Int, val height: Int)

/** A request posted to be handled where the app starts its calls. */
class RpcRequest(val context: RpcContext, val value: RpcValue)
