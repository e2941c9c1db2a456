/*
 * Shared stateless ValueCallback passing its argument, cast to RenderingOptions, to
 * ListenerAction.applyU and returning the result.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyUFunction implements ValueCallback {
    public static final ApplyUFunction INSTANCE = new ApplyUFunction();

    public ApplyUFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyU((RenderingOptions)p1);
    }

}
