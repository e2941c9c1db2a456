/*
 * Runs the control channel of one mirroring connection. Fixed-size command headers are read from
 * the socket, and dispatchCommand hands each one to a handler that reads the body, replies with a
 * status command, and sets up capture, encoder or input state. run expects receiveFirstCmd to have
 * stored a valid first header, which it dispatches before entering its read loop; without it,
 * dispatching the null header throws and the thread goes straight to teardown. The capture config
 * stored by command 16 supplies the display id and sizes that the start command, screen events and
 * the teardown in run's finally block all use. State is shared across threads through the static
 * service singleton, the static landscape flag and one static single-thread executor.
 */
package net.fennora.carman.common.base;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.HardCodecEncoder;
import net.fennora.carman.JNICodec;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.BaseSocket;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.CodecTypeUtil;
import net.fennora.carman.utils.DisplayMetricsUtil;
import net.fennora.carman.utils.EcFps;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.RSAUtil;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制流线程
 */
public class RvControlThread extends Thread {

    /**
     * Source of every command header and body and sink for every reply; closing it is also how the
     * thread is stopped.
     */
    private final BaseSocket socket;
    /**
     * Service singleton shared by all control threads: mirror host, movie mode, pending-frame
     * flag, fps and the per-display registry of control threads all live there.
     */
    private static final MediaProjectService sInstance = MediaProjectService.getInstance();
    /**
     * Static and single-threaded, so hard-encoder releases queued by any control thread run one at
     * a time and in submission order, off the control thread itself.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Static, so it is shared by all control threads: written after each accepted config capture
     * and read by the next one to detect a landscape/portrait flip.
     */
    private static boolean isLandscape;
    /**
     * Null until a config capture passes the checks in handleConfigCapture; the start command,
     * screen events and teardown all fall back to display 0 or log an error while it is null.
     */
    private Protocol.ReqConfigCapture reqConfigCapture;
    /**
     * Cleared on every config capture and set by command 96, so an extension only applies to the
     * config that preceded it.
     */
    private Protocol.ReqConfigCaptureExtend reqConfigCaptureExtend;
    private final CarConnection connection;
    private final PxcForRv sessionInfo;
    /**
     * Atomic because stopAndClose may run on another thread while run polls it between commands.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Set in initImageReader to the requested video size rounded down to a multiple of 16.
     */
    private int captureWidth;
    private int captureHeight;
    /**
     * Current capture source; its concrete kind follows the mirror mode chosen in initImageReader,
     * and it is released and nulled by releaseResources.
     */
    private ScreenCapture imageListener;
    /**
     * 1 when the chosen fps is 60 or more on builds that are pipe-SDK or vivo, otherwise 0;
     * recomputed by every successful pass through the encoder branch of initCodec.
     */
    private int highFps = 0;
    /**
     * Header stored by receiveFirstCmd; its body is still unread on the socket, so the handler
     * that dispatches it reads the body.
     */
    private Protocol.ReqBase firstReqBase;

    RvControlThread(BaseSocket socket) throws SocketException {
        super("RV-Ctrl");
        this.socket = socket;
        // Before the car connector has client info, the socket gets an 11000 ms read timeout;
        // otherwise the socket keeps whatever timeout it already had.
        if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getClientInfo() == null) {
            socket.setTimeout(11000);
        }
        // Both connectors are looked up once here and kept for the life of the thread.
        this.connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        this.sessionInfo = PxcManager.getInstance(AppContext.getApplication()).getPhoneConnector();
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public Protocol.ReqConfigCapture getReqConfigCapture() {
        return reqConfigCapture;
    }

    public Protocol.ReqConfigCaptureExtend getReqConfigCaptureExtend() {
        return reqConfigCaptureExtend;
    }

    public int getHighFps() {
        return highFps;
    }

    @Override
    public synchronized void start() {
        // Clears a stop requested before the thread ran; a Thread can only be started once, so
        // this only matters for that first start.
        stopped.set(false);
        super.start();
    }

    public synchronized void stopAndClose() {
        // The flag is only checked between commands, so a read already blocked in run is ended by
        // the socket close, not by the flag.
        stopped.set(true);
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public String toString() {
        return "name:" + getName() + "\nrunning:"
                + !stopped.get() + "\nsocket:" + socket
                + "\n\n";
    }

    /**
     * The argument is not used; every call stops the thread and closes the socket.
     */
    public synchronized void onDisconnect(boolean disconnect) {
        stopAndClose();
    }

    /**
     * True only while run's finally block is tearing down, then reset to false at its end.
     */
    final AtomicBoolean finishing = new AtomicBoolean(false);

    @Override
    public void run() {
        // One header object and one buffer are reused for every command read in the loop.
        Protocol.ReqBase reqBase = new Protocol.ReqBase();
        byte[] cmdHeaderBytes = new byte[Protocol.ReqBase.size()];
        int status;
        int displayId = 0;

        L.d("MediaCtrlExecute", "run() ---->>>> supportHeartBeat:" + (connection.isBuildUpSuccess() && connection.isSupportHeartBeat()) + ", timeout:" + socket.getTimeout());
        try {
            // The first command was read by receiveFirstCmd, so it is handled here before any new
            // header is read.
            dispatchCommand(firstReqBase);
            // Read after the first dispatch because a first command 16 may have just stored the
            // config; after a first command 48 the id stays 0.
            if (reqConfigCapture != null) {
                displayId = reqConfigCapture.getDisplayId();
            }
            while (!stopped.get()) {
                try {
                    long nowTime = System.currentTimeMillis();
                    status = socket.readFully(cmdHeaderBytes, 0, cmdHeaderBytes.length);
                    // These three statuses end the loop without notifying the mirror host, because
                    // they can occur while the connection is being shut down.
                    if (status == -5
                            || status == -4
                            || status == -3) {
                        //退出的过程中可能存在socket异常，这里打印日志
                        L.panic("MediaCtrlExecute", null, displayId + " ServerCtrlExecuteThread status:" + status);
                        break;
                    }
                    // Only this status reports TIMEOUT_CONTROL to the mirror host before ending
                    // the loop.
                    if (status == -2) {
                        L.d("MediaCtrlExecute", "ServerCtrlExecuteThread SOCKET_TIMEOUT 0"
                                + ", cost:" + (System.currentTimeMillis() - nowTime));
                        if (sInstance.mMirrorHost != null) {
                            sInstance.mMirrorHost.onError(ConnectionError.TIMEOUT_CONTROL);
                        }
                        break;
                    }

                    // Only status 0 yields a parsed header; any other nonzero value not handled
                    // above ends the loop.
                    if (status == 0) {
                        reqBase.byteArrayToFields(cmdHeaderBytes);
                    } else {
                        L.d("MediaCtrlExecute", "not support status:0x" + Integer.toHexString(status));
                        break;
                    }
                    L.v("MediaCtrlExecute", "receive <<<<<<<<<<<< " + displayId + " cmd " + String.format("0x%04X", reqBase.getCmdType()) + " body length:0x" + Integer.toHexString(reqBase.getCmdLength()));

                    // The handler must consume exactly the body length from the socket. Commands
                    // 48, 64, 112 and unsupported types read no body, so the stream stays aligned
                    // only if those arrive with empty bodies.
                    dispatchCommand(reqBase);
                } catch (Throwable e) {
                    L.panic("MediaCtrlExecute", e, "");
                    break;
                }
            }
        } catch (Throwable e) {
            L.panic("MediaCtrlExecute", e, null);
        } finally {
            // Runs on every exit path: stop flag, bad status, timeout or exception.
            long nowTime = System.currentTimeMillis();

            // Read again because a config may have arrived during the loop after displayId was
            // first taken.
            if (reqConfigCapture != null) {
                displayId = reqConfigCapture.getDisplayId();
            }
            PresentationImageAvailableListener.getInstance(displayId).cancelCreate();

            // Pending presentation creation is cancelled before the socket is closed and the
            // codecs are released.
            finishing.set(true);
            stopAndClose();
            // Copied to an effectively final local for the lambda. The hard encoder is released
            // asynchronously on the shared executor and may finish after run returns, while the
            // native codec below is released synchronously.
            int finalDisplayId = displayId;
            executor.execute(() -> HardCodecEncoder.getInstance(finalDisplayId).release());
            JNICodec.release(displayId);
            // Encoding data is cleared and the host is told via onRotate only while the car
            // connection is still active.
            if (connection.isActive()) {
                sInstance.clearEncodingData("ctrl exit");
                if (sInstance.mMirrorHost != null) {
                    sInstance.mMirrorHost.onRotate(displayId);
                }
            }

            releaseResources();
            // releaseResources runs before the flag drops, so finishing covers the whole teardown.
            finishing.set(false);
            L.d("MediaCtrlExecute", "run() finally cost:" + (System.currentTimeMillis() - nowTime));
        }
    }

    /**
     * Reads only a header and accepts only types 16 and 48. It returns false on a nonzero read
     * status, on any other type, or on an exception, and in those cases the header is consumed and
     * not kept. On success the body is left on the socket for run to read when it dispatches the
     * stored header.
     */
    public boolean receiveFirstCmd() {
        int status;
        Protocol.ReqBase reqBase = new Protocol.ReqBase();
        byte[] cmdHeaderBytes = new byte[Protocol.ReqBase.size()];
        try {
            status = socket.readFully(cmdHeaderBytes, 0, cmdHeaderBytes.length);
            L.d("MediaCtrlExecute", "receiveFirstCmd status:" + status);
            if (status != 0) {
                return false;
            }
            reqBase.byteArrayToFields(cmdHeaderBytes);
            short cmdBodyLen = reqBase.getCmdLength();

            L.d("MediaCtrlExecute", "receive <<<<<<<<<<<< first cmd status ok, cmd " + String.format("0x%04X", reqBase.getCmdType()) + " body length:0x" + cmdBodyLen);
            if (reqBase.getCmdType() == 16 || reqBase.getCmdType() == 48) {
                L.v("MediaCtrlExecute", "receive <<<<<<<<<<<< first cmd " + String.format("0x%04X", reqBase.getCmdType()) + " body length:0x" + Integer.toHexString(cmdBodyLen));
            } else {
                return false;
            }
            firstReqBase = reqBase;
            return true;
        } catch (Exception e) {
            L.e("MediaCtrlExecute", e);
            return false;
        }
    }

    /**
     * Synchronized on the same monitor as initImageReader and initCodec, so a teardown cannot
     * interleave with a capture or encoder setup. The image listener is always released; the wider
     * capture teardown happens only when isDisconnect is true.
     */
    public synchronized void releaseResources() {
        try {
            if (imageListener != null) {
                imageListener.release();
                imageListener = null;
            }
        } catch (Throwable t) {
            L.e("MediaCtrlExecute", t);
        }
        int displayId = 0;
        if (reqConfigCapture != null) {
            displayId = reqConfigCapture.getDisplayId();
        }

        // False only when the car connection built up successfully and the display id is 0 or
        // less. Example: display 0 with a successful build-up keeps screen capture running;
        // display 1, or any display after a failed build-up, stops capture and removes this thread
        // from the service.
        boolean isDisconnect = !(connection.isBuildUpSuccess() && displayId <= 0);

        L.d("MediaCtrlExecute", Thread.currentThread().getName() + " -> releaseImageReader:" + imageListener + ",disconnect " + isDisconnect);

        if (isDisconnect) {
            ScreenCaptureManager.getInstance().stopCapture();
            PresentationImageAvailableListener.getInstance(displayId).releaseAll(true, false);
            MediaProjectImageListener.getInstance(displayId).stopMirror(true);
            if (reqConfigCapture != null) {
                sInstance.removeCtrlThread(reqConfigCapture.getDisplayId());
            }
        }
    }

    /**
     * Picks the encoder fps. Not built up: always 25. Built up, with SOF supported, not in movie
     * mode and outFps 30: returns 30. Otherwise carFps is used when it is nonzero; if it is 0,
     * outFps is used when positive, else the service's EcFps value. Example: carFps 0, outFps 0
     * gives the EcFps value; carFps 24 in movie mode gives 24. A negative carFps is returned
     * unchanged.
     */
    private static int chooseFps(int carFps, int outFps) {

        boolean supportSof = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isSupportSof();
        boolean buildUpSuccess = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isBuildUpSuccess();
        if (!buildUpSuccess) {
            return 25;
        } else {
            if (!supportSof || MediaProjectService.getInstance().isMovieMode() || outFps <= 0) {

                if (carFps == 0) {
                    if (outFps > 0) {
                        carFps = outFps;
                    } else {
                        carFps = MediaProjectService.getInstance().getEcFps().value();
                    }
                }

                return carFps;

            } else {
                return outFps;
            }
        }
    }

    /**
     * Routes a parsed header by command type; each handler sends its own reply, and unknown types
     * get 32514.
     */
    private void dispatchCommand(Protocol.ReqBase reqBase) {
        switch (reqBase.getCmdType()) {
            case 16:
                handleConfigCapture(reqBase);
                break;

            case 96:
                handleConfigCaptureExtend(reqBase);
                break;

            case 112:
                // Start request: needs a stored config, otherwise it only logs.
                if (reqConfigCapture != null) {

                    // The encoder on the path selected by isMirrorReady is released first, so
                    // initCodec below builds a fresh one with the current config.
                    if (sInstance.isMirrorReady()) {
                        if (JNICodec.isEncoderInitialized(reqConfigCapture.getDisplayId())) {
                            JNICodec.release(reqConfigCapture.getDisplayId());
                        }
                    } else {
                        HardCodecEncoder encoder = HardCodecEncoder.getInstance(reqConfigCapture.getDisplayId()).getReady();
                        if (encoder != null) {
                            encoder.release();
                        } else {
                            L.d("MediaCtrlExecute", "encoder is null");
                        }
                    }

                    // The startMirror status becomes the reply. 113 is echoed and, for display 0,
                    // starts the host on the main thread. 32515 is echoed. 32518 is sent as 32515
                    // with a "cancel" body. Any other status is sent as 32517. If the codec fails
                    // to initialize, the thread waits 1 s, replies 32513 and reports
                    // MEDIA_CODEC_INIT_ERROR to the host on the main thread.
                    if (initCodec(reqConfigCapture)) {
                        int startStatus = sInstance.startMirror(this, reqConfigCapture);
                        L.cd("MediaCtrlExecute", "Protocol.REQ_RV_DATA_START " + String.format("0x%04X", startStatus));
                        if (startStatus == 113) {
                            socket.sendCmd("MediaCtrlExecute", (short) 113, null);
                            if (reqConfigCapture != null && reqConfigCapture.getDisplayId() == 0) {
                                ThreadUtils.runOnMainThread(() -> {
                                    MirrorController mirrorController = sInstance.mMirrorHost;
                                    if (mirrorController != null) {
                                        mirrorController.startMirror();
                                    }
                                });
                            }
                        } else if (startStatus == 32515) {
                            socket.sendCmd("MediaCtrlExecute", (short) 32515, null);
                        } else if (startStatus == 32518) {
                            socket.sendCmd("MediaCtrlExecute", (short) 32515, "cancel".getBytes());
                        } else {
                            socket.sendCmd("MediaCtrlExecute", (short) 32517, null);
                        }
                    } else {
                        L.d("MediaCtrlExecute", "initCodec error!!!!");
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException ignored) {
                        }
                        socket.sendCmd("MediaCtrlExecute", (short) 32513, null);
                        ThreadUtils.runOnMainThread(() -> {
                            MirrorController mirrorController = sInstance.mMirrorHost;
                            if (mirrorController != null) {
                                mirrorController.onError(ConnectionError.MEDIA_CODEC_INIT_ERROR);
                            }
                        });
                    }
                } else {
                    L.e("MediaCtrlExecute", "ReqConfigCapture is null");
                }
                break;

            case 272:
                handleVersionQuery(reqBase);
                break;

            case 48:
                // Reply 49 carries an 8-byte little-endian body, 5002 then 1, laid out as bytes 8A
                // 13 00 00 01 00 00 00.
                ByteBuffer bb = ByteBuffer.allocate(8);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                bb.putInt(5002);
                bb.putInt(1);
                socket.sendCmd("MediaCtrlExecute", (short) 49, bb.array());
                break;

            case 64:
                // Answered with 65 and no body.
                socket.sendCmd("MediaCtrlExecute", (short) 65, null);
                break;

            case 32:
                handleScreenEvent(reqBase, reqConfigCapture);
                break;

            default:// not support cmd
                // The body of an unsupported command is not read.
                socket.sendCmd("MediaCtrlExecute", (short) 32514, null);
                L.e("MediaCtrlExecute", "not support:0x" + Integer.toHexString(reqBase.getCmdType()));
                break;
        }
    }


    /**
     * Handles a config capture. The boolean result is not used by dispatchCommand. A negative
     * length gets 32513 at once; a failed body read waits 1 s and then sends 32513. On every
     * verification failure the method returns before the config is stored, so any earlier config
     * stays in effect.
     */
    private boolean handleConfigCapture(Protocol.ReqBase reqBase) {
        if (reqBase.getCmdLength() < 0) {
            L.d("MediaCtrlExecute", "invalid reqConfigCapture length:" + reqBase.getCmdLength());
            socket.sendCmd("MediaCtrlExecute", (short) 32513, null);
            return false;
        }
        byte[] reqConfigCaptureBytes = new byte[reqBase.getCmdLength()];
        int status = socket.readFully(reqConfigCaptureBytes, 0, reqConfigCaptureBytes.length);

        if (status != 0) {
            L.d("MediaCtrlExecute", "read reqConfigCaptureBytes error:" + status);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            socket.sendCmd("MediaCtrlExecute", (short) 32513, null);
            return false;
        }
        // Extension data and movie mode are reset before the new config is parsed, so a command 96
        // from an earlier session does not carry over; a new 96 must follow this command.
        reqConfigCaptureExtend = null;
        sInstance.setMovieMode(false);
        Protocol.ReqConfigCapture reqConfigCapture = new Protocol.ReqConfigCapture(reqConfigCaptureBytes, sInstance.mMirrorHost);
        L.cd("MediaCtrlExecute", "ServerCrtlExecuteThread:cmd " + String.format("0x%04X", reqBase.getCmdType()) + " length:0x" + Integer.toHexString(reqBase.getCmdLength()) + " config:" + reqConfigCapture + ",pxc connecting:" + connection.isBuildUpSuccess());


        // Taken only for an empty encrypted HUID on a connection that has not built up, on builds
        // that support 5.0 EC. The thread waits for pairing, prepares for it and pauses 300 ms
        // before checking orientation and the verify setting.
        if (TextUtils.isEmpty(reqConfigCapture.getEncryptedHUID()) && !connection.isBuildUpSuccess() && BuildConfigBridge.getImpl().support5_0EC()) {
            connection.waitForPairTaskComplete();
            try {
                MediaProjectService.getInstance().prepareForPair();
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }

            Point size = reqConfigCapture.getDeviceVideoSize();
            if (size != null) {
                int orientation = OrientationManager.calculateMirrorOrientation(size.x, size.y, reqConfigCapture.getDisplayId());
                if (connection.checkOrientationChange(orientation, "handleConfigCapture()")) {
                    // 0x7F03 is 32515, the same code used in start replies; here the body text
                    // tells the two apart.
                    socket.sendCmd("MediaCtrlExecute", (short) 0x7F03, "NeedChangeOrientation".getBytes(StandardCharsets.UTF_8));
                    L.d("MediaCtrlExecute", "response NeedChangeOrientation");
                    return true;
                }
            }

            // With the inner-project verify setting on, an empty HUID is rejected after a 1 s
            // delay; with it off, the config is accepted without a HUID.
            if (SpUtil.getBoolean(AppContext.getApplication(), "client_settings_switch_inner_project_verify", false)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                socket.sendCmd("MediaCtrlExecute", (short) 0x7F03, "VerifyFail".getBytes(StandardCharsets.UTF_8));
                L.d("MediaCtrlExecute", "response VerifyFail--Empty HUID");
                return true;
            } else {
                L.e("MediaCtrlExecute", "run with empty HUID!!");
            }
        } else if (!ChannelUtil.isGWM05Channel()) {
            // Every other channel decrypts and checks the HUID; only a check result of 1 passes,
            // anything else is answered with VerifyFail after a 1 s delay.
            String encryptedHUID = reqConfigCapture.getEncryptedHUID();
            String huid = RSAUtil.decryptHuid(AppContext.getApplication(), encryptedHUID);
            int hUidAuthPass = ClientVerify.checkHUID(AppContext.getApplication(), huid, huid, "");
            L.d("MediaCtrlExecute", "authPass is:" + hUidAuthPass);
            if (hUidAuthPass != 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                socket.sendCmd("MediaCtrlExecute", (short) 0x7F03, "VerifyFail".getBytes(StandardCharsets.UTF_8));
                return true;
            }
        }

        Protocol.RlyConfigCapture rlyConfigCapture = new Protocol.RlyConfigCapture();
        rlyConfigCapture.setSupportExtendProtocol(reqConfigCapture.getSupportExtendProtocol());
        MirrorController mirrorController = sInstance.mMirrorHost;
        if (mirrorController != null) {
            HardCodecEncoder.getInstance(reqConfigCapture.getDisplayId()).updateTargetEncoder(mirrorController);
        }
        Point deviceVideoSize = reqConfigCapture.getDeviceVideoSize();
        // the car's picture size decides whether split mirror fits it
        if (SplitMirrorManager.getInstance() instanceof SplitMirrorManager) {
            ((SplitMirrorManager) SplitMirrorManager.getInstance()).setRvSize(deviceVideoSize.x, deviceVideoSize.y);
        }
        int outWidth = deviceVideoSize.x;
        int outHeight = deviceVideoSize.y;
        // Masking with ~0xF rounds down to a multiple of 16, for example 1920x1080 becomes
        // 1920x1072, and initImageReader and initCodec use the same rounding.
        rlyConfigCapture.setCaptureWidth((short) (outWidth & ~0xF));
        rlyConfigCapture.setCaptureHeight((short) (outHeight & ~0xF));


        // Only wantEncoder values 1, 2 and 4 are copied into the reply; any other value leaves the
        // reply's encoder at its default. Value 4 also forces the pending-frame flag and turns off
        // the hard-coding preference.
        if (reqConfigCapture.getWantEncoder() == 1) {
            rlyConfigCapture.setEncoder(1);
        } else if (reqConfigCapture.getWantEncoder() == 2) {
            rlyConfigCapture.setEncoder(2);
        } else if (reqConfigCapture.getWantEncoder() == 4) {
            rlyConfigCapture.setEncoder(4);
            sInstance.setHasPendingFrame(true);
            CodecTypeUtil.setHardCoded(AppContext.getApplication(), false);
        }

        // This runs after the wantEncoder step and can override it. With the codec mode setting at
        // -1, bit 4 of capScreenMode forces pending-frame and soft preference, otherwise the flag
        // follows the stored preference. Any other mode sets the flag only for mode 2. Example:
        // wantEncoder 4 with mode 1 ends with the flag false.
        int settingCodecMode = CodecTypeUtil.getCodecMode(AppContext.getApplication());
        if (settingCodecMode == -1) {
            if ((reqConfigCapture.capScreenMode() & 4) == 4) {
                sInstance.setHasPendingFrame(true);
                CodecTypeUtil.setHardCoded(AppContext.getApplication(), false);
            } else {
                sInstance.setHasPendingFrame(!CodecTypeUtil.isHardCoded(AppContext.getApplication()));
            }
        } else {
            sInstance.setHasPendingFrame(settingCodecMode == 2);
        }

        EcFps ecFps = SpUtil.getEcFps();
        sInstance.setEcFps(ecFps);
        L.d("MediaCtrlExecute", "settingCodecMode:" + settingCodecMode + ", isUseSoftEncode: " + sInstance.isMirrorReady() + ", ecFps:" + ecFps);

        // Compares the listener's pending orientation with the new one; null means there is
        // nothing to compare. When both are 0, a change in landscape state or surface size
        // releases the listeners and waits 200 ms. Any other difference releases them without the
        // wait. Example: old landscape, new device 1080x1920, so newIsLand is false and the
        // listeners are released.
        int displayId = reqConfigCapture.getDisplayId();
        Integer oldOri = PresentationImageAvailableListener.getInstance(displayId).getPendingValue();
        int newOrientation = reqConfigCapture.getOrientation();
        if (oldOri != null) {
            boolean oldIsLand = isLandscape;
            L.d("MediaCtrlExecute", "oldOrientation: " + oldOri + ", newOrientation: " + newOrientation);
            if (oldOri == 0 && newOrientation == 0) {
                Point oldSize = PresentationImageAvailableListener.getInstance(displayId).getSurfaceSize();
                // newIsLand compares device width and height, while isLandscape is stored from the
                // video size at the end of this method.
                boolean newIsLand = reqConfigCapture.getDeviceWidth() > reqConfigCapture.getDeviceHeight();
                L.d("MediaCtrlExecute", "oldIsLand: " + oldIsLand + ", newIsLand: " + newIsLand);
                L.d("MediaCtrlExecute", "oldSize: " + oldSize + ", newSize: " + deviceVideoSize);
                if (oldIsLand != newIsLand || !Objects.equals(oldSize, deviceVideoSize)) {
                    PresentationImageAvailableListener.getInstance(displayId).releaseAll(true, true);
                    MediaProjectImageListener.getInstance(displayId).stopMirror(true);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                }
            } else {
                if (oldOri.intValue() != newOrientation) {
                    PresentationImageAvailableListener.getInstance(displayId).releaseAll(true, true);
                    MediaProjectImageListener.getInstance(displayId).stopMirror(true);
                }
            }
        }

        // The config is stored and registered with the service only after all checks pass, and the
        // reply 17 is sent before the landscape flag is updated.
        this.reqConfigCapture = reqConfigCapture;
        sInstance.addCtrlThread(reqConfigCapture.getDisplayId(), this);
        L.d("MediaCtrlExecute", "response:" + rlyConfigCapture);
        socket.sendCmd("MediaCtrlExecute", (short) 17, rlyConfigCapture.toByteArray());
        isLandscape = deviceVideoSize.x > deviceVideoSize.y;
        return true;
    }

    /**
     * Handles the capture extension. It uses the same length and read guards as
     * handleConfigCapture, but without the 1 s delay. Bit 0 of supportFunction sets movie mode,
     * for example 3 turns it on and 2 turns it off. Movie mode feeds chooseFps and initCodec, so
     * it only affects fps if this arrives before the start command. A JSON error only drops that
     * field from the reply 97.
     */
    private void handleConfigCaptureExtend(Protocol.ReqBase reqBase) {
        if (reqBase.getCmdLength() < 0) {
            L.d("MediaCtrlExecute", "handleConfigCaptureExtend invalid length:" + reqBase.getCmdLength());
            socket.sendCmd("MediaCtrlExecute", (short) 32513, null);
            return;
        }
        byte[] reqConfigCaptureBytes = new byte[reqBase.getCmdLength()];
        int status = socket.readFully(reqConfigCaptureBytes, 0, reqConfigCaptureBytes.length);

        if (status != 0) {
            L.d("MediaCtrlExecute", "handleConfigCaptureExtend reqConfigCaptureBytes error:" + status);
            socket.sendCmd("MediaCtrlExecute", (short) 32513, null);
            return;
        }
        reqConfigCaptureExtend = new Protocol.ReqConfigCaptureExtend(reqConfigCaptureBytes);
        L.d("MediaCtrlExecute", "handleConfigCaptureExtend:cmd 0x" + Integer.toHexString(reqBase.getCmdType())
                + " length:" + Integer.toHexString(reqBase.getCmdLength())
                + " configCaptureExtend:" + reqConfigCaptureExtend + ",pxc connecting:" + connection.isBuildUpSuccess());

        JSONObject response = new JSONObject();
        if (reqConfigCaptureExtend.getViewAreaConfig() != null) {
            try {
                JSONObject viewAreaConfigJson = new JSONObject();
                viewAreaConfigJson.put("state", 0);
                response.put("viewAreaConfig", viewAreaConfigJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            int rvSupportFunction = reqConfigCaptureExtend.getSupportFunction();
            response.put("supportFunction", rvSupportFunction);
            sInstance.setMovieMode((rvSupportFunction & 0x01) == 0x01);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.d("MediaCtrlExecute", "response: " + response);
        socket.sendCmd("MediaCtrlExecute", (short) 97, response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A negative length is treated as 0 and no body is read. The body is decoded with the platform
     * default charset. Two queries are matched case-insensitively: the release query is answered
     * with the integer API level, the model query with the device model, and anything else with
     * "OK". Every answer is NUL-terminated and sent as 273.
     */
    private void handleVersionQuery(Protocol.ReqBase reqBase) {
        final int cmdLength = Math.max(reqBase.getCmdLength(), 0);
        final byte[] buffer = new byte[cmdLength];
        if (cmdLength > 0) {
            socket.readFully(buffer, 0, cmdLength);
        }
        String message = new String(buffer, 0, cmdLength);
        L.v("MediaCtrlExecute", "ServerCrtlExecuteThread:cmd 0x" + Integer.toHexString(reqBase.getCmdType()) + " length:0x" + Integer.toHexString(reqBase.getCmdLength()) +
                " cmd=" + message);
        String versionInfo = "OK\0";
        if ("getprop ro.build.version.release".equalsIgnoreCase(message)) {
            versionInfo = Build.VERSION.SDK_INT + "\0";
        } else if ("getprop ro.product.model".equalsIgnoreCase(message)) {
            versionInfo = Build.MODEL + "\0";
        }
        socket.sendCmd("MediaCtrlExecute", (short) 273, versionInfo.getBytes());
    }

    private void handleScreenEvent(Protocol.ReqBase reqBase, Protocol.ReqConfigCapture config) {
        /*
            响应触摸事件
         */

        if (reqBase.getCmdLength() < 0) {
            L.e("MediaCtrlExecute", "invalid screen event length:" + reqBase.getCmdLength());
            return;
        }
        byte[] reqScreenEventBytes = new byte[reqBase.getCmdLength()];
        // The control type comes from the service rotation, forced to -1 in navigation bar mode or
        // when the product type at this display is 3. It is computed before the body is read.
        int mirrorOrientation = OrientationManager.get().getMirrorOrientation();
        int rotation = sInstance.getRotation();
        if (connection.isNaviBarMode()) {
            rotation = -1;
        }
        int displayId = 0;
        if (reqConfigCapture != null) {
            displayId = reqConfigCapture.getDisplayId();
            if (connection.getProductTypeAt(displayId) == 3) {
                rotation = -1;
            }
        }
        int status = socket.readFully(reqScreenEventBytes, 0, reqScreenEventBytes.length);

        if (status != 0) {
            L.e("MediaCtrlExecute", "receiveData fail!");
            return;
        }
        // The display's encoding thread is restarted on every successfully read touch event,
        // whatever branch handles it below.
        ImageCacher imageCacher = sInstance.getEncodingThread(displayId);
        if (imageCacher != null) {
            imageCacher.onStart();
        }
        Protocol.ReqScreenEvent reqScreenEvent;
        reqScreenEvent = new Protocol.ReqScreenEvent(reqScreenEventBytes, 0);

        L.v("MediaCtrlExecute", "handleScreenEvent: controlType:" + rotation + ", mirrorOrientation:" + OrientationManager.formatMirrorOrientation(mirrorOrientation) + ", screenEvent=" + reqScreenEvent);
        //根据rotation来计算坐标
        if (rotation == 0) {
            // Input is mapped against the service's display size only when direct mirror is usable
            // and true mirror is off; otherwise the phone's display size is used.
            if (config != null) {
                if (sInstance.canUseDirectMirror() && !sInstance.isTrueMirror()) {
                    sInstance.dispatchInputEvent(config, reqScreenEvent, sInstance.getDisplaySize(displayId), mirrorOrientation, rotation, displayId);
                } else {
                    sInstance.dispatchInputEvent(config, reqScreenEvent, DisplayMetricsUtil.getPhoneDisplaySize(AppContext.getApplication()), mirrorOrientation, rotation, displayId);
                }
            } else {
                L.e("MediaCtrlExecute", "3.ReqConfigCapture is null!");
            }
        } else if (rotation == 1 || rotation == 3) {
            // Dispatched only while the phone session is not ready and the mirror state is 0;
            // otherwise the event is only logged.
            if (!sessionInfo.isReady() && sInstance.getMirrorState() == 0) {
                int displayRotation = ((WindowManager) AppContext.getApplication().getSystemService("window")).getDefaultDisplay().getRotation();
                // Display rotations 1 and 3 give orientation 1, and 0 or 2 give 2; for example
                // rotation 0 gives 2.
                int naturalOrientation = displayRotation != 1 && displayRotation != 3 ? 2 : 1;
                if (config != null) {
                    sInstance.dispatchInputEvent(config, reqScreenEvent, DisplayMetricsUtil.getPhoneDisplaySize(AppContext.getApplication()), naturalOrientation, rotation, displayId);
                } else {
                    L.e("MediaCtrlExecute", "4.ReqConfigCapture is null!");
                }
            } else {
                L.d("MediaCtrlExecute", "rv image coving");
            }
        } else if (rotation == -1) {
            int naviBarHeight = MediaProjectImageListener.getInstance(displayId).getNaviBarOffset();
            // Handled only when a navigation bar offset is known, a capture listener exists and
            // the screen is split.
            if (naviBarHeight > 0 && imageListener != null) {

                if (sInstance.isSplitScreen()) {
                    L.d("MediaCtrlExecute", "click bottom tip");
                    // A point with pointY at or within the offset is ignored; one past it brings
                    // the foreground package forward.
                    if (reqScreenEvent.pointY <= naviBarHeight) {
                        //完全inside的话不做处理

                    } else {
                        sInstance.addForegroundPackage();
                    }
                }
            }
        } else if (rotation == 2) {
            // Control type 2 only logs the host state; the event is dropped.
            if (sInstance.mMirrorHost != null) {
                L.d("MediaCtrlExecute", "inner image coving ," + sInstance.mMirrorHost.getDensity() + "," + sInstance.mMirrorHost.isReady() + "," + sInstance.getMirrorState());
            }
        } else {
            L.e("MediaCtrlExecute", "controlType:" + rotation);
        }
    }

    /**
     * Returns 113 for ready or pending, 32515 when projection has not started yet, 32517 for
     * failure, 32518 for a cancelled permission, and -1 for a zero width or height. A listener of
     * the wrong kind for the requested mode is released first. A matching non-true-mirror listener
     * returns 113 at once, without checking size or permission.
     */
    private synchronized int initImageReader(boolean trueMirror, Protocol.ReqConfigCapture reqConfigCapture) {
        sInstance.setReleasing(trueMirror);

        L.d("MediaCtrlExecute", "initImageReader() trueMirror:" + trueMirror + ", mImageListener:" + imageListener);
        if (trueMirror) {
            if (!(imageListener instanceof MediaProjectImageListener)) {
                //当前不是录屏模式，需要停止之前的投屏
                releaseResources();
            }
        } else {
            if (BuildConfigBridge.getImpl().isVivo()) {
                if (imageListener instanceof SystemMirrorListener) {
                    return 113;
                } else {
                    releaseResources();
                }
            } else if (imageListener instanceof PresentationImageAvailableListener) {
                return 113;
            } else if (imageListener != null) {
                //当前不是普通投屏模式，需要停止之前的投屏
                releaseResources();
            }
        }

        int outWidth = 0;
        int outHeight = 0;
        int displayId = 0;
        int densityDpi = 0;
        if (reqConfigCapture != null) {
            Point deviceVideoSize = reqConfigCapture.getDeviceVideoSize();
            outWidth = deviceVideoSize.x;
            outHeight = deviceVideoSize.y;
            displayId = reqConfigCapture.getDisplayId();
            densityDpi = reqConfigCapture.getOrientation();
        }

        if (outHeight != 0 && outWidth != 0) {
            L.d("MediaCtrlExecute", "trueMirror: " + trueMirror + " mImageListener: " + imageListener);
            // setDpi and setResolution are only applied to a listener created here; a reused
            // listener keeps its earlier settings.
            if (imageListener == null) {
                if (trueMirror) {
                    imageListener = MediaProjectImageListener.getInstance(displayId);
                } else if (BuildConfigBridge.getImpl().isVivo()) {
                    imageListener = SystemMirrorListener.getInstance();
                } else {
                    imageListener = PresentationImageAvailableListener.getInstance(displayId);
                }
                imageListener.setDpi(densityDpi);
                imageListener.setResolution(new Point(outWidth, outHeight));
                L.d("MediaCtrlExecute", "create new image reader:" + imageListener + ", " + displayId);
            }
            ScreenCapture.PermissionState permissionState = imageListener.getPermissionState();
            L.d("MediaCtrlExecute", "mImageListener:" + imageListener + ", permission:" + permissionState);
            // With permission granted, a listener density of 0 starts capture and returns 113; a
            // nonzero density returns 32517, which makes startImageReader close the thread.
            if (permissionState == ScreenCapture.PermissionState.GRANT) {
                try {
                    captureWidth = outWidth & ~0xF;
                    captureHeight = outHeight & ~0xF;
                    densityDpi = imageListener.getDensity();
                    if (densityDpi == 0) {
                        ScreenCaptureManager.getInstance().startCapture();
                        return 113;
                    }
                    L.e("MediaCtrlExecute", "initVirtualDisplay " + densityDpi);
                    return 32517;
                } catch (Throwable throwable) {
                    L.e("MediaCtrlExecute", throwable);
                    return 32517;
                }
            } else if (permissionState == ScreenCapture.PermissionState.CANCEL) {
                return 32518;
            } else {
                // 弹出权限dialog，并通知手机需要等待
                imageListener.requestPermission();
                if (!trueMirror) {
                    captureWidth = outWidth & ~0xF;
                    captureHeight = outHeight & ~0xF;
                    return 113;
                } else {
                    if (!sInstance.isProjectionStarted()) {
                        return 32515;
                    } else {
                        return 113;
                    }
                }
            }
        }
        L.e("MediaCtrlExecute", "deviceHeight =" + outHeight + " deviceWidth=" + outWidth);
        return -1;
    }

    /**
     * Only wantEncoder 2 and 4 set up an encoder; every other value, including a config with no
     * encoder request, returns true. The car fps and host outFps go through chooseFps, and outFps
     * is only asked of the host when movie mode is off and SOF is supported.
     */
    public synchronized boolean initCodec(Protocol.ReqConfigCapture reqConfigCapture) {
        if (reqConfigCapture == null) {
            return false;
        }
        if ((reqConfigCapture.getWantEncoder() == 2)
                || (reqConfigCapture.getWantEncoder() == 4)) {
            Point deviceVideoSize = reqConfigCapture.getDeviceVideoSize();

            int outWidth = deviceVideoSize.x;
            int outHeight = deviceVideoSize.y;

            int bitRate = reqConfigCapture.getBitRate();
            boolean fixBitrate = reqConfigCapture.useFixBitrate();
            int carFps = reqConfigCapture.getWantFps();
            int outFps = 0;

            boolean support5_0EC = !sInstance.isMovieMode() && connection.isSupportSof();
            MirrorController mirrorController = sInstance.mMirrorHost;
            if (mirrorController != null && support5_0EC) {
                outFps = mirrorController.getOutFps();
            }


            int finalFps = chooseFps(carFps, outFps);

            // Example: 60 fps on a pipe-SDK build gives highFps 1; 30 fps always gives 0.
            if (finalFps >= 60 && (BuildConfigBridge.getImpl().isPipeSdk() || BuildConfigBridge.getImpl().isVivo())) {
                highFps = 1;
            } else {
                highFps = 0;
            }
            HardCodecEncoder.getInstance(reqConfigCapture.getDisplayId()).setFps(finalFps);
            L.d("MediaCtrlExecute", "initCodec: carFps=" + carFps + ", outFps=" + outFps + ", finalFps=" + finalFps + ", sInstance.mOutListener:" + sInstance.mMirrorHost);

            // The hardware AVC encoder is used only for wantEncoder 2 when isMirrorReady is false;
            // every other case, including wantEncoder 4, goes to the native encoder.
            if (!sInstance.isMirrorReady() && reqConfigCapture.getWantEncoder() == 2) {
                int result = HardCodecEncoder.getInstance(reqConfigCapture.getDisplayId()).initCodec("video/avc", outWidth & ~0xF, outHeight & ~0xF, bitRate, finalFps, fixBitrate, sInstance.mMirrorHost);
                if (result <= 0) {
                    L.e("MediaCtrlExecute", "initCodec" + " fail!" + result);
                    // Result -3 with the native library loaded switches the stored preference to
                    // soft encoding, so a later start request takes the native path; this attempt
                    // still fails.
                    if (result == -3) {
                        if (JNICodec.isLibraryLoaded()) {
                            sInstance.setHasPendingFrame(true);
                            CodecTypeUtil.setHardCoded(AppContext.getApplication(), false);
                        }
                        L.e("MediaCtrlExecute", "switch to soft encoder!");
                    }
                    return false;
                } else {
                    L.d("MediaCtrlExecute", "init hard codec with:" + result);
                }
            } else {
                // An already-initialized native encoder for this display is kept as is. A bit rate
                // of 0 becomes 3000000, and the stride equals the rounded width.
                if (!JNICodec.isEncoderInitialized(reqConfigCapture.getDisplayId())) {
                    int result = -1;
                    if (bitRate == 0) {
                        bitRate = 3000000;
                    }
                    if (reqConfigCapture.getWantEncoder() == 2) {
                        result = JNICodec.initializeEncoder(2, outWidth & ~0xF, outHeight & ~0xF, outWidth & ~0xF, 1, finalFps, bitRate, reqConfigCapture.getEncodeThreadCnt(), reqConfigCapture.getDisplayId());
                    } else if (reqConfigCapture.getWantEncoder() == 4) {
                        result = JNICodec.initializeEncoder(4, outWidth & ~0xF, outHeight & ~0xF, outWidth & ~0xF, 1, finalFps, bitRate, reqConfigCapture.getEncodeThreadCnt(), reqConfigCapture.getDisplayId());
                    }

                    L.d("MediaCtrlExecute", "init code " + reqConfigCapture.getWantEncoder() + " encoder:" + result);
                    // Success is judged by whether the encoder for this display is now
                    // initialized, not by the returned result.
                    if (!JNICodec.isEncoderInitialized(reqConfigCapture.getDisplayId())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * True when there is no socket, it is closed, or the new socket reaches the same remote
     * endpoint.
     */
    public boolean transferSocket(BaseSocket socket) {
        return this.socket == null || this.socket.isClosed() || this.socket.isSameRemote(socket);
    }

    /**
     * Same status codes as initImageReader; on 32517 the thread is also stopped and its socket
     * closed.
     */
    int startImageReader(boolean trueMirror, Protocol.ReqConfigCapture config) {
        int status = initImageReader(trueMirror, config);
        if (status == 32517) {
            stopAndClose();
        }
        return status;
    }
}
