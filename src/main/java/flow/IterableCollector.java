/*
 * Collects a Flow by passing its iterator to collectIterator. If that call returns the
 * coroutine-suspended marker, collect returns the marker so the caller suspends; any other result
 * becomes Unit.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Iterator;

public abstract class IterableCollector {
    public abstract Object emit(Object value, Continuation continuation);

    public abstract Object collectIterator(Iterator iterator, Continuation continuation);

    public final Object collect(Flow source, Continuation continuation) {
        final Object coro = collectIterator(source.iterator(), continuation);
        if (coro == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            return coro;
        return Unit.INSTANCE;
    }

}
