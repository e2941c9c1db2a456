/*
 * Registers one broadcast receiver on the application context for screen-on, screen-off and
 * user-present, and passes each event to its listeners in the order they were added. The listener
 * list holds no duplicates. Adding a new listener registers the receiver, but removing one leaves
 * the receiver registered until unregisterReceiver is called.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.carman.common.base.AppContext;

public class ScreenStateMonitor {
    private List listeners = new ArrayList();
    private Context context;
    private static Method isScreenOnMethod;

    public ScreenStateMonitor() {
        context = AppContext.getApplication();
        receiver = new ScreenEventReceiver();

        try {
            // The lookup result goes into a static field shared by all instances. If the method is
            // missing, a message is printed and construction continues.
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");

        } catch (NoSuchMethodException e) {
            System.out.println("API<7不可使用使用");
        }

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // From API 26 the overload that takes flags is used, with the exported flag passed
        // explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // 适配8.0
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void addListener(ScreenStateListener listener) {
        // The duplicate check uses equals, so adding the same listener object twice stores it once
        // and causes no second registration.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        registerReceiver();
    }

    public void removeListener(ScreenStateListener l) {
        listeners.remove(l);
    }

    private ScreenEventReceiver receiver;

    public interface ScreenStateListener {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }

    public void unregisterReceiver() {
        // Android throws IllegalArgumentException when the receiver is not currently registered.
        context.unregisterReceiver(receiver);
    }

    private class ScreenEventReceiver extends BroadcastReceiver {

        /**
         * Holds only the most recent action received.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                // Dispatch walks the live ArrayList, so a listener that adds or removes listeners
                // inside a callback makes the iterator throw ConcurrentModificationException.
                for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                    ScreenStateListener listener = (ScreenStateListener) iterator.next();
                    listener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                    ScreenStateListener listener = (ScreenStateListener) iterator.next();
                    listener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                    ScreenStateListener listener = (ScreenStateListener) iterator.next();
                    listener.onUserPresent();
                }
            }
        }
    }
}
