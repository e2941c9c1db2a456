/*
 * Shared stateless ValueCallback that casts its argument to RenderingOptions and returns
 * ListenerAction.applyT of it.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyTFunction implements ValueCallback {
    public static final ApplyTFunction INSTANCE = new ApplyTFunction();

    public ApplyTFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyT((RenderingOptions)p1);
    }

}
