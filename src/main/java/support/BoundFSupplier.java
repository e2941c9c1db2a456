/*
 * Supplier that captures an h0_2 receiver when built and returns n_2.f(receiver) on each invoke.
 */
package support;

import support.n_2;
import gg.h0_2;
import qf.a_2;

class BoundFSupplier implements a_2 {

    private final h0_2 receiver;

    public BoundFSupplier(h0_2 receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return n_2.f(receiver);
    }
}
