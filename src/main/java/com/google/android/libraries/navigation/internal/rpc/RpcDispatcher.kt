package com.google.android.libraries.navigation.internal.rpc

import com.google.android.libraries.navigation.internal.events.EventQueue

internal class RpcDispatcher(
    screenSize: ScreenSize,
    private val delegate: EventQueue
) : RpcHandler {
    /**
     * Dispatches an RPC.
     *
     * @param context The context of the RPC.
     * @param value The value of the RPC.
     */
    public override fun dispatch(
        context: RpcContext,
        value: RpcValue
    ) {
        // Requests are wrapped and posted to the event queue instead of being handled on the
        // caller's thread of control.
        delegate.postRequest(RpcRequest(context, value))
    }

    /**
     * Responds to an RPC.
     *
     * @param context The context of the RPC.
     * @param value The response of the RPC.
     */
    public override fun respond(
        context: RpcContext,
        value: Any?
    ) {
        // Responses go through a separate postResponse path from requests.
        delegate.postResponse(RpcResponse(context, value))
    }
}
