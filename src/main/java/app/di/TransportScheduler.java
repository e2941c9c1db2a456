package app.di;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import o1.j_2;

import q1.i_2;
import q1.o_2;
import q1.t_2;

import r1.e_2;
import r1.m_2;

import x1.x_2;

import z1.b_2;

/**
 * Scheduling runs on the executor. Outcomes reach the callback and are never thrown to the caller.
 */
public class TransportScheduler implements Scheduler {
    private static final Logger LOGGER = Logger.getLogger(t_2.class.getName());

    private final Executor executor;
    private final e_2 backends;
    private final x_2 store;
    private final y1.d writer;
    private final b_2 transactor;

    public TransportScheduler(final Executor executor, final e_2 backends, final x_2 store, final y1.d writer, final b_2 transactor) {
        this.executor = executor;
        this.backends = backends;
        this.store = store;
        this.writer = writer;
        this.transactor = transactor;
    }

    @Override
    public void schedule(final o_2 event, final i_2 task, final j_2 callback) {
        executor.execute(() -> {
            try {
                final m_2 backend = backends.get(event.b());
                // An unregistered backend is reported as IllegalArgumentException, and nothing is
                // written.
                if (backend == null) {
                    final String message = String.format("Transport backend '%s' is not registered", event.b());

                    LOGGER.warning(message);

                    callback.onSchedule(new IllegalArgumentException(message));
                    return;
                }

                final i_2 transport = backend.a(task);

                // The write and the store.b call run within the single closure passed to
                // transactor.b, writer first.
                transactor.b(() -> {
                    writer.r0(event, transport);

                    store.b(event, 1);

                    return null;
                });

                // Success is reported only after transactor.b has returned.
                callback.onSchedule(null);
            } catch (final Exception exception) {
                LOGGER.warning("Error scheduling event " + exception.getMessage());
                callback.onSchedule(exception);
            }
        });
    }
}
