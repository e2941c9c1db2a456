/*
 * Action that defers ValueSource.computeValue for one fixed source until invoke is called.
 */
package app.callback3;

import callbacks.Action;

class ValueCall implements Action {
    private final ValueSource source;

    public ValueCall(ValueSource source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ValueSource.computeValue(source);
    }
}
