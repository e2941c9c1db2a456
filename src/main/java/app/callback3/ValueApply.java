/*
 * ValueCallback adapter that casts the incoming value to ValueSource.Value and passes it, with its
 * fixed source, to ValueSource.applyValue.
 */
package app.callback3;

import callbacks.ValueCallback;

class ValueApply implements ValueCallback {
    private final ValueSource source;

    public ValueApply(ValueSource source) {
        this.source = source;
    }

    @Override
    public Object invoke(Object value) {
        // A non-null value of any other type throws ClassCastException here, before applyValue is
        // reached.
        return (ValueSource.applyValue(source, (ValueSource.Value) value));
    }
}
