/*
 * Keeps one EventLoop per thread in a ThreadLocal, created lazily on the first current() call.
 * peek reads without creating, while set and reset replace or clear the calling thread's loop.
 */
package app.coroutines;

public final class EventLoopHolder {
    public static final EventLoopHolder INSTANCE = new EventLoopHolder();
    private static final ThreadLocal threadLocal = internal.ThreadLocals.create(new internal.NamedInitializer("ThreadLocalEventLoop"));

    private EventLoopHolder() {
    }

    /**
     * After reset, the next current() call on this thread builds a fresh loop.
     */
    public final EventLoop current() {
        ThreadLocal local = threadLocal;
        EventLoop eventLoop = (EventLoop) local.get();
        if (eventLoop != null) {
            return eventLoop;
        }
        EventLoop create = EventLoops.create();
        local.set(create);
        return create;
    }

    /**
     * Returns null when this thread has no loop yet.
     */
    public final EventLoop peek() {
        return (EventLoop) threadLocal.get();
    }

    public final void reset() {
        threadLocal.set(null);
    }

    public final void set(EventLoop eventLoop) {
        threadLocal.set(eventLoop);
    }
}
