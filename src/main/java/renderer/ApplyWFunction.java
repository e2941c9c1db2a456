/*
 * Shared stateless ValueCallback passing its argument, cast to RenderingOptions, to
 * ListenerAction.applyW and returning the result.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyWFunction implements ValueCallback {
    public static final ApplyWFunction INSTANCE = new ApplyWFunction();

    public ApplyWFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyW((RenderingOptions)p1);
    }

}
