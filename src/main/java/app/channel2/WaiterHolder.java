/*
 * Immutable holder for a single Waiter, printed as WaiterEB around the waiter.
 */
package app.channel2;

import kotlinx.coroutines.Waiter;

final class WaiterHolder {
    public final Waiter waiter;

    public WaiterHolder(Waiter value) {
        waiter = value;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + waiter + ')';
    }
}
