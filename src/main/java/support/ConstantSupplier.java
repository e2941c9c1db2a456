/*
 * Stateless shared supplier whose invoke calls b_2.a_2.a() again on each call.
 */
package support;

import support.b_2;
import qf.a_2;

class ConstantSupplier implements a_2 {

    public static final ConstantSupplier INSTANCE = new ConstantSupplier();

    @Override
    public Object invoke() {
        return b_2.a_2.a();
    }

    public ConstantSupplier() {
    }
}
