/*
 * Bridges MapboxDataHelper navigation-state changes into a ValueCallback. Each boolean is passed
 * straight through, boxed, as the callback's single value.
 */
package net.fennora.carman.view;

import net.fennora.carman.utils.MapboxDataHelper;

import callbacks.ValueCallback;

public final class NaviStateListenerAdapter implements MapboxDataHelper.NaviStateChangeListener {
    public final ValueCallback callback;

    public NaviStateListenerAdapter(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onChange(boolean navi) {
        callback.invoke(navi);
    }
}
