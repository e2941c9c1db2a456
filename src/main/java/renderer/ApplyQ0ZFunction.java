/*
 * Shared stateless ValueCallback that casts its argument to RenderInput and returns
 * RenderHelper.applyQ0 of it.
 */
package renderer;

import app.callback3.RenderInput;

import callbacks.ValueCallback;

class ApplyQ0ZFunction implements ValueCallback {
    public static final ApplyQ0ZFunction INSTANCE = new ApplyQ0ZFunction();

    public ApplyQ0ZFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return RenderHelper.applyQ0((RenderInput)p1);
    }

}
