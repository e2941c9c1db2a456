package app.di;

import android.content.Context;

import bf.a_2;

import s1.b_2;

import x1.x_2;

/**
 * Each get() fetches all four dependencies and builds a new store.
 */
public final class StoreProvider implements b_2 {
    private final a_2 contextProvider;
    private final a_2 writerProvider;
    private final a_2 backendProvider;
    private final a_2 configProvider;

    public StoreProvider(final a_2 contextProvider, final a_2 writerProvider, final a_2 backendProvider, final a_2 configProvider) {
        this.contextProvider = contextProvider;
        this.writerProvider = writerProvider;
        this.backendProvider = backendProvider;
        this.configProvider = configProvider;
    }

    public static StoreProvider create(final a_2 contextProvider, final a_2 writerProvider, final a_2 backendProvider, final a_2 configProvider) {
        return new StoreProvider(contextProvider, writerProvider, backendProvider, configProvider);
    }

    public static x_2 createStore(final Context context, final y1.d writer, final x1.f_2 backend, final a2.a_2 config) {
        // The module's result passes through s1.d.d before the cast, as in BackendProvider.
        return (x_2) s1.d.d(StoreModule.createStore(context, writer, backend, config));
    }

    @Override
    public x_2 get() {
        // Providers are queried as context, writer, backend, config. A wrong type throws
        // ClassCastException.
        return createStore((Context) contextProvider.get(), (y1.d) writerProvider.get(), (x1.f_2) backendProvider.get(), (a2.a_2) configProvider.get());
    }
}
