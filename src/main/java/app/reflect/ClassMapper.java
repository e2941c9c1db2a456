/*
 * Stateless ValueCallback that casts its argument to Class and delegates to
 * CountedDrawable.mapClass; INSTANCE is one shared instance.
 */
package app.reflect;

import callbacks.ValueCallback;

class ClassMapper implements ValueCallback {
    public static final ClassMapper INSTANCE = new ClassMapper();

    public ClassMapper() {
    }

    @Override
    public Object invoke(Object cls) {
        return CountedDrawable.mapClass((Class) cls);
    }
}
