/*
 * A click listener base that drops rapid repeat clicks before calling onSingleClick, then reports
 * the click to analytics with a short view path. A click is dropped if it comes within this
 * listener's interval of its own last accepted click. It is also dropped if it comes within 400 ms
 * of the last accepted click of any instance, since that time is static.
 */
package net.fennora.carman.common.view;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;

import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.utils.L;
import net.fennora.carman.Analytics;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final String TAG = "f";
    public static final int MIN_CLICK_INTERVAL = 600;
    public static final int GLOBAL_MIN_CLICK_INTERVAL = 400;
    private static HashMap<String, Long> mSingleClickByName = new HashMap<>();
    private String mlockKey;

    protected static long gLastClickTime = 0;
    protected long mLastClickTime = 0;
    private long min_interval = MIN_CLICK_INTERVAL;

    public ThrottledClickListener() {
        this.min_interval = MIN_CLICK_INTERVAL;
    }

    public ThrottledClickListener(int min_interval) {
        this.min_interval = min_interval;
    }

    @Override
    public final void onClick(@NonNull View v) {
        // An interval of 0 skips both checks and leaves all timestamps unchanged, so such clicks
        // never block other listeners.
        if(min_interval == 0){
            Analytics.onAction(NewMotion.GLOBAL_CLICK.value,getViewPath(v));
            onSingleClick(v);
            return;
        }

        long currentTime = SystemClock.uptimeMillis();
        long timeDelta = currentTime - mLastClickTime;
        // With a lock key, the later of this listener's time and the key's shared time is used, so
        // listeners sharing a key throttle each other.
        if (mlockKey != null) {
            Long lastClickTimeSingle = mSingleClickByName.get(mlockKey);
            if (lastClickTimeSingle != null && lastClickTimeSingle > mLastClickTime) {
                timeDelta =  currentTime - lastClickTimeSingle;
            }
        }
        long globalClickDelta = currentTime - gLastClickTime;
        // Example with 600 ms: last accepted click at 1000, a click at 1500 gives 500 and is
        // dropped. A click at 1700 passes unless another listener was accepted after 1300.
        if (timeDelta <= min_interval) {
            L.d(TAG, timeDelta + " skip:" + v.toString());
            return;
        }
        if (globalClickDelta <= GLOBAL_MIN_CLICK_INTERVAL) {
            L.d(TAG, globalClickDelta + " Global skip:" + v.toString());
            return;
        }
        onSingleClick(v);
        // Times are taken after onSingleClick returns, so the interval counts from the end of the
        // handler.
        mLastClickTime = gLastClickTime = SystemClock.uptimeMillis();
        if (mlockKey != null) {
            mSingleClickByName.put(mlockKey, mLastClickTime);
        }

        Analytics.onAction(NewMotion.GLOBAL_CLICK.value,getViewPath(v));
    }

    public abstract void onSingleClick(View v);

    public void resetClickTime(){
        mLastClickTime = 0;
        gLastClickTime = 0;
    }

    public static String getViewPath(@NonNull View v){
        return getViewPath(v,2);
    }

    /**
     * Walks up the parents collecting entry names of views with ids. It stops after level + 1
     * names, at a view named mainContent (excluded, trailing dot removed), or when the parent is
     * not a View. With level 2, btn_ok in panel in root gives "btn_ok.panel.root."; an id with no
     * entry name is written as its number.
     */
    public static String getViewPath(@NonNull View v,int level){
        StringBuilder path = new StringBuilder();
        Resources res = v.getResources();
        while (v!=null) {
            int id = v.getId();
            if (id != View.NO_ID){
                String name = null;
                try {
                    name = res.getResourceEntryName(id);
                    if("mainContent".equalsIgnoreCase(name)){
                        if(path.length() > 0){
                            path.setLength(path.length() - 1);
                        }
                        break;
                    }
                } catch (Throwable e) {
                    L.e(TAG, e);
                    name = Integer.toString(id);
                }
                path.append(name).append('.');
                if(level-- == 0){
                    break;
                }
            }
            if(!(v.getParent() instanceof View)){
                break;
            }
            v = (View) v.getParent();
        }
        return path.toString();
    }
}
