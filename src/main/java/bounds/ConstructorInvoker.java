/*
 * Adapts a one-argument value callback to ZoomedLineDrawable.construct. The descriptor, context,
 * response type and scope are fixed at construction, and each call's argument is supplied as the
 * InvocationArgs.
 */
package bounds;

import callbacks.ValueCallback;

import app.callback3.CmdResponse;

import descriptors.ConstructorDescriptor;

import invocation.InvocationArgs;

class ConstructorInvoker implements ValueCallback {

    private final ConstructorDescriptor descriptor;
    private final ZoomedLineDrawable context;
    private final CmdResponse type;
    private final InvocationScope scope;

    public ConstructorInvoker(ConstructorDescriptor descriptor, ZoomedLineDrawable context, CmdResponse type, InvocationScope scope) {
        this.descriptor = descriptor;
        this.context = context;
        this.type = type;
        this.scope = scope;
    }

    @Override
    public Object invoke(Object arg0) {
        // The cast throws ClassCastException for any non-null argument that is not an
        // InvocationArgs; null passes through the cast unchanged.
        return ZoomedLineDrawable.construct(this.descriptor, this.context, this.type, this.scope, (InvocationArgs) arg0);
    }
}
