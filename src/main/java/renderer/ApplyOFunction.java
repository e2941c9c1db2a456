/*
 * Shared stateless ValueCallback that casts its argument to RenderingOptions and returns
 * ListenerAction.applyO of it.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyOFunction implements ValueCallback {
    public static final ApplyOFunction INSTANCE = new ApplyOFunction();

    public ApplyOFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyO((RenderingOptions)p1);
    }

}
