/*
 * Shared function object that casts its argument to l2_2 and returns the result of c_2.e on it.
 */
package convert;

import convert.c_2;
import qf.l_2;
import app.callback3.l2_2;

class Transformer implements l_2 {

    public static final Transformer INSTANCE = new Transformer();

    @Override
    public Object invoke(Object obj) {
        return c_2.e((l2_2) obj);
    }

    public Transformer() {

    }
}
