/*
 * Shared stateless ValueCallback that casts its argument to RenderInput and returns
 * AuthorizationStore.applyR2 of it.
 */
package renderer;

import app.callback3.RenderInput;

import callbacks.ValueCallback;

class ApplyR2Function  implements ValueCallback {
    public static final ApplyR2Function INSTANCE = new ApplyR2Function();

    public ApplyR2Function() {
    }

    @Override
    public Object invoke(Object p1) {
        return AuthorizationStore.applyR2((RenderInput)p1);
    }

}
