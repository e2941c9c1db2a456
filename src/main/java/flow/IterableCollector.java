package flow;

import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineIntrinsics;

import java.util.Iterator;

public abstract class IterableCollector {
    public abstract Object emit(Object value, Continuation continuation);

    public abstract Object collectIterator(Iterator iterator, Continuation continuation);

    /**
     * Drains the source's iterator. The suspension marker is passed up unchanged, and any other
     * result becomes Unit.
     */
    public final Object collect(Flow source, Continuation continuation) {
        final Object coro = collectIterator(source.iterator(), continuation);
        if (coro == CoroutineIntrinsics.getCoroutineSuspended())
            return coro;
        return Unit.INSTANCE;
    }

}
