/*
 * Keeps a process-wide list of activities through weak references, so being listed never keeps an
 * activity alive. A single shared instance is created lazily under a class lock.
 */
package net.fennora.carman.common.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;
    private static List activities = new LinkedList();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        Iterator it = activities.iterator();
        while (it.hasNext()) {
            // Entries whose activity was already collected are pruned before each add. The same
            // activity can be added twice, because there is no duplicate check.
            if (((WeakReference) it.next()).get() == null) {
                it.remove();
            }
        }
        activities.add(new WeakReference(activity));
    }
}
