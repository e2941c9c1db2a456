/*
 * Runs on the UI thread, posted by Notifier, and passes the saved key and value to the activity's
 * onSettingChanged; Notifier posts it only when its context is a BaseActivity.
 */
package settings;

import net.fennora.carman.common.base.BaseActivity;

class UiRunnable implements Runnable
        {
            UiRunnable(Notifier notifier) { this.notifier = notifier; }

            @Override
            public void run()
            {
                ((BaseActivity) this.notifier.context).onSettingChanged(this.notifier.key, this.notifier.value);
            }

            final Notifier notifier;
    }
