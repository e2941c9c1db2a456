/*
 * Shared stateless ValueCallback that casts its argument to RenderingOptions and returns
 * ListenerAction.applyX of it.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyXFunction implements ValueCallback {
    public static final ApplyXFunction INSTANCE = new ApplyXFunction();

    public ApplyXFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyX((RenderingOptions)p1);
    }

}
