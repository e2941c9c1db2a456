/*
 * Contract for resuming a continuation with a value or a throwable, each call reporting whether it
 * took effect.
 */
package app.coroutines;

public interface CancellableContinuation extends DisplaySize {
    boolean tryResume(Object obj);

    boolean tryResumeWithException(Throwable th);
}
