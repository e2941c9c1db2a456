/*
 * Shared stateless ValueCallback returning AuthorizationStore.applyQ0 for its argument cast to
 * RenderingOptions; other argument types throw ClassCastException.
 */
package renderer;

import callbacks.ValueCallback;

class ApplyQ0Function  implements ValueCallback {
    public static final ApplyQ0Function INSTANCE = new ApplyQ0Function();

    public ApplyQ0Function() {
    }

    @Override
    public Object invoke(Object p1) {
        return AuthorizationStore.applyQ0((RenderingOptions)p1);
    }

}
