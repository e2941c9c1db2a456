/*
 * Filters rapid repeat clicks before calling the subclass's onSingleClick. A click is passed on
 * only when more than minInterval milliseconds have passed since this listener's last accepted
 * click. It must also be more than 300 ms after the last accepted click of any instance, a time
 * shared through a static field. onAfterClick runs after every click, accepted or skipped.
 */
package app.click;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;

import net.fennora.carman.utils.L;

public abstract class SingleClickListener implements View.OnClickListener {
    private static final String TAG = "OnSingleClickListener";
    private long minInterval = 400;

    protected long lastClickTime;
    protected static long lastGlobalClickTime;
    private String viewKey;

    private static HashMap lastClickTimes = new HashMap();


    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        try {
            // A zero interval turns filtering off; the finally block still calls onAfterClick.
            if (minInterval == 0) {
                onSingleClick(v);
                return;
            }
            long time = SystemClock.uptimeMillis();
            long interval = time - lastClickTime;
            String key = viewKey;
            // use viewKey to avoid same interval between different views.
            if (key != null) {
                // When a key is set, the time stored for it in the shared map replaces this
                // listener's own time if it is newer, so listeners sharing a key throttle each
                // other.
                Long lastViewClickTime = (Long) lastClickTimes.get(key);
                //如果快速点击多个视图，则需要判断时间
                if (lastViewClickTime != null && lastViewClickTime > lastClickTime) {
                    // we should use the latest time
                    interval = time - lastViewClickTime;
                }
            }
            //如果全局点击时间小于300毫秒也需要跳过
            long globalInterval = time - lastGlobalClickTime;
            //如果不符合条件，则返回
            if (interval <= minInterval) {
                // Too fast, Skip this click
                L.d(TAG,interval+" skip:"+v.toString());
                return;
            }
            // Example with the default 400 ms: a click 450 ms after this listener's last accepted
            // one passes the first check, but is still skipped if another listener accepted a
            // click 200 ms earlier.
            if (globalInterval <= 300) {
                // Too fast, Skip this click
                L.d(TAG,globalInterval+" Global skip:"+v.toString());
                return;
            }

            onSingleClick(v);
            // The times are updated only after onSingleClick returns, so a handler that throws
            // leaves the previous times in place.
            lastGlobalClickTime = lastClickTime = SystemClock.uptimeMillis();//将当前时间赋值给变量
            if (key != null) {
                lastClickTimes.put(key, lastClickTime);//保存对应的时间
            }
        } finally {
            onAfterClick(v);
        }

    }

    public void onAfterClick(View v) {

    }
}
