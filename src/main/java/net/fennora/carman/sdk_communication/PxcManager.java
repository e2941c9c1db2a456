/*
 * Runs the TCP listener on port 10922 and hands each accepted socket to one of seven connectors,
 * chosen by the cmd of the socket's first packet. getInstance builds the single instance, which
 * wires the connectors to shared callback objects. startListener opens the server socket and
 * starts a listener thread; release stops that thread, releases every connector and closes the
 * socket. An accepted first packet is answered with its own header and body and cmd plus one,
 * after which a worker thread or connector owns the socket. Rejected sockets are closed.
 */
package net.fennora.carman.sdk_communication;

import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import network.SoTimeoutOption;

public class PxcManager {
    public static final String TAG = "PXCService";
    /**
     * Created lazily by getInstance; the Context given on the first call is the one every later
     * caller shares.
     */
    private static PxcManager instance;
    //监听的serverSocket
    private ServerSocket serverSocket;
    private final PxcForVm controlConnector;
    private final PxcForRv phoneConnector;
    private final PxcForMcu dataConnector;
    private final CarConnection carConnector;
    private final AutoTestConnection shareConnector;
    private final PxcForMcuLite legacyConnector;
    private final PxcForLhu multiUserConnector;
    //是否停止监听
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Set to 0 whenever a 0x10000 connection is accepted.
     */
    public static int connectStatus;

    /**
     * One forwarder is shared by all seven connectors. The constructor points its mirror
     * controller at phoneConnector and its info handler at carConnector, and setListenerCallback
     * sets its delegate.
     */
    private final PxcCallbackForwarder callbacks = new PxcCallbackForwarder() {};
    /**
     * Passed to carConnector and shareConnector, with carConnector registered as its listener.
     */
    private final CarActivateProxy eventDispatcher = new CarActivateProxy();
    /**
     * Given only to legacyConnector; addCallback installs the license listener on it.
     */
    private final LicenseActivator requestCallbacks = new LicenseActivator();
    private CarmanSdkListener listener;
    private final Context context;
    /**
     * Cleared when a 0x10000 connection is accepted and when the listener thread exits;
     * setListening sets it from outside.
     */
    private final AtomicBoolean listening = new AtomicBoolean(false);

    public AutoTestConnection getShareConnector() {
        return shareConnector;
    }

    public CarConnection getCarConnector() {
        return carConnector;
    }

    /** The connected car's own settings (its client info's carConfig); all false before it sends them. */
    public CarConfig getCarConfig() {
        // Builds a new CarConfig on each call, from null while carConnector has no client info
        // yet.
        ECP_C2P_CLIENT_INFO info = carConnector.getClientInfo();
        return new CarConfig(info != null ? info.getCarConfig() : null);
    }

    public PxcForMcuLite getLegacyConnector() {
        return legacyConnector;
    }

    public PxcForRv getPhoneConnector() {
        return phoneConnector;
    }

    public PxcForVm getControlConnector() {
        return controlConnector;
    }

    public boolean isLegacyPxcType() {
        // Reads the saved type with default 1, so only a 2 stored by setPxcType counts as legacy.
        return SpUtil.getInt(context, "sp_pxc_type", 1) == 2;
    }

    private PxcManager(Context context) {
        // A null context is only logged, not rejected, and is still passed on to every connector.
        if (context == null) {
            L.ps(TAG, "context = null");
        }
        this.context = context;
        carConnector = new CarConnection(context, callbacks, eventDispatcher);
        phoneConnector = new PxcForRv(context, callbacks);
        multiUserConnector = new PxcForLhu(context, callbacks);
        shareConnector = new AutoTestConnection(context, callbacks, eventDispatcher);
        controlConnector = new PxcForVm(context, callbacks);
        dataConnector = new PxcForMcu(context, callbacks);
        legacyConnector = new PxcForMcuLite(context, callbacks, requestCallbacks);

        //设置回调监听
        callbacks.setMirrorController(phoneConnector);
        // Routes the forwarder's mirror calls to phoneConnector and its info calls to
        // carConnector, and the dispatcher's events to carConnector.
        callbacks.setInfoHandler(carConnector);
        eventDispatcher.setListener(carConnector);
    }

    public static PxcManager getInstance(Context context) {
        // Double-checked creation. The outer test skips locking once the instance exists, and the
        // inner test keeps two racing first calls from building two managers.
        if (instance == null) {
            synchronized (PxcManager.class) {
                if (instance == null) {
                    instance = new PxcManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * True while the listener on TCP 10922 is open for cars.
     */
    public synchronized boolean isAccepting() {
        // False both before startListener and after closeServerSocket, which nulls the field.
        return serverSocket != null && !serverSocket.isClosed();
    }

    public boolean isListening() {
        return listening.get();
    }


    /**
     * 停止监听并释放连接，关闭监听socket
     */
    public void release() {
        L.d(TAG, "release");
        // The listener is cleared first, so connectors being released no longer report to it.
        setListenerCallback(null);
        // Set before the connectors are released. On its next loop check, the listener thread goes
        // to its shutdown block instead of taking another socket.
        stopped.set(true);
        carConnector.release();
        phoneConnector.release();
        multiUserConnector.release();
        shareConnector.release();
        controlConnector.release();
        dataConnector.release();
        legacyConnector.release();
        // Closing last leaves serverSocket null, so a later startListener opens a new one and
        // resets stopped.
        closeServerSocket();
    }

    public void addCallback(LicenseActivator.LicenseListener callback) {
        requestCallbacks.setLicenseListener(callback);
    }

    public void setPxcType(int type) {
        SpUtil.put(context, "sp_pxc_type", type);
        L.d(TAG, "setPXCType: " + type);
    }

    public void setListenerCallback(CarmanSdkListener listener) {
        this.listener = listener;
        // Also handed to the shared forwarder; passing null, as release does, detaches it from
        // both.
        callbacks.setDelegate(listener);
    }

    public void setListening(boolean listening) {
        this.listening.set(listening);
    }

    /**
     * Result of startListener: success is false only when opening failed, with the cause kept in
     * exception.
     */
    public static class ListenResult {
        public boolean success;
        public Exception exception;

        public ListenResult(boolean success, Exception exception) {
            this.success = success;
            this.exception = exception;
        }
    }

    /**
     * 启动监听socket
     */
    public synchronized ListenResult startListener(boolean bindAnyAddress, SoTimeoutOption soTimeoutOption) {
        boolean success = true;
        Exception exception = null;
        try {
            L.d(TAG, "startListener: " + bindAnyAddress + ", soTimeout:" + soTimeoutOption);
            // warmUp runs on every call, even when a listener is already open.
            TlsSocket.warmUp();
            // An open listener makes the call a no-op that still reports success, so calling twice
            // starts only one listener thread.
            if (serverSocket == null || serverSocket.isClosed()) {
                // Cleared here so a thread started after release does not stop at its first check.
                stopped.set(false); //初始化停止标志位
                //创建ServerSocket对象，tcp socket listener
                serverSocket = new ServerSocket(10922, 1000,
                        bindAnyAddress ? null : InetAddress.getLocalHost());
                // The socket listens on port 10922 with a backlog of 1000. A null bind address
                // listens on all interfaces; otherwise it listens only on
                // InetAddress.getLocalHost(). The thread reads sockets through NetServerSocket,
                // which is given the timeout option.
                new ClientListenerThread(new NetServerSocket(serverSocket, soTimeoutOption)).start();
            }
        } catch (Exception e) {
            // Any failure, such as the port already being in use, is returned rather than thrown,
            // and no thread is started.
            success = false;
            exception = e;
            L.e(TAG, e);
        }
        return new ListenResult(success, exception);
    }

    /**
     * 关闭监听socket
     */
    public synchronized void closeServerSocket() {
        if (serverSocket != null) {
            try {
                L.d(TAG, "close server socket:" + serverSocket.getLocalPort());
                // Errors on close are ignored; the field is nulled anyway, so isAccepting reports
                // false.
                serverSocket.close();
            } catch (IOException e) {
            }
            serverSocket = null;
        }
    }

    /**
     * One thread per opened server socket. It takes sockets from source one at a time and handles
     * each first packet inline, so a slow handshake holds up the next socket.
     */
    private class ClientListenerThread extends Thread {
        /**
         * Set to null in the shutdown block, which ends the while loop.
         */
        ConnectionSession source;

        ClientListenerThread(ConnectionSession socket) {
            super("PXCServerCtrlThread");
            this.source = socket;
            setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
        }

        /**
         * Returns true when the socket was handed over and the reply sent; false tells run to
         * close the socket. Cases that check passFilters start a C2PConnectionThread for the
         * socket and register it with addFilter. Cases that call connect treat -1 as refusal and,
         * unless the result is 2, run notifyConnect on the thread pool.
         */
        private boolean handleConnect(CmdPacket pkt, BaseSocket netSocket) throws IOException {
            boolean ret = false;
            C2PConnectionThread worker = null;
            // Disables Nagle's algorithm so the small reply packet is sent at once.
            netSocket.setNoDelay(true);
            StringBuilder out = new StringBuilder("handleConnect:" + Integer.toHexString(pkt.getCmd()));
            switch (pkt.getCmd()) {
                // Accepting also clears listening and connectStatus and records both endpoint
                // addresses on carConnector.
                case 0x10000: {
                    if (carConnector.passFilters(netSocket)) {
                        ret = true;
                        setListening(false);
                        connectStatus = 0;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, carConnector);
                        worker.start();
                        carConnector.addFilter(worker);
                        // The reply echoes the request's header and body with cmd plus one, e.g.
                        // 0x10000 is answered by 0x10001; send recomputes length and checksum.
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(worker.getId()).toString());
                        carConnector.localAddress = netSocket.getLocalAddress();
                        carConnector.peerAddress = netSocket.getInetAddress();
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x20000: { // ECP_CONN_TYPE_P2C
                    L.d(TAG, "ECP_CONN_TYPE_P2C mPXCForCar.mRemoteAddress:" + carConnector.peerAddress
                            + ", netSocket.getInetAddress():" + netSocket.getInetAddress());
                    // Any result other than -1 gets a reply. A result other than 2 also notifies
                    // on the pool and calls legacyConnector.onStart then onStop.
                    int result = carConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1); //回复的类型为请求类型+1
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(carConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(carConnector::notifyConnect);
                            legacyConnector.onStart();
                            legacyConnector.onStop();
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x30000: {
                    if (phoneConnector.passFilters(netSocket)) {
                        ret = true;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, phoneConnector);
                        worker.start();
                        phoneConnector.addFilter(worker);
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(worker.getId()).toString());
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x40000: {
                    // Same as 0x20000 but for phoneConnector, without the legacyConnector calls.
                    int result = phoneConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(phoneConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(phoneConnector::notifyConnect);
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x33000: {
                    if (shareConnector.passFilters(netSocket)) {
                        ret = true;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, shareConnector);
                        worker.start();
                        shareConnector.addFilter(worker);
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(worker.getId()).toString());
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x34000: {
                    int result = shareConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(shareConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(shareConnector::notifyConnect);
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                // 0x01040000 and 0x01050000 are the connect and worker cases for controlConnector;
                // 0x01060000 and 0x01070000 are the worker and connect cases for dataConnector.
                case 0x01040000: {
                    int result = controlConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(controlConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(controlConnector::notifyConnect);
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x01050000: {
                    if (controlConnector.passFilters(netSocket)) {
                        ret = true;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, controlConnector);
                        worker.start();
                        controlConnector.addFilter(worker);
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(worker.getId()).toString());
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x01060000: {
                    if (dataConnector.passFilters(netSocket)) {
                        ret = true;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, dataConnector);
                        worker.start();
                        dataConnector.addFilter(worker);
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(worker.getId()).toString());
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x01070000: {
                    int result = dataConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(dataConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(dataConnector::notifyConnect);
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x01010000: {
                    int result = multiUserConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(multiUserConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(multiUserConnector::notifyConnect);
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                // 0x01020000 and 0x01030000 differ only in log text. Both start a
                // multiUserConnector worker and overwrite its peerAddress with this socket's
                // address.
                case 0x01020000: { // MU_CONN_TYPE_H2P
                    if (multiUserConnector.passFilters(netSocket)) {
                        ret = true;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, multiUserConnector);
                        worker.start();
                        multiUserConnector.addFilter(worker);
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        multiUserConnector.peerAddress = netSocket.getInetAddress();
                        L.d(TAG, out.append(",start MU_CONN_TYPE_H2P new thread:").append(worker.getId()).toString());
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                case 0x01030000: { // MU_CONN_TYPE_V2P
                    if (multiUserConnector.passFilters(netSocket)) {
                        ret = true;
                        //创建工作线程
                        worker = new C2PConnectionThread(context, netSocket, multiUserConnector);
                        worker.start();
                        multiUserConnector.addFilter(worker);
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        multiUserConnector.peerAddress = netSocket.getInetAddress();
                        L.d(TAG, out.append(",start MU_CONN_TYPE_V2P new thread:").append(worker.getId()).toString());
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                // Accepted with no filter check. legacyConnector is started and stopped and all
                // media data threads are quit, with the time taken logged, before the new worker
                // is registered.
                case 0x01080000: {
                    long time = System.currentTimeMillis();
                    legacyConnector.onStart();
                    legacyConnector.onStop();
                    MediaProjectService.getInstance().quitAllDataThreads();
                    L.d(TAG, "close all cost: " + (System.currentTimeMillis() - time));

                    ret = true;
                    //创建工作线程
                    worker = new C2PConnectionThread(context, netSocket, legacyConnector);
                    worker.start();
                    legacyConnector.addFilter(worker);
                    pkt.setCmd(pkt.getCmd() + 1);
                    pkt.send();
                    L.d(TAG, out.append(",start new thread:").append(worker.getId()).toString());
                    legacyConnector.peerAddress = netSocket.getInetAddress();
                    break;
                }
                case 0x01090000: {
                    int result = legacyConnector.connect(netSocket);
                    if (result != -1) {
                        ret = true;
                        pkt.setCmd(pkt.getCmd() + 1);
                        pkt.send();
                        L.d(TAG, out.append(",start new thread:").append(legacyConnector.getWorkerId()).toString());
                        if (result != 2) {
                            ThreadUtils.getInstance().executeOnPool(legacyConnector::notifyConnect);
                        }
                    } else {
                        L.e(TAG, out.append(" fail!").toString());
                    }
                    break;
                }
                // An unknown cmd returns false, so run closes the socket without any reply.
                default:
                    L.e(TAG, "invalid request head");
                    ret = false;
                    break;
            }
            return ret;
        }

        @Override
        public void run() {
            // Loops until source is cleared. The block after the if runs once when the thread
            // stops, clearing listening and disconnecting source.
            while (source != null) {
                if (!stopped.get()) {
                    try {
                        // If source is already active, or getSession returns null, control falls
                        // through to the shutdown block and the thread ends.
                        if (!source.isActive()) {
                            L.d(TAG, "listening client " + source);
                            BaseSocket netSocket = source.getSession();
                            if (netSocket != null) {
                                // listener is read on each socket, so a listener set or cleared
                                // later takes effect from the next socket.
                                if (listener != null) {
                                    listener.start();
                                }
                                try {
                                    try {
                                        L.d(TAG, "accept clientssss");

                                        // A fresh packet per socket; its output is buffered, so
                                        // the reply reaches the peer only when send flushes.
                                        CmdPacket pkt = new CmdPacket(); //读包
                                        pkt.setInput(netSocket.getInputStream());
                                        pkt.setOutput(netSocket.getOutputStream());
                                        boolean ret;
                                        ReadResult readResult = pkt.readPacket(); //读16字节包头及包体
                                        L.d(TAG, "\n\nPXC ServerCtrlSocket ******************************* accept pxc:"
                                                + netSocket + ", status:" + readResult);
                                        if (readResult == ReadResult.OK) {
                                            ret = handleConnect(pkt, netSocket);
                                        } else {
                                            L.e(TAG, "read error:" + readResult);
                                            ret = false;
                                        }
                                        // On success the socket stays open for its new owner and
                                        // the loop waits for the next one. A false result or a
                                        // caught Exception falls through to the close below.
                                        if (ret) {
                                            continue; // 成功了再次循环等待,失败了关闭再等待.
                                        }
                                    } catch (Exception e) {
                                        L.e(TAG, e);
                                    }
                                } catch (Throwable e) {
                                    // Errors that are not Exceptions close the socket and are
                                    // rethrown to the outer catch, which logs them and then ends
                                    // the thread.
                                    netSocket.close();
                                    throw e;
                                }
                                netSocket.close();
                                continue;
                            }
                        }
                    } catch (Throwable e) {
                        // After logging, control reaches the shutdown block, so a failure in
                        // isActive or getSession stops listening for good.
                        L.e(TAG, e);
                    }
                }
                listening.set(false);
                if (source != null) {
                    source.disconnect();
                    source = null;
                }
                break; // 跳出循环
            }
        }
    }
}
