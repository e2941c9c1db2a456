/*
 * Factory that produces TransportScheduler instances. get() pulls an Executor, BackendRegistry,
 * WorkScheduler, EventStore and SynchronizationGuard from five injected providers, casts each, and
 * passes them to createScheduler. createScheduler calls the TransportScheduler constructor
 * directly. Unlike BackendProvider and StoreProvider, no Preconditions.checkNotNull is applied,
 * since the result comes from a constructor. Every get() builds a new TransportScheduler.
 */
package app.di;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class TransportSchedulerProvider implements Factory {
    /**
     * The providers are stored without being read; each one is queried only inside get(), once per
     * call.
     */
    private final Provider executorProvider;
    private final Provider backendsProvider;
    private final Provider storeProvider;
    private final Provider writerProvider;
    private final Provider transactorProvider;

    public TransportSchedulerProvider(final Provider executorProvider, final Provider backendsProvider, final Provider storeProvider, final Provider writerProvider, final Provider transactorProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.storeProvider = storeProvider;
        this.writerProvider = writerProvider;
        this.transactorProvider = transactorProvider;
    }

    public static TransportSchedulerProvider create(final Provider executorProvider, final Provider backendsProvider, final Provider storeProvider, final Provider writerProvider, final Provider transactorProvider) {
        return new TransportSchedulerProvider(executorProvider, backendsProvider, storeProvider, writerProvider, transactorProvider);
    }

    public static TransportScheduler createScheduler(final Executor executor, final BackendRegistry backends, final WorkScheduler store, final EventStore writer, final SynchronizationGuard transactor) {
        return new TransportScheduler(executor, backends, store, writer, transactor);
    }

    @Override
    public TransportScheduler get() {
        // The argument order must match the TransportScheduler constructor: executor, backends,
        // store, writer, transactor. With raw providers, a provider of the wrong type only fails
        // here, as a ClassCastException.
        return createScheduler((Executor) executorProvider.get(), (BackendRegistry) backendsProvider.get(), (WorkScheduler) storeProvider.get(), (EventStore) writerProvider.get(), (SynchronizationGuard) transactorProvider.get());
    }
}
