/*
 * Adapts ZoomedLineDrawable.mapArgument to ValueCallback: invoke casts its argument to
 * ConnectionManager and maps it with the stored ArgumentSource.
 */
package functional;

import callbacks.ValueCallback;
import connection.ConnectionManager;
import support.ArgumentSource;

class ArgumentMapper implements ValueCallback {
    private final ArgumentSource target;

    public ArgumentMapper(ArgumentSource target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object argument) {
        return ZoomedLineDrawable.mapArgument(this.target, (ConnectionManager) argument);
    }
}
