/*
 * Shared stateless ValueCallback passing its argument, cast to RenderingOptions, to
 * ListenerAction.applyR and returning the result.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyRFunction implements ValueCallback {
    public static final ApplyRFunction INSTANCE = new ApplyRFunction();

    public ApplyRFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyR((RenderingOptions)p1);
    }

}
