/*
 * Shared stateless ValueCallback that casts its argument to RenderingOptions and returns
 * ListenerAction.applyP of it.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyPFunction implements ValueCallback {
    public static final ApplyPFunction INSTANCE = new ApplyPFunction();

    public ApplyPFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyP((RenderingOptions)p1);
    }

}
