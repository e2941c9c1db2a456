package renderer;

import callbacks.ValueCallback2;

class ApplyOFunction implements ValueCallback2 {
    public static final ApplyOFunction INSTANCE = new ApplyOFunction();

    public ApplyOFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        // Stateless; casts p1 to RenderingOptions, so another type throws ClassCastException.
        return ListenerAction.applyO((RenderingOptions)p1);
    }

}
