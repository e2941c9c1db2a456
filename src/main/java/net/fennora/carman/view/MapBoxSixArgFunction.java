package net.fennora.carman.view;

import functions.ConfirmListener;

public final class MapBoxSixArgFunction implements ConfirmListener
{
    /**
     * The handler is ignored. Arguments must be four CharSequence values, then two Action values.
     */
    public MapBoxSixArgFunction(final MirrorMidetoMapView.ConfirmHandler confirmHandler) {
    }

    @Override
    public final Object invoke(Object o, Object o2, Object o3, Object o4, Object o5, Object o6) {
        return MirrorMapBoxView.showConfirmDialog(null, (CharSequence)o, (CharSequence) o2, (CharSequence) o3, (CharSequence) o4, (callbacks.Action)o5, (callbacks.Action)o6);
    }
}
