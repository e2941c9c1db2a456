/*
 * Lets callers register listeners under string event names; emit calls each listener for that
 * name, in registration order, with the given arguments. Listeners sit in one
 * ConcurrentLinkedQueue per name, so registering, removing and emitting can overlap across
 * threads. once wraps a listener in OnceListener, which unregisters itself before delegating, and
 * off recognises such a wrapper by its inner listener.
 */
package event;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public abstract class EventEmitter {

    private ConcurrentMap listeners;

    public EventEmitter() {
        listeners = new ConcurrentHashMap();
    }

    /**
     * True when l2 equals l1 or is a once-wrapper around l1, so off(name, L) also cancels an
     * earlier once(name, L).
     */
    private static boolean isSameListener(Listener l1, Listener l2) {
        if (l1.equals(l2)) {
            return true;
        } else if (l2 instanceof OnceListener) {
            return l1.equals(((OnceListener) l2).listener);
        } else {
            return false;
        }
    }

    /**
     * An unknown name does nothing; the queue's iterator tolerates listeners removing themselves
     * during the loop, as once-wrappers do.
     */
    public EventEmitter emit(String name, Object... data) {
        ConcurrentLinkedQueue listener = (ConcurrentLinkedQueue) listeners.get(name);
        if (listener != null) {
            Iterator iterator = listener.iterator();
            while (iterator.hasNext()) {
                Listener each = (Listener) iterator.next();
                each.call(data);
            }
        }
        return this;
    }

    public EventEmitter clear() {
        listeners.clear();
        return this;
    }

    public EventEmitter removeAll(String name) {
        listeners.remove(name);
        return this;
    }

    /**
     * Removes only the first matching entry, so a listener registered twice is still called once
     * afterwards.
     */
    public EventEmitter off(String name, Listener listener) {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) listeners.get(name);
        if (queue != null) {
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                Listener each = (Listener) iterator.next();
                if (isSameListener(listener, each)) {
                    iterator.remove();
                    return this;
                }
            }
        }
        return this;
    }

    public EventEmitter on(String name, Listener listener) {
        // add to listener
        ConcurrentLinkedQueue queue;
        queue = (ConcurrentLinkedQueue) listeners.get(name);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
            // putIfAbsent settles a race between two first registrations: the loser adopts the
            // winner's queue, so neither listener is lost.
            ConcurrentLinkedQueue queue_ = (ConcurrentLinkedQueue) listeners.putIfAbsent(name, queue);
            if (queue_ != null) {
                queue = queue_;
            }
        }
        queue.add(listener);
        return this;
    }

    public EventEmitter once(String name, Listener listener) {
        final OnceListener once = new OnceListener(name, listener);
        return on(name, once);
    }

    public interface Listener {
        public void call(Object... data);
    }

    private class OnceListener implements Listener {

        public final Listener listener;

        public final String name;

        public OnceListener(String name, Listener listener) {
            this.name = name;
            this.listener = listener;
        }

        @Override
        public void call(Object... data) {
            // Unregistering before the call means an emit of the same name made from inside the
            // listener no longer reaches this wrapper.
            EventEmitter.this.off(name, this);
            listener.call(data);
        }
    }

}
