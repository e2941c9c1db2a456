/*
 * Runs the sender loop for one connection. It takes SendCmdProcessor commands from a shared queue,
 * writes each to the socket and, when the command expects a reply, reads and routes that reply.
 * While the queue stays idle it sends probe commands. A failed read, any throwable or the -1
 * command ends the loop. The finally block then tears the connection down in a fixed order and
 * drains leftover commands, and shutdown lets other threads stop the loop.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.ConnectBridge;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;

import app.command.ErrorCountCommand;
import app.mcu.ClientInfoHandler;

class P2CSocketThread extends Thread {


    private String tag;
    private BaseSocket socket;
    /**
     * Shared with the producer side: run takes from it, shutdown may add to it, and the finally
     * block empties it under its own monitor.
     */
    private final LinkedBlockingQueue commandQueue;
    private Context context;
    private AtomicBoolean quit = new AtomicBoolean(false);
    private BaseConnection peer;

    P2CSocketThread(Context context, BaseSocket socket, LinkedBlockingQueue commandQueue, BaseConnection peer) throws SocketException {
        super(peer.tag + "-P2C");
        this.tag = peer.tag + "-P2C";
        this.context = context;
        this.commandQueue = commandQueue;
        this.peer = peer;
        this.socket = socket;
        // Applied before the thread starts, so the value is in place when run reads it back for
        // its start-up log.
        socket.setTimeout(computeTimeout());
        this.setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
    }

    /**
     * Chooses the read timeout in ms. A positive value from the peer's client info counts as
     * seconds, so 5 gives 5000; otherwise a loopback remote gets 6000 and any other remote 9000.
     * CarConnection supplies getSocketTimeoutWifi and PxcForMcuLite supplies getMessageType, while
     * a missing client or any other peer type counts as -1.
     */
    private int computeTimeout() {
        int socketTimeoutPeriodWifi;
        int soTimeout;
        if (peer instanceof CarConnection) {
            ECP_C2P_CLIENT_INFO clientInfo = ((CarConnection) peer).getClientInfo();
            if (clientInfo != null) {
                socketTimeoutPeriodWifi = clientInfo.getSocketTimeoutWifi();
            } else {
                socketTimeoutPeriodWifi = -1;
            }
        } else if (peer instanceof PxcForMcuLite) {
            ClientInfoHandler client = ((PxcForMcuLite) peer).getClient();
            if (client != null) {
                socketTimeoutPeriodWifi = client.getMessageType();
            } else {
                socketTimeoutPeriodWifi = -1;
            }
        } else {
            socketTimeoutPeriodWifi = -1;
        }
        L.d(tag, "socketTimeoutPeriodWifi = " + socketTimeoutPeriodWifi);
        if (socketTimeoutPeriodWifi > 0) {
            soTimeout = socketTimeoutPeriodWifi * 1000;
        } else {
            socket.getSocketInfo();
            L.d(tag, "soTimeoutObj = " + null);
            if (BaseSocket.isLoopback(socket.getRemoteHostAddress()))
                soTimeout = 6000;
            else
                soTimeout = 9000;
        }
        L.d(tag, "timeout = " + soTimeout);
        return soTimeout;
    }

    /**
     * Returns false only when the loop must stop; commands whose response type is None succeed
     * without reading anything.
     */
    private boolean handleResponse(SendCmdProcessor cmd, InputStream input) {
        if (cmd.getResponseProcessType() == SendCmdProcessor.ResponseProcessType.None) {
            return true;
        }
        ReadResult readResult = cmd.waitResponse(input);
        switch (readResult) {
            case OK: {
                int responseCmdType = cmd.getResponseCmdType();
                // A matching reply carries the sent id plus one. SyncExecute runs onResponse on
                // this thread before the next command is sent, while AsyncExecute hands the
                // runnable to the pool and the loop moves on at once.
                if (responseCmdType == cmd.getCMD() + 1) {
                    if (cmd.getResponseProcessType() == SendCmdProcessor.ResponseProcessType.SyncExecute) {
                        cmd.onResponse();
                    } else if (cmd.getResponseProcessType() == SendCmdProcessor.ResponseProcessType.AsyncExecute) {
                        Runnable responseCallback = cmd.getResponseRunnable();
                        if (responseCallback != null) {
                            ThreadUtils.getInstance().executeOnPool(responseCallback);
                        }
                    }
                } else if (responseCmdType == -2147483632) {
                    cmd.unsupported();
                } else if (responseCmdType == -2147483616) {
                    cmd.onResponseError();
                } else {
                    L.panic(tag, null, cmd + " receive error status " + readResult + " reply CMD:0x" + Integer.toHexString(responseCmdType));
                    return false;
                }
                break;
            }
            default:
                // Any read result other than OK reports a disconnect with the result's name and
                // stops the loop.
                L.panic(tag, null, "read error:" + readResult);
                ConnectBridge.getImpl().onDisconnect(readResult.name());
                return false;
        }
        return true;
    }

    public boolean isQuit() {
        return quit.get();
    }

    public boolean isSameSocket(BaseSocket socket) {
        boolean isSame = BaseConnection.isSameAddress(this.socket, socket);
        if (!isSame) {
            L.e(tag, this.socket + "!=" + socket);
        }
        return isSame;
    }

    /**
     * Only the first call adds an item, and only to an empty queue, so a loop blocked in poll
     * wakes rather than waiting out its timeout; later calls just close the socket again.
     */
    public void shutdown() {
        boolean quitted = quit.get();
        quit.set(true);
        socket.close();
        try {
            long start = System.currentTimeMillis();
            if (!quitted && commandQueue.isEmpty()) {
                commandQueue.put(new DefaultConnection(context));
            }
            L.d(tag, "quit cost:" + (System.currentTimeMillis() - start));
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void run() {
        int timeout = socket.getTimeout();
        // Whether TLS wraps the socket follows PxcManager's listening state, and the streams below
        // are taken after the swap so traffic passes through the wrapper.
        socket = socket.enableEncryption(PxcManager.getInstance(context).isListening());
        L.d(tag, String.format("[%s, %s] -> run() timeout:%s client:%s", android.os.Process.myTid(), getName(), timeout, socket));
        try {
            SendCmdProcessor errorCountCommand = new ErrorCountCommand(context);
            OutputStream output = socket.getOutputStream();
            InputStream input = socket.getInputStream();
            // Counts idle polls since the last processed command and selects which probe to send.
            int count = 0;

            // Probe sent on every seventh idle poll; getCMD returns 0, and a reply with any code
            // other than the fixed unsupported one is logged before normal handling.
            SendCmdProcessor unSupportProcessor = new SendCmdProcessor(context) {

                @Override
                public int getCMD() {
                    return 0;
                }

                @Override
                public int onResponse() {
                    if (mCmdResp.getCmd() != -2147483632) {
                        L.e(SendCmdProcessor.TAG, P2CSocketThread.this.getName() + " toast mSendUnSupport 0x" + Integer.toHexString(mCmdResp.getCmd()));
                    }
                    return super.onResponse();
                }
            };
            StringBuilder sb = new StringBuilder();
            while (!quit.get()) {
                SendCmdProcessor cmd = null;
                sb.setLength(0);
                try {
                    // Blocks for up to getProtocolVersion() seconds; null means nothing arrived
                    // and the idle branch runs.
                    cmd = (SendCmdProcessor) commandQueue.poll(peer.getProtocolVersion(), TimeUnit.SECONDS);
                    if (cmd != null) {
                        // A command with id -1 stops the loop without being sent.
                        if (cmd.getCMD() == -1) {
                            L.e(tag, "ECP_INTERRUPT_CMD ");
                            break;
                        }
                        long start = System.currentTimeMillis();
                        int result = cmd.sendCmd(output);
                        sb.append("process >>>>>>>>>>>>>>>>>:").append(cmd);

                        if (cmd.getResponseProcessType() != SendCmdProcessor.ResponseProcessType.None) {
                            if (!handleResponse(cmd, input)) {
                                sb.append(" waitResponse ERROR >>>");
                                L.e(tag, sb.toString());
                                break;
                            }
                        }
                        long cost = System.currentTimeMillis() - start;
                        sb.append(" rst:").append(result).append(" queue size:").append(commandQueue.size()).append(" cost ").append(cost);
                        // Slow commands are logged at error level above 60 ms and are also
                        // reported through onTimeout above 2000 ms, so a 150 ms command only gets
                        // the error log.
                        if (cost > 60) {
                            L.e(tag, sb.toString());
                        } else {
                            L.v(tag, sb.toString());
                        }
                        if (cost > 2000) {
                            ConnectBridge.getImpl().onTimeout();
                        }
                        // the idle counter starts over after each processed command
                        count = 0;
                    } else {
                        // MCU Lite peers get no probes, so their idle polls just loop.
                        if (peer instanceof PxcForMcuLite) {
                            L.v(tag, "MCU Lite not send p2c heartbeat");
                            continue;
                        }
                        // count is tested before it is incremented, so idle polls with count 0, 7,
                        // 14 send unSupportProcessor and polls 1–6 and 8–13 send
                        // errorCountCommand. A probe reply that times out or fails throws, and the
                        // catch below turns that into loop exit.
                        if (count++ % 7 != 0) {
                            errorCountCommand.sendCmd(output);
                            ReadResult readResult = errorCountCommand.waitResponse(input);
                            L.v(tag, "send >>>>>>>>> heartBeat " + count + " resp <<<<<<<<< " + readResult);
                            if (readResult == ReadResult.TimeOut) {
                                throw new SocketTimeoutException("receive :" + readResult);
                            } else if (readResult != ReadResult.OK) {
                                throw new SocketException("receive :" + readResult);
                            }
                        } else {
                            unSupportProcessor.sendCmd(output);
                            ReadResult readResult = unSupportProcessor.waitResponse(input);
                            L.v(tag, "send >>>>>>>>> unSupport resp <<<<<<<<< " + readResult);
                            if (readResult == ReadResult.OK) {
                                unSupportProcessor.onResponse();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable ends the loop, and a command that was in flight is told
                    // through onError.
                    L.panic(tag, e, null);
                    if (cmd != null) {
                        cmd.onError(e);
                    }
                    break;
                }
            }
        } catch (IOException ioe) {
            L.panic(tag, ioe, null);
        } finally {
            // Teardown order is the pre-disconnect notice, the quit flag, closing the socket,
            // onStart for CarConnection and PxcForMcuLite peers, the disconnect notice, and then
            // draining the queue.
            peer.notifyPreDisconnect();
            quit.set(true);
            L.d(tag, "exit thread and close socket:" + socket);
            if (this.socket != null) {
                this.socket.close();
            }
            if (peer instanceof CarConnection || peer instanceof PxcForMcuLite) {
                peer.onStart();
            }
            peer.notifyDisconnect();
            if (commandQueue != null) {
                // Drains under the queue's monitor and calls onRemove on each leftover command.
                synchronized (commandQueue) {
                    while (!commandQueue.isEmpty()) {
                        SendCmdProcessor cmd = (SendCmdProcessor) commandQueue.poll();
                        if (cmd != null) {
                            cmd.onRemove();
                        }
                    }
                }
            }
            if ((peer instanceof CarConnection || peer instanceof PxcForMcuLite)) {
                // stopAndCloseSocket runs only for these two peer types.
                MediaProjectService.getInstance().stopAndCloseSocket();

            }
        }
    }
}
