/*
 * Holds one Theme, the application context it resolves resources with, and the theme-change
 * listeners for the whole process. Both getTheme and addThemeChangeListener replace the stored
 * context with the application context of their argument. Listeners sit in a WeakHashMap-backed
 * set, so one no longer referenced elsewhere can disappear without removeThemeChangeListener, and
 * a listener added twice is kept once.
 */
package net.fennora.carman.theme;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private final Theme theme = new Theme();
    private final Set<OnThemeChangedListener> listeners = Collections
            .newSetFromMap(new WeakHashMap<OnThemeChangedListener, Boolean>());

    private Context context;

    private ThemeManager() {
    }

    public static ThemeManager get() {
        return INSTANCE;
    }

    public void addThemeChangeListener(@NonNull Context context, @Nullable OnThemeChangedListener listener) {
        // Keeping the application context instead of the argument stops the singleton from holding
        // an Activity alive.
        this.context = context.getApplicationContext();

        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @NonNull
    Context getContext() {
        if (context == null) {
            throw new IllegalStateException("ThemeManager context is not initialized");
        }
        return context;
    }

    @NonNull
    public Theme getTheme(@NonNull Context context) {
        this.context = context.getApplicationContext();
        return theme;
    }

    public void removeThemeChangeListener(@Nullable OnThemeChangedListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /** Tells every listener that the theme changed (the map's day or night look switched). */
    public void notifyThemeChanged() {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without ConcurrentModificationException.
        for (OnThemeChangedListener listener : new java.util.ArrayList<>(listeners)) {
            listener.onThemeChanged(theme);
        }
    }
}
