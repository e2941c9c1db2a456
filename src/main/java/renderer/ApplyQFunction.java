/*
 * Shared stateless ValueCallback passing its argument, cast to RenderingOptions, to
 * ListenerAction.applyQ and returning the result.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyQFunction implements ValueCallback {
    public static final ApplyQFunction INSTANCE = new ApplyQFunction();

    public ApplyQFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyQ((RenderingOptions)p1);
    }

}
