package net.fennora.carman.view;

import qf.a_2;
import qf.t_2;

/**
 * Maps the positional arguments onto showDialog as four CharSequence texts followed by two a_2
 * values. Changing this order breaks the casts.
 */
public final class MirrorMidetoSixArgFunction implements t_2 {
    public MirrorMidetoSixArgFunction(MirrorMidetoMapView.DialogHandler handler) {
    }

    @Override
    public final Object c(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        return MirrorMidetoMapView.showDialog(null, (CharSequence) first, (CharSequence) second, (CharSequence) third, (CharSequence) fourth,
                (a_2) fifth, (a_2) sixth);
    }
}
