/*
 * Wraps CallableInvoker.invokeWith in a no-argument Action. All five of its inputs are captured in
 * final fields when the object is built, so the call can be deferred and repeated with identical
 * values.
 */
package bounds;

import descriptors.InvokerContext;

import app.callback3.InvokerType;

import callbacks.Action;

import options.InvokerOptions;

class DelegatingInvoker implements Action {

    private final CallableInvoker descriptor;
    private final InvokerContext context;
    private final InvocationScope scope;
    private final InvokerType type;
    private final InvokerOptions options;

    public DelegatingInvoker(CallableInvoker descriptor, InvokerContext context, InvocationScope scope, InvokerType type, InvokerOptions options) {
        this.descriptor = descriptor;
        this.context = context;
        this.scope = scope;
        this.type = type;
        this.options = options;
    }

    @Override
    public Object invoke() {
        // Each invoke forwards the stored fields in the same order as the constructor received
        // them.
        return CallableInvoker.invokeWith(this.descriptor, this.context, this.scope, this.type, this.options);
    }
}
