/*
 * Ties task listeners to an activity's lifecycle. get attaches one instance per activity's
 * lifecycle fragment under the tag "TaskOnStopCallback", and addListener records listeners through
 * weak references. onStop clears each listener, so callbacks stop reaching the activity after it
 * stops. Weak references keep this list from holding listeners alive.
 */
package tasks;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 
 * Calls a set of weakly-held callbacks using {@link CompletionListener#clear()} method when the
 * activity is being stopped.
 */
final class TaskOnStopCallback extends LifecycleCallback {
  /**
   * Holds WeakReferences to CompletionListeners; every access is synchronized on this list itself.
   */
  private final List listeners = new ArrayList();

  private TaskOnStopCallback(LifecycleFragment fragment) {
    super(fragment);
    mLifecycleFragment.addCallback("TaskOnStopCallback", this);
  }

  /**
   * Lookup and creation share the fragment's monitor, so concurrent calls for one activity get the
   * same instance; the constructor's addCallback is what lets later lookups find it.
   */
  public static TaskOnStopCallback get(Activity activity) {
    LifecycleFragment fragment = LifecycleCallback.getFragment(activity);

    TaskOnStopCallback stopFragment;
    synchronized (fragment) {
      stopFragment = fragment.getCallbackOrNull(
          "TaskOnStopCallback", TaskOnStopCallback.class);
      if (stopFragment == null) {
        stopFragment = new TaskOnStopCallback(fragment);
      }
    }
    return stopFragment;
  }

  // Clears every listener that is still alive, then forgets them all.
  @Override
  public final void onStop() {
    synchronized (listeners) {
      for (WeakReference listener : (List<WeakReference>) listeners) {
        final CompletionListener listenerReference = (CompletionListener) listener.get();
        if (listenerReference != null) {
          listenerReference.clear();
        }
      }
      listeners.clear();
    }
  }

  public final void addListener(CompletionListener listener) {
    synchronized (listeners) {
      this.listeners.add(new WeakReference(listener));
    }
  }
}
