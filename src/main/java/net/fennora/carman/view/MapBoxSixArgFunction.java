/*
 * Implements t_2 so that c forwards the stored ConfirmDialogListener and its six arguments to
 * MirrorMapBoxView.showConfirmDialog and returns that result.
 */
package net.fennora.carman.view;

import qf.t_2;

public final class MapBoxSixArgFunction implements t_2
{
    private final MirrorMidetoMapView.ConfirmDialogListener confirmHandler;

    /**
     * Arguments must be four CharSequence values, then two Action values.
     */
    public MapBoxSixArgFunction(final MirrorMidetoMapView.ConfirmDialogListener confirmHandler) {
        this.confirmHandler = confirmHandler;
    }

    @Override
    public final Object c(Object o, Object o2, Object o3, Object o4, Object o5, Object o6) {
        // An argument of the wrong type fails here with ClassCastException before the dialog
        // method is reached.
        return MirrorMapBoxView.showConfirmDialog(confirmHandler, (CharSequence)o, (CharSequence) o2, (CharSequence) o3, (CharSequence) o4, (callbacks.Action)o5, (callbacks.Action)o6);
    }
}
