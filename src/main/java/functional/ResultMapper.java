/*
 * Binds a SourceValue to ValueResolver.resolve: invoke casts its argument to ConnectionManager and
 * returns the resolved value.
 */
package functional;

import callbacks.ValueCallback;
import connection.ConnectionManager;
import types.SourceValue;

class ResultMapper implements ValueCallback {
    private final SourceValue target;

    public ResultMapper(SourceValue target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object argument) {
        return ValueResolver.resolve(this.target, (ConnectionManager) argument);
    }
}
