/*
 * Stateless callback that casts its argument to SourceValue and returns CountedDrawable.convert of
 * it; INSTANCE can be shared.
 */
package functional;

import callbacks.ValueCallback;
import types.SourceValue;

class ValueMapper implements ValueCallback {
    public static final ValueMapper INSTANCE = new ValueMapper();

    public ValueMapper() {
    }

    @Override
    public Object invoke(Object argument) {
        return CountedDrawable.convert((SourceValue) argument);
    }
}
