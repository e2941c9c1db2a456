/*
 * Supplier that holds one l_2 receiver and returns l_2.m(receiver) on each invoke.
 */
package support;

import support.l_2;
import qf.a_2;

class BoundMSupplier implements a_2 {

    private final l_2 receiver;

    public BoundMSupplier(l_2 receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return l_2.m(receiver);
    }
}
