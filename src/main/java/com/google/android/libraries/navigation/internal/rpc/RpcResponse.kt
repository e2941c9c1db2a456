package com.google.android.libraries.navigation.internal.rpc

/**
 * A response to an RPC.
 *
 * @param context The RPC context.
 * @param value The RPC response.
 */
data class RpcResponse(
    private val context: RpcContext,
    @JvmField val value: Any?
) {
    /**
     * Context is private yet still part of the generated equals, hashCode and toString.
     */
    companion object
}
