/*
 * Factory helpers for cancellable continuations, plus a helper that resumes one from a
 * Result-style object by choosing the value path or the exception path.
 */
package app.coroutines;

public abstract class CancellableContinuationKt {
    public static final CancellableContinuation createCancellableContinuation(Job job) {
        return new CancellableContinuationImpl(job);
    }

    public static CancellableContinuation createCancellableContinuationDefault(Job job, int i, Object obj) {
        // Bit 0 of the mask means job was not supplied, so i = 1 replaces it with null and i = 0
        // keeps the caller's job.
        if ((i & 1) != 0) {
            job = null;
        }
        return createCancellableContinuation(job);
    }

    public static final boolean resumeCancellable(CancellableContinuation cancellableContinuation, Object obj) {
        // A null exception means obj holds a success value, which is passed on as is; otherwise
        // only the extracted throwable is delivered.
        Throwable exception = base.Result.exceptionOrNull(obj);
        if (exception == null) {
            return cancellableContinuation.tryResume(obj);
        }
        return cancellableContinuation.tryResumeWithException(exception);
    }
}
