/*
 * Holds the shared state of one SDK link: a blocking queue of outgoing SendCmdProcessor commands,
 * the P2CSocketThread worker that is handed that queue, the C2PConnectionThread filters for
 * incoming sockets, command processors keyed by id, and three callback lists. connect starts a
 * worker for a socket or restarts it for the same socket. sendCommand enqueues only while the
 * worker is live and the queue is under its cap. release shuts the worker and every filter down
 * and clears both addresses. The notify methods run each callback list under its own lock, then
 * drop the callbacks that report isEnabled() true.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.utils.L;

import app.c2p.SubCommandRequestHandler;
import app.command.RequestCommand;

/**
 * SDK 连接基类
 */

public abstract class BaseConnection {

    /**
     * Every worker this connection creates gets this same queue, so commands still queued when a
     * worker is replaced are there for the next one.
     */
    protected final LinkedBlockingQueue<SendCmdProcessor> commandQueue = new LinkedBlockingQueue<SendCmdProcessor>();

    protected Context context = null;
    /**
     * Only the first element is consulted by passFilters, so the order of addFilter calls decides
     * which socket is accepted.
     */
    protected final Collection<C2PConnectionThread> filters = Collections.synchronizedCollection(new ArrayList());
    /**
     * Each callback list holds ConditionalRunnable entries; the notify methods lock the list while
     * iterating, so adds or removes from other threads wait until the pass ends.
     */
    private final Collection disconnectCallbacks = Collections.synchronizedCollection(new ArrayList());
    private final Collection preDisconnectCallbacks = Collections.synchronizedCollection(new ArrayList());
    private final Collection connectCallbacks = Collections.synchronizedCollection(new ArrayList());
    /**
     * Assigned only while holding this object's lock (connect, the restart task, release); null
     * before the first connect and after release.
     */
    protected P2CSocketThread worker;

    /**
     * Keyed by each processor's command id.
     */
    private SparseArray<AbstractCommand> processors = new SparseArray<AbstractCommand>();

    private CustomProtocolHandler dispatcher = new CustomProtocolHandler();
    final String tag;
    public CarmanSdkListener listener;
    protected InetAddress peerAddress;
    protected InetAddress localAddress;

    /**
     * Compared with the queue size read before an insert: above 100 the command is still queued
     * but the listener is reset, and at 1000 or more it is refused and the link is torn down.
     */
    public static int queueWarnSize = 100;
    public static int queueMaxSize = 1000;

    public BaseConnection(Context c, String tag, CarmanSdkListener l) {
        this.tag = tag;
        context = c;
        listener = l;
        // A processor registered later with the same command id replaces these entries.
        registerProcessor(new RequestCommand(l));
        registerProcessor(new SubCommandRequestHandler(this, l));
        dispatcher.setListener(this);
    }

    public void onStart() {
    }

    public void onStop() {

    }

    public SparseArray<AbstractCommand> getProcessors() {
        return processors;
    }

    public CustomProtocolHandler getDispatcher() {
        return dispatcher;
    }

    public int getProtocolVersion() {
        return 2;
    }

    public InetAddress getPeerAddress() {
        return peerAddress;
    }

    /**
     * Returns an empty string rather than null when no peer is known, so callers can log or
     * compare the result directly.
     */
    public String getPeerHostAddress() {
        if (peerAddress != null && peerAddress.getHostAddress() != null) {
            return peerAddress.getHostAddress();
        }
        return "";
    }

    /**
     * True when f is null or closed, so an absent or dead first socket never blocks the second;
     * only an open f is compared with s.
     */
    static public boolean isSameAddress(BaseSocket f, BaseSocket s) {
        if (f != null && !f.isClosed()) {
            return f.isSameRemote(s);
        }
        return true;
    }

    /**
     * Matches exact runtime classes only, so subclasses of a listed class stay queued. Matches are
     * collected first, then each is removed and gets onRemove.
     */
    public void removeCommandsOf(Class... cs) {
        synchronized (commandQueue) {
            List<SendCmdProcessor> found = new ArrayList<SendCmdProcessor>();
            for (SendCmdProcessor p : commandQueue) {
                for (Class c : cs) {
                    if (p.getClass() == c) {
                        found.add(p);
                    }
                }
            }
            for (SendCmdProcessor p : found) {
                commandQueue.remove(p);
                p.onRemove();
            }
        }
    }


    /**
     * Returns 1 when a fresh worker was started (none yet, or the old one quit), and 2 when a
     * restart for the same socket was scheduled. Returns -1 when a live worker serves a different
     * socket; the existing worker is then left running.
     */
    public synchronized int connect(BaseSocket socket) throws SocketException {
        if (worker == null || worker.isQuit()) {
            worker = new P2CSocketThread(context, socket, commandQueue, this);
            worker.start();
            L.d(tag, "start new " + worker.getName() + ", id:" + worker.getId());
            return 1;
        } else if (worker.isSameSocket(socket)) {
            final P2CSocketThread old = worker;
            // restart the worker for the same client off the caller's thread
            ThreadUtils.getInstance().executeOnPool(() -> {
                long t = System.currentTimeMillis();
                old.shutdown();
                try {
                    // Waits up to 10 s for the old thread to end and then 1 s more before building
                    // the replacement.
                    old.join(10000);
                    Thread.sleep(1000);
                    P2CSocketThread next = null;
                    synchronized (BaseConnection.this) {
                        // Skips the replacement if connect or release changed worker during the
                        // wait, so a delayed restart never overwrites a newer worker or revives a
                        // released one.
                        if (worker == old) {
                            next = new P2CSocketThread(context, socket, commandQueue, BaseConnection.this);
                            worker = next;
                            next.start();
                        }
                    }
                    if (next != null) {
                        // Runs outside this object's lock, so connect and release are not held up
                        // by the callbacks.
                        notifyConnect();
                        L.d(tag, "start new " + next.getName() + " cost:" + (System.currentTimeMillis() - t) );
                    }
                } catch (Exception e) {
                    L.e(tag, e);
                }
            });
             return 2;
        }
        L.e(tag, "close socket because not same client address");
        return -1;
    }


    /**
     * Only the first registered filter decides. The result is true when that filter owns the same
     * socket, or when there is no filter at all.
     */
    public boolean passFilters(BaseSocket socket) {
        synchronized (filters) {
            Iterator it = filters.iterator();
            if (it.hasNext()) {
                Object next = it.next();
                C2PConnectionThread filter = (C2PConnectionThread) next;
                return filter.isSameSocket(socket);
            }
        }
        return true;
    }

    protected void notifyPreDisconnect() {
        L.d(tag, "onDisconnectBeforeSetFlag ,cnt:" + preDisconnectCallbacks.size());
        synchronized (preDisconnectCallbacks) {
            Iterator it = preDisconnectCallbacks.iterator();
            ArrayList<ConditionalRunnable> disablings = new ArrayList<ConditionalRunnable>();
            while (it.hasNext()) {
                ConditionalRunnable runnable = (ConditionalRunnable) it.next();
                runnable.run();
                // A callback that reports isEnabled() true after running is dropped, which makes
                // it one-shot; the rest stay for the next event. Removal waits until after the
                // loop because removing from the list while its iterator is open would throw.
                if (runnable.isEnabled()) {
                    disablings.add(runnable);
                }
            }

            it = disablings.iterator();
            while (it.hasNext()) {
                preDisconnectCallbacks.remove(it.next());
            }
        }
    }

    protected void notifyConnect() {
        L.d(tag, "onConnect ,cnt:" + connectCallbacks.size());
        synchronized (connectCallbacks) {
            Iterator it = connectCallbacks.iterator();
            ArrayList<ConditionalRunnable> disablings = new ArrayList<ConditionalRunnable>();
            while (it.hasNext()) {
                ConditionalRunnable runnable = (ConditionalRunnable) it.next();
                // Unlike the pre-disconnect and disconnect passes, a throwing connect callback is
                // only logged: the later callbacks still run and the removal step still happens.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    L.e(tag, e);
                }
                if (runnable.isEnabled()) {
                    disablings.add(runnable);
                }
            }
            it = disablings.iterator();
            while (it.hasNext()) {
                connectCallbacks.remove(it.next());
            }
        }
    }

    public void onTimeout(long dueTime)
    {

    }

    protected void onConnectionState(boolean connected)
    {

    }


    protected void notifyDisconnect() {
        L.d(tag, "onDisconnect ,cnt:" + disconnectCallbacks.size());
        synchronized (disconnectCallbacks) {
            Iterator it = disconnectCallbacks.iterator();
            ArrayList<ConditionalRunnable> disablings = new ArrayList<ConditionalRunnable>();
            while (it.hasNext()) {
                ConditionalRunnable runnable = (ConditionalRunnable) it.next();
                // An exception here leaves this method, skipping the remaining callbacks and the
                // removal of one-shot entries.
                runnable.run();
                if (runnable.isEnabled()) {
                    disablings.add(runnable);
                }
            }

            it = disablings.iterator();
            while (it.hasNext()) {
                disconnectCallbacks.remove(it.next());
            }
        }
    }

    /**
     * Runs the callback just before the link is marked down (notifyPreDisconnect).
     */
    public void addCallback(ConditionalRunnable callback) {
        // A callback already present is not added again, so it runs once per event however often
        // it is added.
        if (!preDisconnectCallbacks.contains(callback)) {
            preDisconnectCallbacks.add(callback);
        }
    }

    public void addConnectCallback(ConditionalRunnable callback) {
        if (!connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
    }

    public void removeConnectCallback(ConditionalRunnable callback) {
        connectCallbacks.remove(callback);
    }

    public void addDisconnectCallback(ConditionalRunnable callback) {
        if (!disconnectCallbacks.contains(callback)) {
            disconnectCallbacks.add(callback);
        }
    }

    public void removeDisconnectCallback(ConditionalRunnable callback) {
        disconnectCallbacks.remove(callback);
    }

    /** Runs the callback on the link's connect and on its disconnect. */
    public void addListener(ConditionalRunnable callback) {
        addConnectCallback(callback);
        addDisconnectCallback(callback);
    }

    public void removeListener(ConditionalRunnable callback) {
        removeConnectCallback(callback);
        removeDisconnectCallback(callback);
    }

    public void addFilter(C2PConnectionThread filter) {
        if (!filters.contains(filter)) {
            synchronized (filters) {
                filters.add(filter);
            }
        }
    }

    public void removeFilter(C2PConnectionThread filter) {
        synchronized (filters) {
            filters.remove(filter);
        }
    }

    /**
     * The size is read once, before put. Example: while connected with 150 queued, the command is
     * added, 150 > 100 logs and calls listener.reset(), and true is returned. With 1000 queued the
     * command is dropped, the worker is shut down and the listener closed. Returns false when not
     * connected, at the cap, or if put throws.
     */
    public boolean sendCommand(SendCmdProcessor command) {
        BuildConfigBridge.getImpl().isMotoOrEasyRide();
        try {
            int queueSize = commandQueue.size();

            if (isConnected() && queueSize < queueMaxSize) {
                commandQueue.put(command);
                if (queueSize > queueWarnSize) {
                    L.e(tag, "Queue size big:" + queueSize);
                    if (listener != null) {
                        listener.reset();
                    }
                }
                return true;
            } else {
                if (queueSize >= queueMaxSize) {
                    L.e(tag, "Queue size too big!:" + queueSize);
                    if (worker != null) {
                        worker.shutdown();
                    }
                    if (listener != null) {
                        listener.close();
                    }
                } else {
                    L.d(tag, "connection disconnected! " + filters.isEmpty() + " or " + (worker == null || worker.isQuit()) + ", cmd:" + command);
                }
            }
        } catch (Exception e) {
            L.e(tag, e);
        }
        return false;
    }

    public void registerProcessor(AbstractCommand processor) {
        if (processor != null) {
            processors.append(processor.getCmdId(), processor);
        }
    }

    /**
     * Returns -1 only when no worker exists; a worker that has quit still reports its thread id.
     */
    public long getWorkerId() {
        if (worker != null) return worker.getId();
        else return -1;
    }

    /**
     * True while a car-to-phone socket of this connection is open.
     */
    public boolean isConnecting() {
        return !filters.isEmpty();
    }

    public boolean isConnected() {
        if (worker != null && !worker.isQuit()) {
            return true;
        }
        return false;
    }

    /**
     * Holding this object's lock orders release against connect and the restart task, whose worker
     * check then finds null and starts nothing. Each filter closes its socket before the
     * collection is cleared.
     */
    public synchronized void release() {
        L.d(tag, "release");
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
        synchronized (filters) {
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                Object filter = it.next();
                C2PConnectionThread ccpt = (C2PConnectionThread) filter;
                ccpt.quitAndCloseSocket();
            }
            filters.clear();
        }
        peerAddress = null;
        localAddress = null;
    }

}
