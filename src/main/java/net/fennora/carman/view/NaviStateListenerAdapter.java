package net.fennora.carman.view;

import net.fennora.carman.utils.MapboxDataHelper;

import qf.l_2;

/**
 * Forwards each navigation state change to callback, passing the flag boxed as a Boolean.
 */
public final class NaviStateListenerAdapter implements MapboxDataHelper.NaviStateChangeListener {
    public final l_2 callback;

    public NaviStateListenerAdapter(l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChange(boolean navi) {
        callback.invoke(navi);
    }
}
