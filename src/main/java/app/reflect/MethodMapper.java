/*
 * ValueCallback bound to one CountedDrawable owner; it casts each argument to Method and passes
 * both the owner and the method to CountedDrawable.mapMethod.
 */
package app.reflect;

import callbacks.ValueCallback;

import java.lang.reflect.Method;

class MethodMapper implements ValueCallback {
    private final CountedDrawable owner;

    public MethodMapper(CountedDrawable owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object method) {
        return CountedDrawable.mapMethod(this.owner, (Method) method);
    }
}
