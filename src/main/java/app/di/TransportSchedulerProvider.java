package app.di;

import bf.a_2;

import java.util.concurrent.Executor;

import s1.b_2;

import x1.x_2;

/**
 * Builds a new TransportScheduler on every get(); nothing is cached here.
 */
public final class TransportSchedulerProvider implements b_2 {
    private final a_2 executorProvider;
    private final a_2 backendsProvider;
    private final a_2 storeProvider;
    private final a_2 writerProvider;
    private final a_2 transactorProvider;

    public TransportSchedulerProvider(final a_2 executorProvider, final a_2 backendsProvider, final a_2 storeProvider, final a_2 writerProvider, final a_2 transactorProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.storeProvider = storeProvider;
        this.writerProvider = writerProvider;
        this.transactorProvider = transactorProvider;
    }

    public static TransportSchedulerProvider create(final a_2 executorProvider, final a_2 backendsProvider, final a_2 storeProvider, final a_2 writerProvider, final a_2 transactorProvider) {
        return new TransportSchedulerProvider(executorProvider, backendsProvider, storeProvider, writerProvider, transactorProvider);
    }

    /**
     * The static factory used by get(). It can also be called directly with ready dependencies.
     */
    public static TransportScheduler createScheduler(final Executor executor, final r1.e_2 backends, final x_2 store, final y1.d writer, final z1.b_2 transactor) {
        return new TransportScheduler(executor, backends, store, writer, transactor);
    }

    @Override
    public TransportScheduler get() {
        // Providers are queried in constructor order. A provider yielding the wrong type throws
        // ClassCastException here.
        return createScheduler((Executor) executorProvider.get(), (r1.e_2) backendsProvider.get(), (x_2) storeProvider.get(), (y1.d) writerProvider.get(), (z1.b_2) transactorProvider.get());
    }
}
