package net.fennora.carman.view;

import qf.t_2;

/**
 * Maps the positional arguments onto showConfirmDialog as four CharSequence texts followed by two Action
 * values. Changing this order breaks the casts.
 */
public final class MirrorMidetoSixArgFunction implements t_2 {
    private final MirrorMidetoMapView.ConfirmDialogListener handler;

    public MirrorMidetoSixArgFunction(MirrorMidetoMapView.ConfirmDialogListener handler) {
        this.handler = handler;
    }

    @Override
    public final Object c(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        return MirrorMapBoxView.showConfirmDialog(handler, (CharSequence) first, (CharSequence) second, (CharSequence) third, (CharSequence) fourth,
                (callbacks.Action) fifth, (callbacks.Action) sixth);
    }
}
