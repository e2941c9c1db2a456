package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** 
 * Executor that posts commands to a handler on the main Android thread.
 */
final class MainThreadExecutor implements Executor {
  private final Handler handler = new handlers.LooperHandler(Looper.getMainLooper());

  public MainThreadExecutor() {}

  @Override
  public final void execute(Runnable command) {
    // Always posts, so the command runs on a later main-looper turn, even when called from the
    // main thread.
    handler.post(command);
  }
}
