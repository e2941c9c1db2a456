package tasks;

import java.util.concurrent.Executor;

/**
 * Contains {@link Executor} implementations dedicated to be used
 * with the {@link Task} operations.
 */
public abstract class TaskExecutors {
  public static final Executor mainThread = new MainThreadExecutor();

  /**
   * Not public. It is used internally, for example to chain the task returned by a continuation.
   */
  static final Executor immediate = new ImmediateExecutor();
}
