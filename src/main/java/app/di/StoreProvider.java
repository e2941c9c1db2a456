/*
 * Factory that produces the WorkScheduler. get() reads a Context, EventStore, SchedulerConfig and
 * Clock from four injected providers, casts each, and passes them to createStore. createStore
 * delegates to StoreModule.createStore. The static create method and the constructor only capture
 * the providers, so nothing is fetched until get() runs, and every get() asks all four providers
 * again.
 */
package app.di;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class StoreProvider implements Factory {
    /**
     * The four providers are read only inside get(), once per call, and their order matches the
     * parameters of createStore.
     */
    private final Provider contextProvider;
    private final Provider writerProvider;
    private final Provider backendProvider;
    private final Provider configProvider;

    public StoreProvider(final Provider contextProvider, final Provider writerProvider, final Provider backendProvider, final Provider configProvider) {
        this.contextProvider = contextProvider;
        this.writerProvider = writerProvider;
        this.backendProvider = backendProvider;
        this.configProvider = configProvider;
    }

    public static StoreProvider create(final Provider contextProvider, final Provider writerProvider, final Provider backendProvider, final Provider configProvider) {
        return new StoreProvider(contextProvider, writerProvider, backendProvider, configProvider);
    }

    public static WorkScheduler createStore(final Context context, final EventStore writer, final SchedulerConfig backend, final Clock config) {
        // The module's result passes through Preconditions.checkNotNull before the cast, as in BackendProvider.
        return Preconditions.checkNotNull(StoreModule.createStore(context, writer, backend, config));
    }

    @Override
    public WorkScheduler get() {
        // The providers are raw, so a provider that returns the wrong type only shows up here as a
        // ClassCastException, not when the factory is created.
        return createStore((Context) contextProvider.get(), (EventStore) writerProvider.get(), (SchedulerConfig) backendProvider.get(), (Clock) configProvider.get());
    }
}
