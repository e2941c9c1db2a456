package renderer;

import callbacks.ValueCallback2;

class ApplyQ0Function  implements ValueCallback2 {
    public static final ApplyQ0Function INSTANCE = new ApplyQ0Function();

    public ApplyQ0Function() {
    }

    @Override
    public Object invoke(Object p1) {
        // Stateless; casts p1 to RenderingOptions, so another type throws ClassCastException.
        return AuthorizationStore.applyQ0((RenderingOptions)p1);
    }

}
