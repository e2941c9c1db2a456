/*
 * Implements the cancellable continuation by delegating to the base class. Both resume paths
 * funnel into tryResumeInternal, with exceptions wrapped first, and a suspending caller reads the
 * outcome through processResult.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class CancellableContinuationImpl extends CancellableContinuationBase implements CancellableContinuation {
    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean tryResumeWithException(Throwable th) {
        // The throwable is wrapped in a VmMirrorAppHelper so that the same internal resume path
        // that takes plain values can carry it.
        return super.tryResumeInternal(new VmMirrorAppHelper(th, false, 2, null));
    }

    @Override
    public Object getResult() {
        return getResultInternal();
    }

    @Override
    public Object processResult(Continuation continuation) {
        Object result = getSuspendedResult(continuation);
        // releaseSuspend runs only after the suspended result has been fetched.
        CoroutineIntrinsics.releaseSuspend();
        return result;
    }

    public CancellableContinuationImpl(Job job) {
        // Passes true to the base, then attaches the parent job, which is null when created
        // through the default factory with mask bit 0 set.
        super(true);
        initParentJob(job);
    }

    @Override
    public boolean tryResume(Object obj) {
        return super.tryResumeInternal(obj);
    }
}
