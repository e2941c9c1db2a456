package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Thread-safe queue of listeners; each enqueued listener is run at most once.
 */

final class ListenerQueue {
  private final Object lock = new Object();
  private Queue queue;
  private boolean running;

  /**
   * Enqueue a listener of any type. Uses lazy initialization.
   *
   * @param listener held until it is run by {@link #drain(Task)}.
   */
  public final void enqueue(final CompletionListener listener) {
    synchronized (lock) {
      if (queue == null) {
        queue = new ArrayDeque();
      }

      queue.add(listener);
    }
  }

  /**
   * Run and remove all enqueued listeners. A call made while a drain is already in progress
   * returns at once.
   *
   * @param task the completed task passed to each listener.
   */
  public final void drain(final Task task) {
    synchronized (lock) {
      // Returns when nothing has been enqueued yet, or when another drain is running. That drain
      // polls until empty, so it also runs listeners added meanwhile.
      if (queue == null || running) {
        return;
      }

      running = true;
    }

    while (true) {
      final CompletionListener listener;
      // Polls under the lock but runs the listener outside it. This lets listeners enqueue without
      // deadlocking. A listener enqueued after running is reset needs a fresh drain() call.
      synchronized (lock) {
        listener = (CompletionListener) queue.poll();
        if (listener == null) {
          running = false;
          break;
        }
      }

      listener.onComplete(task);
    }
  }
}
