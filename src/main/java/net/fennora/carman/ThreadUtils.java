/*
 * Runs work on the Android main thread, on a shared worker pool or through a single delay thread,
 * and logs slow tasks and failures. Pool workers share one uncaught-exception handler. Delayed
 * tasks wait as messages on a HandlerThread and move to the pool when they fire, and a table from
 * runnable to message id lets them be cancelled. After setExiting, new pool submissions are
 * dropped with a log line. The singleton and both handlers are built lazily on first use.
 */
package net.fennora.carman;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.carman.utils.L;

public class ThreadUtils {
    private static Handler mainHandler;
    private static Handler delayHandler;
    private static ThreadPoolExecutor threadPool;
    /**
     * Maps each runnable scheduled by executeDelayed to the id of its latest delay message.
     * Hashtable methods are synchronized, and the delay handler also locks it so that its check
     * and remove happen together.
     */
    private final Hashtable pendingRunnables;
    /**
     * Starts at 1 so delay message ids are positive, which is how the delay handler tells them
     * apart from ordinary posts.
     */
    private final AtomicInteger messageIdCounter;
    /**
     * Set only by setExiting and never cleared; volatile so that pool and handler threads see the
     * change.
     */
    private volatile boolean exiting;
    private static ThreadUtils instance = null;
    private static final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Names threads CBThreadPool #1, #2 and so on, counting across the process, and attaches
     * uncaughtHandler, which is read when a thread is made, not when the factory is built.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, "CBThreadPool #" + threadCounter.getAndIncrement());
            t.setUncaughtExceptionHandler(uncaughtHandler);
            return t;
        }
    };
    /**
     * Network timeouts and unknown-host errors only print a stack trace; anything else goes to the
     * error log together with the thread.
     */
    public static Thread.UncaughtExceptionHandler uncaughtHandler = (t, e) -> {
        if (e instanceof SocketTimeoutException ||
                e instanceof UnknownHostException) {
            e.printStackTrace();
        } else {
            L.e("CBThreadPoolExecutor", t, e);
        }
    };

    public static synchronized ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 128, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), threadFactory);

    /**
     * Has core threads equal to the CPU count, no practical maximum, a 10 second keep-alive and a
     * queue of 128. ThreadPoolExecutor adds threads past the core only when the queue is full: on
     * an 8-core device the 9th concurrent task waits in the queue, and a 9th thread starts only
     * after 128 tasks are waiting.
     */
    private static class TimedThreadPoolExecutor extends ThreadPoolExecutor {
        private static final int cpuCount = Runtime.getRuntime().availableProcessors();
        private static final int corePoolSize = cpuCount;
        private static TimedThreadPoolExecutor instance;
        private static final BlockingQueue workQueue = new LinkedBlockingQueue<Runnable>(128);
        /**
         * Holds each worker's start time; beforeExecute and afterExecute run on the same worker
         * thread, so both see the same value.
         */
        private static ThreadLocal startTime = new ThreadLocal();

        private TimedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue
                workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        private synchronized static TimedThreadPoolExecutor getInstance() {
            if (instance == null) {
                instance = new TimedThreadPoolExecutor(
                        corePoolSize, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                        workQueue,
                        threadFactory);
            }
            return instance;
        }

        // Logs tasks that ran longer than 50 ms.
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            Long startTimeL = (Long) startTime.get();
            // A missing start time counts as 0, which makes the cost the whole current epoch time
            // in milliseconds, so that task is always logged.
            long startTime = startTimeL == null ? 0 : startTimeL.longValue();
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 50) {
                String rStr = r.toString();
                // A NamedRunnable is logged by its own name rather than its default toString.
                if (r instanceof NamedRunnable) {
                    rStr = ((NamedRunnable) r).getName();
                }
                L.e("CBThreadPoolExecutor", rStr + "  cost:" + cost);
            }
        }

        @Override
        protected void beforeExecute(Thread thread, Runnable r) {
            super.beforeExecute(thread, r);
            startTime.set(System.currentTimeMillis());
        }
    }

    /**
     * Assigns the static pool from the instance constructor, so threadPool is null until
     * getInstance has run once; executeOnPool is an instance method and so is only reached after
     * that.
     */
    private ThreadUtils() {
        pendingRunnables = new Hashtable();
        messageIdCounter = new AtomicInteger(1);
        threadPool = TimedThreadPoolExecutor.getInstance();
    }

    /**
     * Starts the DelayHandler thread once, on first use, under the class lock.
     */
    private static synchronized Handler getDelayHandler() {
        if (delayHandler == null) {
            HandlerThread handlerThread = new HandlerThread("DelayHandler");
            handlerThread.start();
            delayHandler = new Handler(handlerThread.getLooper()) {
                // Messages with a positive id carry a delayed runnable for the pool.
                @Override
                public void dispatchMessage(Message message) {
                    if (message.what > 0) {
                        Runnable runnable = (Runnable) message.obj;
                        Hashtable pending = getInstance().pendingRunnables;
                        synchronized (pending) {
                            // Removes the table entry only if it still holds this message's id. If
                            // the runnable was scheduled twice, say with ids 3 then 4, message 3
                            // firing leaves entry 4 so that one can still be cancelled.
                            if (Integer.valueOf(message.what).equals(pending.get(runnable))) {
                                pending.remove(runnable);
                            }
                        }
                        // The runnable runs on the pool, not on the delay thread, and goes through
                        // the same shutdown and exit checks.
                        getInstance().executeOnPool(runnable);
                    } else {
                        // Messages whose what is zero or negative, such as plainly posted
                        // Runnables, get default handling.
                        super.dispatchMessage(message);
                    }

                }
            };
        }
        return delayHandler;
    }

    /**
     * Goes through getInstance, so calling it creates the singleton if it does not exist yet.
     */
    public static boolean isExiting() {
        return getInstance().exiting;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Removes pending main-thread posts of this runnable; a run already in progress is not
     * stopped.
     */
    public static void cancelMainThread(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        postOnMainThread(runnable, 0);
    }

    /**
     * A positive delay always posts, even from the main thread. A delay of zero or less runs the
     * task inline when already on the main thread and posts it otherwise; a failed post is only
     * logged.
     */
    public static void postOnMainThread(Runnable runnable, long delayTime) {
        if (delayTime > 0) {
            getMainHandler().postDelayed(runnable, delayTime);
            return;
        }
        if (isMainThread()) {
            runnable.run();
            return;
        }
        if (!getMainHandler().post(runnable)) {
            L.ps("CBThreadPoolExecutor", "runOnMainThread post fail!");
        }
    }

    public static void executeAsync(Runnable runnable) {
        dispatch(runnable, true);
    }

    public static void executeOrRun(Runnable runnable) {
        dispatch(runnable, false);
    }

    /**
     * On the main thread both entry points use the pool; on any other thread executeAsync still
     * uses the pool, while executeOrRun runs the task on the calling thread.
     */
    private static void dispatch(Runnable r, boolean alwaysPost) {
        if (isMainThread()) {
            getInstance().executeOnPool(r);
            return;
        }
        if (alwaysPost) {
            getInstance().executeOnPool(r);
            return;
        }
        r.run();
    }

    /**
     * Each drop is logged rather than thrown, and an exception from execute, such as a rejection,
     * is caught and logged as well.
     */
    public void executeOnPool(Runnable runnable) {
        if (threadPool.isShutdown()) {
            L.e("CBThreadPoolExecutor", "drop by (sThreadPoolExecutor.isShutdown()) exit:" + runnable);
            return;
        }
        if (threadPool.isTerminating()) {
            L.e("CBThreadPoolExecutor", "drop by (sThreadPoolExecutor.isTerminating()) exit:" + runnable);
            return;
        }

        if (threadPool.isTerminated()) {
            L.e("CBThreadPoolExecutor", "drop by (sThreadPoolExecutor.isTerminated()) exit:" + runnable);
            return;
        }

        if (exiting) {
            L.e("CBThreadPoolExecutor", "drop by (isApplicationExit) exit:" + runnable);
            return;
        }
        try {
            int curCount = threadPool.getActiveCount();
            if (curCount > 0) {
                L.v("CBThreadPoolExecutor", "ActiveCount:" + curCount + ",execute:" + runnable);
            }
            threadPool.execute(runnable);
        } catch (Throwable e) {
            L.e("CBThreadPoolExecutor", e);
        }
    }

    /**
     * A positive delay sends a message whose id is recorded for cancelDelayed. Scheduling the same
     * runnable twice overwrites that id, so cancelDelayed then removes only the later message. A
     * delay of zero or less goes to executeOnPool at once.
     */
    public void executeDelayed(Runnable runnable, int delayTime) {
        if (delayTime > 0) {
            Handler handler = getDelayHandler();
            Message msg = handler.obtainMessage(messageIdCounter.getAndIncrement(), runnable);
            pendingRunnables.put(runnable, msg.what);
            handler.sendMessageDelayed(msg, delayTime);
        } else {
            executeOnPool(runnable);
        }
    }

    /**
     * With fewer active threads than the core size, the task goes to the pool. Otherwise it gets a
     * standalone thread with the same uncaught handler, so it starts right away instead of waiting
     * in the queue.
     */
    public void executeNow(Runnable runnable) {
        if (threadPool.isShutdown() ||
                threadPool.isTerminating() ||
                threadPool.isTerminated() ||
                exiting) {
            L.e("CBThreadPoolExecutor", "drop by exit:" + runnable);
            return;
        }
        int curCount = threadPool.getActiveCount();
        if (curCount < threadPool.getCorePoolSize()) {
            executeOnPool(runnable);
        } else {
            L.d("CBThreadPoolExecutor", "start new Thread!");
            Thread thread = new Thread(runnable, "CBThreadPool##");
            thread.setUncaughtExceptionHandler(uncaughtHandler);
            thread.start();
        }
    }

    /**
     * Cancels the message id currently recorded for the runnable and drops its entry; a runnable
     * with no entry only has the remove run.
     */
    public void cancelDelayed(Runnable runnable) {
        Integer what = (Integer) pendingRunnables.get(runnable);
        if (what != null) {
            getDelayHandler().removeMessages(what);
        }
        pendingRunnables.remove(runnable);
    }

    /**
     * One-way: after this, executeOnPool and executeNow drop new work, and delayed messages still
     * fire but are then dropped by executeOnPool.
     */
    public void setExiting() {
        exiting = true;
    }
}
