/*
 * Shared stateless ValueCallback passing its argument, cast to RenderingOptions, to
 * ListenerAction.applyS and returning the result.
 */
package renderer;

import callbacks.ValueCallback;

class ApplySFunction  implements ValueCallback {
    public static final ApplySFunction INSTANCE = new ApplySFunction();

    public ApplySFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return ListenerAction.applyS((RenderingOptions)p1);
    }

}
