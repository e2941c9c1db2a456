/*
 * Casts its argument to String and passes it to BaseLineDrawable.fromString; INSTANCE is a
 * reusable shared instance.
 */
package bounds;

import callbacks.ValueCallback;

class StringInvoker implements ValueCallback {

    public static final StringInvoker INSTANCE = new StringInvoker();

    public StringInvoker() {
    }

    @Override
    public Object invoke(Object arg0) {
        return BaseLineDrawable.fromString((String) arg0);
    }
}
