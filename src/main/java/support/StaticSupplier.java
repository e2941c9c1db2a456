/*
 * Stateless shared supplier that returns g_2.G0() each time it is invoked.
 */
package support;

import support.g_2;
import qf.a_2;

class StaticSupplier implements a_2 {

    public static final StaticSupplier INSTANCE = new StaticSupplier();

    @Override
    public Object invoke() {
        return g_2.G0();
    }

    public StaticSupplier() {
    }
}
