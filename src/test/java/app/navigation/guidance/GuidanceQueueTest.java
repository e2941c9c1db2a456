/*
 * Tests CancellableTaskManager, which takes futures with a numeric id and a callback, and
 * ObjectStore, which hands out numeric handles for stored objects. The queue tests use a direct
 * executor, so a finished or cancelled task reports to its Recorder before the next assertion
 * runs. The handle test checks that storing null yields 0, that numbering starts at 1, that
 * keepOnly drops the other handles, and that clear restarts the numbering.
 */
package app.navigation.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.libraries.navigation.internal.adi.at;
import com.google.android.libraries.navigation.internal.adi.bk_2;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.Test;

/** The orchestrator bridge's handles and its queue of speech tasks, cancelled by the native side's id. */
public class GuidanceQueueTest {
    /**
     * A future that the test completes by hand: finish sets its value, so the test decides when a
     * queued task ends. As an AbstractFuture it can also be cancelled.
     */
    private static final class Task extends AbstractFuture<Object> implements bk_2<Object> {
        void finish(Object value) {
            set(value);
        }
    }

    /**
     * Collects what the queue reports in arrival order: a adds failures, such as the
     * CancellationException of a cancelled task, and b adds results.
     */
    private static final class Recorder implements at {
        final List<Object> outcomes = new ArrayList<>();

        @Override
        public void a(Throwable failure) {
            outcomes.add(failure);
        }

        @Override
        public void b(Object result) {
            outcomes.add(result);
        }
    }

    @Test
    public void aTaskLeavesTheQueueWhenDoneAndAnIdCancelsOnlyItsOwnTask() {
        // The direct executor runs completion callbacks on the thread that completes or cancels
        // the future, so the recorders are filled synchronously.
        CancellableTaskManager queue = new CancellableTaskManager(new com.google.android.libraries.navigation.internal.by.b_2() {}, MoreExecutors.directExecutor());
        Task spoken = new Task();
        Task waiting = new Task();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        queue.submit(spoken, 7L, first);
        queue.submit(waiting, 8L, second);

        // Completing the first task delivers "audio" to its recorder, so cancelling 7 afterwards
        // has no pending task to hit.
        spoken.finish("audio");
        assertEquals(Arrays.asList("audio"), first.outcomes);
        queue.cancelById(7L);
        // Id 99 was never submitted, and cancelling it leaves the waiting task untouched.
        queue.cancelById(99L);
        assertTrue(!waiting.isCancelled());

        // Cancelling 8 cancels the waiting future, and its callback receives a
        // CancellationException as its first outcome.
        queue.cancelById(8L);
        assertTrue(waiting.isCancelled());
        assertTrue(second.outcomes.get(0) instanceof CancellationException);
    }

    @Test
    public void stoppingCancelsEveryPendingTask() {
        CancellableTaskManager queue = new CancellableTaskManager(new com.google.android.libraries.navigation.internal.by.b_2() {}, MoreExecutors.directExecutor());
        Task a = new Task();
        Task b = new Task();
        queue.submit(a, 1L, new Recorder());
        queue.submit(b, 2L, new Recorder());
        // One call cancels both pending futures.
        queue.cancelAll();
        assertTrue(a.isCancelled() && b.isCancelled());
    }

    @Test
    public void handlesStartAtOneAndOnlyKeptOnesSurvive() {
        ObjectStore store = new ObjectStore();
        // Null gets handle 0 and uses no number, since the next real object still gets 1.
        assertEquals(0L, store.store(null));
        long alert = store.store("alert");
        long message = store.store("message");
        assertEquals(1L, alert);
        // The argument lists the handles to keep, so alert's handle resolves to null afterwards.
        store.keepOnly(Arrays.asList(message));
        assertNull(store.get(alert));
        assertEquals("message", store.get(message));
        // clear resets the numbering, so the next object gets handle 1 again.
        store.clear();
        assertEquals(1L, store.store("again"));
    }
}
