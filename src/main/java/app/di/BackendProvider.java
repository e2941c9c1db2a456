/*
 * Factory that yields a SchedulerConfig. get() pulls a Clock from the wrapped provider, casts it,
 * and passes it to provideBackend, which builds the config through
 * SchedulingConfigModule_ConfigFactory.config. create and the constructor only store the provider,
 * so the Clock is fetched again on every get().
 */
package app.di;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class BackendProvider implements Factory {
    private final Provider provider;

    public BackendProvider(final Provider provider) {
        this.provider = provider;
    }

    /**
     * The created backend passes through Preconditions.checkNotNull before the cast.
     */
    public static SchedulerConfig provideBackend(final Clock config) {
        return Preconditions.checkNotNull(SchedulingConfigModule_ConfigFactory.config(config));
    }

    public static BackendProvider create(final Provider provider) {
        return new BackendProvider(provider);
    }

    @Override
    public SchedulerConfig get() {
        // The Provider is raw, so a provider that yields anything other than a Clock fails here
        // with ClassCastException.
        return provideBackend((Clock) this.provider.get());
    }
}
