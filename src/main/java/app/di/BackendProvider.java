package app.di;

import bf.a_2;

import s1.b_2;

public final class BackendProvider implements b_2 {
    private final a_2 provider;

    public BackendProvider(final a_2 provider) {
        this.provider = provider;
    }

    /**
     * The created backend passes through s1.d.d before the cast.
     */
    public static x1.f_2 provideBackend(final a2.a_2 config) {
        return (x1.f_2) s1.d.d(BackendModule.createBackend(config));
    }

    public static BackendProvider create(final a_2 provider) {
        return new BackendProvider(provider);
    }

    @Override
    public x1.f_2 get() {
        // Fetches the config and builds a backend anew on each call.
        return provideBackend((a2.a_2) this.provider.get());
    }
}
