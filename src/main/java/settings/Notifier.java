/*
 * Carries out the notifications that follow a saved setting. SettingsStore.saveInt posts it to a
 * thread pool. If the context is a BaseActivity, it sends that activity an "edit" event, then
 * posts a UiRunnable to the UI thread with the key and value. Finally it calls every Callable
 * registered for the key. Because the try surrounds the whole loop, an exception in one callable
 * skips the rest and is only logged.
 */
package settings;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import model.LabeledCount;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.utils.L;

class Notifier implements Runnable
  {
    final SettingsStore store;
    final Context context;
    final String key;
    final int value;

    Notifier(SettingsStore store, Context context, String key, int value)
    {
      this.store = store;
      this.context = context;
      this.key = key;
      this.value = value;
    }
    
    @Override
    public void run()
    {
      if ((this.context instanceof BaseActivity)) {
        ((BaseActivity)this.context).onEvent(new LabeledCount("edit", 2));
      }
      if ((this.context instanceof BaseActivity)) {
        ((BaseActivity)this.context).runOnUiThread(new UiRunnable(this));
      }
      if (this.store.listeners.containsKey(this.key))
      {
        try
        {
          for (Object listener : (List)this.store.listeners.get(this.key)) {
            ((Callable)listener).call();
          }
        }
        catch (Exception e)
        {
          L.e(SettingsStore.TAG, e);
        }
      }
    }
  }
