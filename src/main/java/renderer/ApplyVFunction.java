/*
 * Shared stateless ValueCallback that casts its argument to RenderingOptions and returns
 * ListenerAction.applyV of it.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyVFunction implements ValueCallback {
    public static final ApplyVFunction INSTANCE = new ApplyVFunction();

    public ApplyVFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyV((RenderingOptions)p1);
    }

}
