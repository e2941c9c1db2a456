/*
 * Stateless ValueCallback that casts its argument to Class and forwards it to
 * CountedDrawable.mapClassSet, with INSTANCE shared.
 */
package app.reflect;

import callbacks.ValueCallback;

class ClassSetMapper implements ValueCallback {
    public static final ClassSetMapper INSTANCE = new ClassSetMapper();

    public ClassSetMapper() {
    }

    @Override
    public Object invoke(Object cls) {
        return CountedDrawable.mapClassSet((Class) cls);
    }
}
