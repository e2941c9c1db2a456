/*
 * Shared stateless ValueCallback passing its argument, cast to RenderingOptions, to
 * ListenerAction.applyY and returning the result.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyYFunction implements ValueCallback {
    public static final ApplyYFunction INSTANCE = new ApplyYFunction();

    public ApplyYFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyY((RenderingOptions)p1);
    }

}
