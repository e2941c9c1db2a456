/*
 * Schedules one event by handing the work to an executor. On that thread it looks up the backend
 * named by the TransportContext and lets the backend decorate the event. Then, inside a
 * SynchronizationGuard critical section, it persists the decorated event to the EventStore and
 * asks the WorkScheduler to schedule a run for that context. The outcome reaches the callback in
 * one of three ways: an IllegalArgumentException for an unregistered backend, null after the
 * critical section returns, or the caught exception.
 */
package app.di;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class TransportScheduler implements Scheduler {
    /**
     * The logger is named after TransportRuntime, not after this class.
     */
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backends;
    private final WorkScheduler store;
    private final EventStore writer;
    private final SynchronizationGuard transactor;

    public TransportScheduler(final Executor executor, final BackendRegistry backends, final WorkScheduler store, final EventStore writer, final SynchronizationGuard transactor) {
        this.executor = executor;
        this.backends = backends;
        this.store = store;
        this.writer = writer;
        this.transactor = transactor;
    }

    @Override
    public void schedule(final TransportContext event, final EventInternal task, final TransportScheduleCallback callback) {
        // schedule returns at once, so when it returns the event may not be stored yet; lookup,
        // persistence and callbacks all run on the executor.
        executor.execute(() -> {
            try {
                final TransportBackend backend = backends.get(event.getBackendName());
                // An unknown backend name ends the task early, with nothing persisted or
                // scheduled.
                if (backend == null) {
                    final String message = String.format("Transport backend '%s' is not registered", event.getBackendName());

                    LOGGER.warning(message);

                    callback.onSchedule(new IllegalArgumentException(message));
                    return;
                }

                // The event returned by decorate, not the original task, is what gets persisted.
                final EventInternal transport = backend.decorate(task);

                // The write and the store.schedule call run within the single closure passed to
                // transactor.runCriticalSection, writer first.
                transactor.runCriticalSection(() -> {
                    writer.persist(event, transport);

                    store.schedule(event, 1);

                    return null;
                });

                // Success is reported only after transactor.runCriticalSection has returned.
                callback.onSchedule(null);
            } catch (final Exception exception) {
                // Any exception from the lookup, decorate or the critical section ends up here,
                // including failures of persist or store.schedule, and is logged and then
                // forwarded to the callback.
                LOGGER.warning("Error scheduling event " + exception.getMessage());
                callback.onSchedule(exception);
            }
        });
    }
}
