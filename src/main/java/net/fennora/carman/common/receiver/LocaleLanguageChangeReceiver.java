/*
 * Passes each LOCALE_CHANGED broadcast on to every registered listener. The listener list is
 * static, so registration works through the class no matter which receiver instance the system
 * delivers to.
 */
package net.fennora.carman.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the system's language change (LOCALE_CHANGED, registered by the home screen) and tells
 * the listeners, which redraw their texts.
 */
public class LocaleLanguageChangeReceiver extends BroadcastReceiver {

    public interface LanguageChangeListener {
        void languageChanged();
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners inside languageChanged without
     * breaking the loop, which walks a snapshot.
     */
    private static final List<LanguageChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(LanguageChangeListener listener) {
        // Skips a listener that is already present, so adding it twice still gives one call per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(LanguageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            for (LanguageChangeListener listener : listeners) {
                listener.languageChanged();
            }
        }
    }
}
