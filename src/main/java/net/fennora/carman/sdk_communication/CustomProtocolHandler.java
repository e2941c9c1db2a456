/*
 * Matches replies to outgoing custom-protocol requests and expires requests left unanswered. send
 * stamps each request with an id from a counter that starts at 1, registers a PendingRequest under
 * that id when a callback is given, and hands the request to the BaseConnection set by
 * setListener. dispatch posts an incoming reply to a handler on the customProtocol thread, which
 * looks up the pending entry by the header's getCrc value, calls onResult and removes the entry. A
 * one-second timeoutTask on the same thread counts each entry down and fires onTimeOut; the
 * pending SparseArray is guarded by its own lock.
 */
package net.fennora.carman.sdk_communication;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import app.c2p.SubCommandRequestHandler;
import net.fennora.carman.utils.L;
import request.CustomRequest;

public class CustomProtocolHandler {

    /**
     * timeout is in milliseconds and timeoutTask lowers it in 1000 ms steps; an entry whose
     * timeout is -1 never expires.
     */
    public static class PendingRequest {
        private int id;
        private ProtocolCallback callback;
        private long timeout;

        public PendingRequest(int id, long timeout, ProtocolCallback callback) {
            this.id = id;
            this.callback = callback;
            this.timeout = timeout;
        }

        public ProtocolCallback getCallback() {
            return callback;
        }

        public int getId() {
            return id;
        }
    }

    private BaseConnection listener;
    private Handler mHandle;
    private HandlerThread mHandleThread;
    private AtomicInteger nextId = new AtomicInteger(1);
    private final SparseArray<PendingRequest> pending;
    /**
     * Example: a timeout of 2500 becomes 1500 on the first tick and 500 on the second; on the
     * third tick it is under 1000, so the entry is removed and onTimeOut fires about 3 s after
     * send.
     */
    private Runnable timeoutTask = new Runnable() {
        public void run() {
            synchronized (CustomProtocolHandler.this.pending) {
                for (int i = 0; i < CustomProtocolHandler.this.pending.size(); i++) {
                    int key = CustomProtocolHandler.this.pending.keyAt(i);
                    PendingRequest request = CustomProtocolHandler.this.pending.get(key);
                    if (request.timeout != -1) {
                        if (request.timeout < 1000) {
                            L.d("PxcCustomProtocolHandle", "time out for:" + request.id);
                            CustomProtocolHandler.this.pending.remove(key);
                            ProtocolCallback callback = request.getCallback();
                            if (callback != null) {
                                callback.onTimeOut();
                            }
                            // Steps back one index because remove shifts the later entries down;
                            // without this step the entry after a removed one would be skipped.
                            i--;
                        } else {
                            request.timeout -= 1000;
                        }
                    }
                }
                // Reschedules only while entries remain, so the tick stops by itself once the map
                // is empty.
                if (CustomProtocolHandler.this.pending.size() > 0) {
                    if (CustomProtocolHandler.this.mHandle == null) {
                        CustomProtocolHandler.this.createHandler();
                    }
                    // Removing first keeps at most one tick queued on the handler.
                    CustomProtocolHandler.this.mHandle.removeCallbacks(CustomProtocolHandler.this.timeoutTask);
                    CustomProtocolHandler.this.mHandle.postDelayed(CustomProtocolHandler.this.timeoutTask, 1000);
                }
            }
        }
    };

    public CustomProtocolHandler() {
        this.pending = new SparseArray();
        this.mHandleThread = new HandlerThread("customProtocol");
        this.mHandleThread.start();
    }

    private void createHandler() {
        this.mHandle = new Handler(this.mHandleThread.getLooper()) {
            public synchronized void handleMessage(Message msg) {
                if (msg.what == 1) {
                    SubCommandRequestHandler destRequest = (SubCommandRequestHandler)msg.obj;
                    if (destRequest != null) {
                        // The reply's header value is used as the key into the same map that send
                        // fills with request ids.
                        int requestReq = new PacketHeader(destRequest.session.getBody()).getCrc();
                        PendingRequest pendingRequest;
                        synchronized (CustomProtocolHandler.this.pending) {
                            pendingRequest = CustomProtocolHandler.this.pending.get(requestReq);
                        }
                        // The entry is removed only after onResult returns; a reply with no entry,
                        // for example one that already timed out, is only logged.
                        if (pendingRequest != null) {
                            pendingRequest.callback.onResult(destRequest);
                            synchronized (CustomProtocolHandler.this.pending) {
                                CustomProtocolHandler.this.pending.remove(requestReq);
                            }
                        } else {
                            L.e("PxcCustomProtocolHandle", "not find:" + requestReq);
                        }
                    }
                }
            }
        };
    }

    public void setListener(BaseConnection listener) {
        this.listener = listener;
    }

    public void dispatch(SubCommandRequestHandler destObj) {
        PacketHeader header = new PacketHeader(destObj.session.getBody());
        // A header value of 0 bypasses pending matching, and the request goes straight to the
        // parent's sendRequest.
        if (header.getCrc() == 0) {
            destObj.parent.sendRequest(destObj.copy());
            return;
        }
        synchronized (this.pending) {
            if (this.mHandle == null) {
                createHandler();
            }
        }
        // Matching then runs on the customProtocol thread, not on the caller's thread.
        this.mHandle.sendMessage(this.mHandle.obtainMessage(1, destObj.copy()));
    }

    public boolean send(CustomRequest request, long timeout, ProtocolCallback callback) throws Exception {
        // Only even sub-command numbers are accepted; an odd one throws before an id is taken.
        if (request.getSubCmd() % 2 != 0) {
            throw new Exception("发送的命令应该是偶数，请确认是否发送了正确的协议指令。");
        }
        // getAndIncrement is atomic, so concurrent senders on one handler get distinct ids: 1, 2,
        // 3 and so on.
        request.setRequestReq(this.nextId.getAndIncrement());
        request.setListener(callback);
        // Without a callback no pending entry is kept and no timeout tick is scheduled.
        if (callback != null) {
            PendingRequest pender = new PendingRequest(request.getRequestReq(), timeout, callback);
            synchronized (this.pending) {
                this.pending.append(pender.getId(), pender);
                if (this.mHandle == null) {
                    createHandler();
                }
                this.mHandle.removeCallbacks(this.timeoutTask);
                this.mHandle.postDelayed(this.timeoutTask, 1000);
            }
        }
        // setListener must have been called first, otherwise this dereferences a null connection.
        return this.listener.sendCommand(request);
    }
}
