/*
 * Runs the phone side of projection to a car: listening sockets accept control and data
 * connections, and each is handed to an RvControlThread or a ServerDataExecuteThread
 * (McuRvDataThread for the MCU link), kept in maps keyed by display id. Mirror mode is held in
 * mTrueMirror; setMirror changes it through the control threads' image readers, and
 * updateMirrorSender reports it to the car as a request mode. Touches from the car go through
 * MirrorEventInput, and bitmaps are scaled and encoded per display by an ImageCacher.
 * startListener or startOldRVListen must run before any connection is accepted; releaseSocket sets
 * the shared mSocketClosed flag that ends every accept loop.
 */
package net.fennora.carman.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.message.AppBackgroundRequest;
import app.message.ScreenOverlayRequest;
import net.fennora.carman.HardCodecEncoder;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.BaseSocket;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.sdk_communication.ConnectionSession;
import net.fennora.carman.sdk_communication.NetServerSocket;
import net.fennora.carman.sdk_communication.ParallelConnector;
import net.fennora.carman.sdk_communication.PxcForMcuLite;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.EcFps;
import net.fennora.carman.utils.EncodeQuality;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.PermissionRequestManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.ScreenUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.SystemNotifyManager;
import network.SoTimeoutOption;

/**
 * A single instance is built lazily by getInstance. Methods that open or close sessions are
 * synchronized on it, while the thread maps are also locked on the map objects around key
 * snapshots and writes.
 */
public class MediaProjectService {

    private static MediaProjectService instance;

    /**
     * Server socket on port 10921, opened by startListener and served by a CtrlServerThread. A
     * null or closed socket is reopened on the next call; releaseSocket closes it and sets the
     * field back to null.
     */
    private ServerSocket mDataServerSocket;

    /**
     * Server socket on port 10920, opened by startListener and served by a DataServerThread, with
     * the same reopen and release rules as mDataServerSocket.
     */
    private ServerSocket mCtrlServerSocket;

    /**
     * Injects mapped touches into the phone. It stays null if its constructor threw, which is why
     * the touch paths test it before use.
     */
    private MirrorEventInput mEventInput;

    /**
     * Screen-side host that gets lifecycle, lock, mute and mirror calls. It is set only through
     * setMirrorHost, so nearly every use is guarded by a null check.
     */
    MirrorController mMirrorHost;

    /**
     * Last value given to setRotation. updateMirrorSender treats 0 and 4 as portrait, and
     * getMirrorState returns 2 for any value above 2. Session teardown resets it to 0.
     */
    private int mRotation;

    private boolean mUseSplitScreen;
    private boolean movieMode;

    boolean isMovieMode() {
        return movieMode;
    }

    private EncodeQuality mEncodeQuality = EncodeQuality.HIGH;

    public static int DEFAULT_DISPLAY_MODE = 4;

    private EcFps mEcFps = EcFps.MIDDLE;

    void setEcFps(EcFps mEcFps) {
        this.mEcFps = mEcFps;
    }

    public EcFps getEcFps() {
        return mEcFps;
    }

    /**
     * Display id to Point holding that display's size, written by putDisplaySize. removeCtrlThread
     * drops the entry only for ids above 0.
     */
    private final Hashtable mDisplaySizes = new Hashtable<>();

    /**
     * Id to ImageCacher, filled on demand by getEncodingThread. Callers pass the same ids that key
     * mCtrlThreads.
     */
    private final Hashtable mEncodingThreads = new Hashtable<>();

    private final AtomicBoolean mReleasing = new AtomicBoolean();

    private boolean mHasPendingFrame;

    private boolean mTrueMirror;

    /**
     * One stop flag shared by all four accept loops (main and legacy, control and data); each loop
     * checks it before every accept. startListener and startOldRVListen clear it, and
     * releaseSocket sets it.
     */
    private final AtomicBoolean mSocketClosed = new AtomicBoolean(false);

    /**
     * Display id to the data thread that receives on that display, written only by
     * DataServerThread and removed by quitDataThread or removeDataThread.
     */
    private final HashMap mDataThreads = new HashMap<>();

    /**
     * Display id to the control thread of that display, written by addCtrlThread. Most readers
     * take a snapshot of the keys before they iterate.
     */
    private final HashMap mCtrlThreads = new HashMap<>();

    public static Point sScreenPoint = new Point();

    /**
     * Foreground package names recorded by addForegroundPackage, without duplicates; an empty
     * string stands for no host.
     */
    private final List mForegroundPackages = new ArrayList<>();

    private boolean mPipeEnabled;

    /**
     * Set by onProjectionStateChanged; isLhuMode reads it when the build is not an LHU build.
     */
    private final AtomicBoolean mProjectionConnected = new AtomicBoolean(false);

    private HandlerThread mImageReaderThread;

    protected final AtomicLong mFrameCounter = new AtomicLong(0);

    /**
     * Screen region(s) attached to every mirror request. Null means none; it is cleared when the
     * projection disconnects.
     */
    private AppBackgroundRequest.OverlayPosition mCaptureRegion = null;
    private boolean mAoaHidEnabled = true;
    private ServerSocket mOldRvCtrlSocket;
    private ServerSocket mOldRvDataSocket;
    /**
     * The three connectors are fetched once, when the singleton is built, and are reused for the
     * life of the process.
     */
    private final PxcForRv mConnectionStatus = PxcManager.getInstance(AppContext.getApplication()).getPhoneConnector();
    private final CarConnection mCarConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
    private final PxcForMcuLite mMcuConnection = PxcManager.getInstance(AppContext.getApplication()).getLegacyConnector();

    private MediaProjectService() {
        // The callback turns true mirror on when the car fixes true mirror mode, except on vivo
        // builds; setMirror later refuses to leave that mode.
        mCarConnection.addConnectCallback(new ConditionalRunnable() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void run() {
                if (mCarConnection.isTrueMirrorMode() && !BuildConfigBridge.getImpl().isVivo()) {
                    mTrueMirror = true;
                }

            }
        });
        // A failure is only logged, which leaves mEventInput null.
        try {
            mEventInput = new MirrorEventInput(this);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // Starts the image reader thread up front, so a Looper is ready before the first capture.
        getImageReaderThread();
    }

    private static final String TAG = "MediaProjectService";

    /**
     * Lazily creates the single instance; the lock keeps two threads from building it twice.
     */
    public static synchronized MediaProjectService getInstance() {
        if (instance == null) {
            instance = new MediaProjectService();
        }
        return instance;
    }

    public boolean isSupportedDevice() {
        return false;
    }

    /**
     * Checks the display chosen by getMinDisplayId.
     */
    public static boolean isCurrentDisplayDataReceiving() {
        return isDataReceiving(getInstance().getMinDisplayId());
    }

    public static boolean isDataReceiving(int displayId) {
        // True only while a data thread is registered for the id and has not quit; an id that was
        // never registered gives false.
        ServerDataExecuteThread thread = (ServerDataExecuteThread) getInstance().mDataThreads.get(displayId);
        boolean ret = thread != null && !thread.isQuit();
        L.d(TAG, "isDataReceiving: " + ret);
        return ret;
    }

    /**
     * Returns false for null info or when the accessibility control setting is off. Otherwise a
     * Wi-Fi transport is enough, and any other link needs transport type 0 on API 29 or newer. For
     * example, transport type 0 on API 28 gives false.
     */
    public static boolean isAccessibilityTransport(ECP_C2P_CLIENT_INFO info) {
        if (info == null) {
            return false;
        }
        if (!SpUtil.getBoolean(AppContext.getApplication(), "sp_accessibility_control", false)) {
            return false;
        }

        int transPortType = info.getTransportType();
        L.v(TAG, "transport type is:" + transPortType);
        if (info.isWifiTransport())
            return true;
        else
            return transPortType == 0 && Build.VERSION.SDK_INT > 28;
    }

    /**
     * Maps a point in the car's coordinate space into the phone's virtual display for the current
     * mirror orientation. The display size is the one stored for getMinDisplayId, and builder only
     * gathers log text.
     */
    private void processRvTouchEvent(int deviceId, int action, int metaState, long when,
                                     int deviceWidth, int deviceHeight, float x, float y, float pressure, int slot) {
        L.d(TAG, "processTouchEventFormRV: ");
        if (mEventInput != null) {
            PointF pt = new PointF();
            int rotation = OrientationManager.get().getMirrorOrientation();
            Point displaySize = getDisplaySize(getMinDisplayId());
            int displayWidth = displaySize.x;
            int displayHeight = displaySize.y;
            L.v(TAG, "rv use virtual display size " + displaySize);
            StringBuilder builder = new StringBuilder();
            float p = MirrorEventInput.mapTouchPoint(rotation, (int) x, (int) y, deviceWidth, deviceHeight, displayWidth, displayHeight, pt, "rv", builder);
            L.v(TAG, builder.append(" action:").append(action).append(",slot:").append(slot).toString());
            // mapTouchPoint writes the mapped point into pt; a return value of 0 drops the touch
            // without injecting it.
            if (p != 0) {
                mEventInput.injectTouch(deviceId, action, metaState, when, pt.x, pt.y, pressure, getMinDisplayId());
            }
        }
    }

    /**
     * 释放指定显示屏Session
     */
    private synchronized void quitCtrlThread(int displayId, boolean closeSocket) {
        // Tells a live thread to disconnect, closing its socket only when asked, and waits at most
        // 500 ms for it to end. removeCtrlThread then keeps the entry for display 0, so after
        // quitCtrlThread(0, true) getCtrlThread(0) still returns the stopped thread.
        RvControlThread thread = (RvControlThread) mCtrlThreads.get(displayId);
        if (thread != null && !thread.isStopped()) {
            long now = System.currentTimeMillis();
            thread.onDisconnect(closeSocket);
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            L.d(TAG, "quitCtrlThread " + (System.currentTimeMillis() - now));
        }
        removeCtrlThread(displayId);
    }

    /**
     * 释放指定显示屏Socket
     */
    private synchronized void quitDataThread(int displayId) {
        // A live thread is cleaned up and joined for at most 500 ms. Unlike the control map, the
        // entry is removed for every id, 0 included, whether or not a thread was running.
        ServerDataExecuteThread thread = (ServerDataExecuteThread) mDataThreads.get(displayId);
        if (thread != null && !thread.isQuit()) {
            long l = System.currentTimeMillis();
            thread.cleanup();
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            L.ps(TAG, "quitDataThread cost:" + (System.currentTimeMillis() - l));
        } else {
            L.ps(TAG, "quitDataThread mDataExecuteThread " + thread);
        }
        synchronized (mDataThreads) {
            mDataThreads.remove(displayId);
        }
    }

    /**
     * Stores the car's huid against the data socket's remote IP through ParallelConnector. An
     * empty IP, missing client info or an empty huid only logs and stores nothing; any exception
     * is caught and logged.
     */
    private void saveConnectedDeviceInfo(BaseSocket dataSocket) {
        ParallelConnector connector = ParallelConnector.INSTANCE;
        connector.isConnectedOnChannel();
        try {
            String remoteIp = dataSocket.getRemoteHostAddress();
            if (remoteIp == null || remoteIp.isEmpty()) {
                L.e(TAG, "saveConnectedDeviceInfo: remote IP is empty");
                return;
            }

            ECP_C2P_CLIENT_INFO clientInfo = mCarConnection.getClientInfo();
            if (clientInfo == null) {
                L.e(TAG, "saveConnectedDeviceInfo: clientInfo is null");
                return;
            }

            String deviceName = clientInfo.getHuid();
            if (TextUtils.isEmpty(deviceName)) {
                L.e(TAG, "saveConnectedDeviceInfo: deviceName or macAddress is empty");
                return;
            }
            connector.saveDevice(deviceName, remoteIp);
        } catch (Exception e) {
            L.e(TAG, e, "Failed to save connected device info");
        }
    }

    /**
     * Capture height of the display's control thread, or 0 when none is registered;
     * dispatchTouchEventForRV treats 0 as unknown.
     */
    private int getCtrlDisplayHeight(int displayId) {
        RvControlThread ctrlThread = (RvControlThread) mCtrlThreads.get(displayId);
        if (ctrlThread != null) {
            return ctrlThread.getCaptureHeight();
        }
        return 0;
    }

    /**
     * Capture width of the display's control thread, or 0 when none is registered; used together
     * with getCtrlDisplayHeight.
     */
    private int getCtrlDisplayWidth(int displayId) {
        RvControlThread ctrlThread = (RvControlThread) mCtrlThreads.get(displayId);
        if (ctrlThread != null) {
            return ctrlThread.getCaptureWidth();
        }
        return 0;
    }

    void setMovieMode(boolean movieMode) {
        this.movieMode = movieMode;
        L.d(TAG, "setMovieMode:" + movieMode);
    }

    public Protocol.ReqConfigCapture getDefaultReqConfigCapture() {
        return getReqConfigCapture(0);
    }

    public void setSplitScreen(boolean splitScreen) {
        this.mUseSplitScreen = splitScreen;
    }

    /**
     * Null when no control thread is registered for the id.
     */
    public Protocol.ReqConfigCapture getReqConfigCapture(int displayId) {
        RvControlThread ctrlThread = (RvControlThread) mCtrlThreads.get(displayId);
        if (ctrlThread != null) {
            return ctrlThread.getReqConfigCapture();
        }
        return null;
    }

    /**
     * Switches between true mirror and split mirror. mTrueMirror changes only when the switch is
     * accepted, and updateMirrorSender always reports the resulting value, whether or not it
     * changed.
     */
    public synchronized void setMirror(boolean trueMirror) {
        L.ps(TAG, "start setMirror:" + trueMirror);
        // If the car fixes true mirror mode, a request to leave it is ignored and nothing is sent
        // to the car.
        if (mCarConnection.isTrueMirrorMode() && !trueMirror) {
            L.e(TAG, "skip split mirror by fix true mirror");
            return;
        } else if (!trueMirror && mTrueMirror) {
            MusicPlayerStatusManager.getInstance(AppContext.getApplication()).resumePlayByThirdMusic();
        }

        // On the legacy MCU link in LHU mode no control thread is involved: the image reader is
        // set up for the new mode, the flag is stored, and the finally block reports it.
        if (PxcManager.getInstance(AppContext.getApplication()).isLegacyPxcType() && mMcuConnection.isConnected() && isLhuMode()) {
            MediaDataCache.getInstance().initImageReader(trueMirror);
            try {
                mTrueMirror = trueMirror;
                if (mMirrorHost != null) {
                    mMirrorHost.setAutoLock(trueMirror);
                }
            } finally {
                updateMirrorSender(mTrueMirror);
            }
            return;
        }

        // The keys are copied, so control threads can be added or removed while the loop runs.
        ArrayList<Integer> codecIds = new ArrayList<>(mCtrlThreads.keySet());
        for (int codecId : codecIds) {
            RvControlThread reqCongigCapture = (RvControlThread) mCtrlThreads.get(codecId);
            if (reqCongigCapture != null) {
                Protocol.ReqConfigCapture req = reqCongigCapture.getReqConfigCapture();
                // Only a capture request for display 0 takes part. If threads exist but none has
                // such a request, mTrueMirror stays as it was.
                if (req != null && req.getDisplayId() == 0) {
                    RvControlThread ExecuteThread = (RvControlThread) mCtrlThreads.get(codecId);
                    L.d(TAG, "mTrueMirror: " + mTrueMirror + " trueMirror: " + trueMirror + ",displayId:" + codecId);
                    // A missing or stopped thread cannot restart its reader, so only the flag is
                    // recorded.
                    if (ExecuteThread == null || ExecuteThread.isStopped()) {
                        L.d(TAG, "else trueMirror: " + trueMirror);
                        mTrueMirror = trueMirror;
                        continue;
                    }

                    try {
                        int result = ExecuteThread.startImageReader(trueMirror, req);
                        // Turning true mirror on commits the flag and auto-lock only when
                        // startImageReader returns 113. Turning it off commits them whatever the
                        // result is.
                        if (trueMirror) {
                            if (result == 113) {
                                mTrueMirror = trueMirror;
                                if (mMirrorHost != null) {
                                    mMirrorHost.setAutoLock(trueMirror);
                                }
                            }
                        } else {
                            mTrueMirror = trueMirror;
                            if (mMirrorHost != null) {
                                mMirrorHost.setAutoLock(trueMirror);
                            }
                        }
                        L.d(TAG, "setTrueMirror 0x" + Integer.toHexString(result));
                    } finally {
                        updateMirrorSender(mTrueMirror);
                    }
                }
            }
        }

        // With no control threads at all, the requested mode is stored so that startMirror or a
        // later session can apply it.
        if (codecIds.isEmpty()) {
            L.e(TAG, "CtrlExecuteThread is null");
            mTrueMirror = trueMirror;
        }

    }

    /**
     * Reads the extended capture config from the display 0 control thread, or returns null when
     * there is none.
     */
    public Protocol.ReqConfigCaptureExtend getReqConfigCaptureExtend() {
        RvControlThread ctrlExecuteThread = (RvControlThread) mCtrlThreads.get(0);
        if (ctrlExecuteThread != null) {
            return ctrlExecuteThread.getReqConfigCaptureExtend();
        }
        return null;
    }

    void setReleasing(boolean releasing) {
        mReleasing.set(releasing);
    }

    /**
     * Legacy PXC links give null, as do missing control thread 0 and a missing extended config.
     */
    public Protocol.ViewAreaConfig getViewAreaConfig() {
        if (PxcManager.getInstance(AppContext.getApplication()).isLegacyPxcType()) {
            return null;
        }
        Protocol.ReqConfigCaptureExtend reqConfigCaptureExtend = getReqConfigCaptureExtend();
        if (reqConfigCaptureExtend != null) {
            return reqConfigCaptureExtend.getViewAreaConfig();
        }
        return null;
    }

    void setHasPendingFrame(boolean has) {
        mHasPendingFrame = has;
    }

    /**
     * Null for a display id that putDisplaySize never recorded.
     */
    public Point getDisplaySize(int displayId) {
        return (Point) mDisplaySizes.get(displayId);
    }

    public void putDisplaySize(int displayId, Point size) {
        mDisplaySizes.put(displayId, size);
    }

    /**
     * True when direct mirroring can be used, otherwise when a host exists and reports touch
     * enabled.
     */
    public boolean isProjectionActive(Context context) {
        if (MediaProjectService.getInstance().canUseDirectMirror()) {
            return true;
        }
        return mMirrorHost != null && mMirrorHost.isTouchEnabled();
    }

    /** The car's mirror is drawn through a Presentation (not the true mirror's capture, not the system mirror). */
    public boolean isPresentationEnabled() {
        return !isTrueMirror() && !BuildConfigBridge.getImpl().isVivo();
    }

    /** The legacy link's mirror listens (startOldRVListen's sockets are open). */
    public boolean isLegacyMirrorEnabled() {
        return mOldRvCtrlSocket != null && !mOldRvCtrlSocket.isClosed();
    }

    public boolean isPipEnabled() {
        return mPipeEnabled;
    }

    /**
     * Same as startListener with no socket timeout option.
     */
    public boolean startListenerDefault(boolean bindLocal) {
        return startListener(bindLocal, null);
    }

    public boolean isCarConnected() {
        return mCarConnection.isConnected();
    }

    /**
     * Opens the two main server sockets and their accept threads. It returns true on success and
     * false if anything throws; a socket opened before the failure stays open.
     */
    public synchronized boolean startListener(boolean bindLocal, SoTimeoutOption so) {
        L.cd(TAG, "startListener: " + bindLocal + ", soTimeout:" + so);
        try {
            mSocketClosed.set(false);
            // A socket is replaced only when it is null or closed, so a second call leaves open
            // listeners and their threads alone.
            if (mDataServerSocket == null || mDataServerSocket.isClosed()) {
                // With bindLocal set, the null address binds on all local interfaces; otherwise
                // the socket binds to InetAddress.getLocalHost(). The backlog is 1000 in both
                // cases.
                mDataServerSocket = new ServerSocket(10921, 1000, bindLocal ? null : InetAddress.getLocalHost());
                new CtrlServerThread(new NetServerSocket(mDataServerSocket, so)).start();
            }
            if (mCtrlServerSocket == null || mCtrlServerSocket.isClosed()) {
                mCtrlServerSocket = new ServerSocket(10920, 1000, bindLocal ? null : InetAddress.getLocalHost());
                new DataServerThread(new NetServerSocket(mCtrlServerSocket, so)).start();
            }
            return true;
        } catch (Throwable e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Returns -1 when either argument is null, otherwise the result of startImageReader for the
     * requested mode. True mirror is forced on first when the car fixes that mode, except on vivo
     * builds.
     */
    public synchronized int startMirror(RvControlThread ctrlExecuteThread, Protocol.ReqConfigCapture reqConfigCapture) {
        if (ctrlExecuteThread == null || reqConfigCapture == null) {
            L.e(TAG, "ctrlExecuteThread is " + ctrlExecuteThread + " reqConfigCapture is " + reqConfigCapture);
            return -1;
        }
        int displayId = reqConfigCapture.getDisplayId();
        L.d(TAG, "startMirror() displayId:" + displayId + ", productType:" + mCarConnection.getProductTypeAt(displayId));
        if (mCarConnection.isTrueMirrorMode() && !BuildConfigBridge.getImpl().isVivo()) {
            mTrueMirror = true;
        }
        return ctrlExecuteThread.startImageReader(mTrueMirror, reqConfigCapture);
    }

    /**
     * Legacy listeners on ports 10711 and 10710. They are always bound to
     * InetAddress.getLocalHost(), share mSocketClosed with the main listeners, and are reopened
     * only when null or closed.
     */
    public boolean startOldRVListen() {
        L.cd(TAG, "startOldRVStartListen: ");
        try {
            mSocketClosed.set(false);
            if (mOldRvCtrlSocket == null || mOldRvCtrlSocket.isClosed()) {
                mOldRvCtrlSocket = new ServerSocket(10711, 1000, InetAddress.getLocalHost());
                new CtrlServerThread(new NetServerSocket(mOldRvCtrlSocket, null)).start();
            }
            if (mOldRvDataSocket == null || mOldRvDataSocket.isClosed()) {
                mOldRvDataSocket = new ServerSocket(10710, 1000, InetAddress.getLocalHost());
                new DataServerThread(new NetServerSocket(mOldRvDataSocket, null)).start();
            }
            return true;
        } catch (Throwable e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Compares the car's huid with a fixed marker string; without client info the result is false.
     */
    public boolean isSdkTestDevice() {
        ECP_C2P_CLIENT_INFO clientInfo = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getClientInfo();
        if (clientInfo != null) {
            return "mideto_sdk_test_uuid".equals(clientInfo.getHuid());
        }
        return false;
    }

    /**
     * Stores the rotation and hands it to the host's onScreenOff.
     */
    public void setRotation(int rotation) {
        this.mRotation = rotation;
        if (mMirrorHost != null) {
            mMirrorHost.onScreenOff(mRotation);
        }
    }

    public boolean isTrueMirrorEnabled() {
        return mCarConnection.isTrueMirrorMode();
    }

    /**
     * Tears down in this order: connected flag, all data threads, the temp data thread, then every
     * control thread with its socket closed. Display 0's control entry stays in the map, as
     * removeCtrlThread keeps it.
     */
    public synchronized void stopAndCloseSocket() {
        L.ps(TAG, "stopAndCloseSocket");
        ParallelConnector.INSTANCE.resetConnectedFlag();
        quitAllDataThreads();
        quitTempDataThread();
        List<Integer> displayIds;
        synchronized (mCtrlThreads) {
            displayIds = new ArrayList<>(mCtrlThreads.keySet());
        }
        L.d(TAG, "mCtrlExecuteThreads size = " + mCtrlThreads.size());
        for (int i : displayIds) {
            quitCtrlThread(i, true);
        }
        mRotation = 0;
    }

    /**
     * Resets rotation and makes each display's ImageCacher skip its cover image. getEncodingThread
     * creates a cacher for any id that lacks one, so the loop never sees null.
     */
    public void stopAllCtrlThreads() {
        mRotation = 0;
        List<Integer> displayIds = new ArrayList<>(mCtrlThreads.keySet());
        for (int i : displayIds) {
            ImageCacher encodingThread = getEncodingThread(i);
            encodingThread.skipCoverImage();
        }
    }

    public boolean isPlaybackActive() {
        return mCarConnection.isPlaybackSession();
    }

    /**
     * True for LHU builds; otherwise it follows the projection state last given to
     * onProjectionStateChanged.
     */
    public boolean isLhuMode() {
        if (BuildConfigBridge.getImpl().isLHU()) {
            return true;
        }
        return mProjectionConnected.get();
    }

    public boolean isSplitScreen() {
        return mUseSplitScreen;
    }

    /**
     * With a connected car, split mirror is usable when true mirror is off and the car offers
     * screen mirroring. Without one, LHU builds always allow it, and other builds also need data
     * arriving on the current display.
     */
    public boolean canUseMirror() {
        if (isCarConnected()) {
            return !isTrueMirror() && mCarConnection.isScreenMirrorAvailable() && mCarConnection.isConnected();
        } else {
            if (BuildConfigBridge.getImpl().isLHU()) {
                return true;
            }
            return isCurrentDisplayDataReceiving() && !isTrueMirror() && mCarConnection.isScreenMirrorAvailable();
        }
    }

    public boolean isDualScreenCar() {
        return mCarConnection.isDualScreenSupported();
    }

    /**
     * With no host the empty string is looked up, which matches only if addForegroundPackage also
     * ran without a host.
     */
    boolean isForegroundInPackages() {
        String foregroundApp = "";
        if (mMirrorHost != null) {
            foregroundApp = mMirrorHost.getForegroundPackageName();
        }
        return mForegroundPackages.contains(foregroundApp);
    }

    /**
     * A permission request is on the way, so the mirror's permission page waits for it.
     */
    public boolean isRequestingPermission() {
        return PermissionRequestManager.getManager().isRequestState();
    }

    /**
     * The permissions that the mirror asked for were granted: the host starts mirroring.
     */
    public void setPermissionGranted(boolean granted) {
        if (granted && mMirrorHost != null) {
            mMirrorHost.startMirror();
        }
    }

    /**
     * While the phone's screen is mirrored to the car, a denied permission opens its settings page
     * directly (the car shows it) instead of asking on a dialog first.
     */
    public boolean shouldSkipSettingDialog() {
        return isTrueMirror();
    }

    /**
     * The car is about to pair the encrypted session: the host gets ready for it.
     */
    void prepareForPair() {
        if (mMirrorHost != null) {
            mMirrorHost.onPrepare();
        }
    }

    public boolean isTrueMirror() {
        return mTrueMirror;
    }

    public boolean isMirrorReady() {
        return mHasPendingFrame;
    }

    /**
     * Stores the state, mutes the host while connected and drops the capture region on disconnect.
     * It also notifies the system bar (except in pipe SDK builds) and tells the event input about
     * the change.
     */
    void onProjectionStateChanged(boolean connected) {
        mProjectionConnected.set(connected);
        if (mMirrorHost != null) {
            mMirrorHost.setMuted(connected);
        }

        if (!connected) {
            mCaptureRegion = null;
        }

        if (!BuildConfigBridge.getImpl().isPipeSdk()) {
            if (connected) {
                SystemNotifyManager.getInstance().onProjectionConnected();
            } else {
                SystemNotifyManager.getInstance().onProjectionDisconnected();
            }
        }
        mEventInput.onProjectionChanged();
    }

    /**
     * Resumes the host when the activity starts.
     */
    void onActivityStarted() {
        if (mMirrorHost != null) {
            mMirrorHost.onResume();
        }
    }

    /**
     * Resets the host's state when the activity stops.
     */
    void onActivityStopped() {
        if (mMirrorHost != null) {
            mMirrorHost.resetState();
        }
    }

    /**
     * Starts the host and, outside pipe SDK builds, posts the connected notification. Unlike
     * onProjectionStateChanged, it does not change mProjectionConnected.
     */
    void onProjectionConnected() {
        if (mMirrorHost != null) {
            mMirrorHost.onStart();
        }
        if (!BuildConfigBridge.getImpl().isPipeSdk()) {
            SystemNotifyManager.getInstance().onProjectionConnected();
        }
    }

    /**
     * Scales one bitmap to each control thread's capture size and encodes it through that
     * display's ImageCacher. A display with no positive capture size, or a null bitmap, is only
     * logged.
     */
    public void encodeAndSendBitmap(Bitmap bitmap, int mode, boolean processSkip, String type) {
        List<Integer> codecIds;
        synchronized (mCtrlThreads) {
            codecIds = new ArrayList<>(mCtrlThreads.keySet());
        }
        // Control threads are read again per key, as one may be removed after the snapshot.
        for (int codecId : codecIds) {
            RvControlThread ctrlExecuteThread = (RvControlThread) mCtrlThreads.get(codecId);
            if (ctrlExecuteThread != null) {
                //采集显示的尺寸
                int width = ctrlExecuteThread.getCaptureWidth();
                int height = ctrlExecuteThread.getCaptureHeight();
                if (bitmap != null && width > 0 && height > 0) {
                    // mode picks how fitBitmap fits the bitmap into width x height; the result may
                    // be the input bitmap itself.
                    Bitmap compressBmp = MediaBitmapCache.fitBitmap(bitmap, width, height, mode);
                    try {
                        ImageCacher encodeThread = getEncodingThread(codecId);
                        encodeThread.encodeFrame(compressBmp, null, compressBmp.getWidth(), compressBmp.getHeight(), 0,
                                compressBmp.getHeight(), HardCodecEncoder.getInstance(codecId).getColorIndex(), processSkip, codecId, type);
                    } finally {
                        // Only a scaled copy made here is released; the caller keeps ownership of
                        // the bitmap it passed in.
                        if (compressBmp != bitmap) {
                            MediaBitmapCache.markReleased(compressBmp);
                        }
                    }
                } else {
                    if (bitmap == null) {
                        L.e(TAG, "bitmap is null");
                    } else {
                        L.e(TAG, "image size =" + width + "*" + height);
                    }
                }
            }
        }
    }

    /**
     * Routes a car input event by its display id: 3 goes to dispatchOtherEvent, 1 to
     * dispatchTouchEvent and 0 to processInput. Any other id, or a missing event input or host, is
     * only logged.
     */
    void dispatchInputEvent(Protocol.ReqConfigCapture reqConfigCapture, Protocol.ReqScreenEvent event,
                            Point displaySize, int defaultButton, int displayId, int screenDir) {
        if (mEventInput != null && mMirrorHost != null) {

            if (displayId == 3) {
                mEventInput.dispatchOtherEvent(reqConfigCapture, event, displaySize, defaultButton);
            } else if (displayId == 1) {
                mEventInput.dispatchTouchEvent(reqConfigCapture, event, displaySize, defaultButton);
            } else if (displayId == 0) {
                // While the capture manager is not sending images, touch on display 0 is allowed
                // only when the host's screen is on or playing. In fixed true mirror mode
                // defaultButton becomes 2 as well.
                boolean enableTouch = true;
                if (!ScreenCaptureManager.getInstance().shouldSendImage()) {
                    enableTouch = mMirrorHost.isScreenOn() || mMirrorHost.isPlaying();
                    if (mCarConnection.isTrueMirrorMode()) defaultButton = 2;
                }
                mEventInput.processInput(reqConfigCapture, event, displaySize, defaultButton, enableTouch, screenDir);
            } else {
                L.e(TAG, "mEventInput is " + mEventInput + ",controlType is " + displayId);
            }
        } else {
            L.e(TAG, "mEventInput is " + mEventInput + ",mCurrentActivity is " + mMirrorHost);
        }

    }

    /**
     * Copies the keys first, because quitDataThread removes entries from the map.
     */
    public synchronized void quitAllDataThreads() {
        List<Integer> displayIds;
        synchronized (mDataThreads) {
            displayIds = new ArrayList<>(mDataThreads.keySet());
        }

        for (int i : displayIds) {
            quitDataThread(i);
        }
    }

    /**
     * Releases the MCU connection only if it reports connected.
     */
    public void quitMcuPxcThread() {
        if (mMcuConnection.isConnected()) {
            mMcuConnection.release();
            L.d(TAG, "quitMCUPXCThread");
        }
    }

    /**
     * Only logs; no temp data thread is held.
     */
    public synchronized void quitTempDataThread() {
        L.d(TAG, "quitTempDataThread mDataTempThread " + null);
    }

    /**
     * Frees each control thread's capture resources, then resets the session of MCU data threads.
     * Other data threads are only logged.
     */
    public void releaseImageReaders() {
        List<Integer> displayIds;
        synchronized (mCtrlThreads) {
            displayIds = new ArrayList<>(mCtrlThreads.keySet());
        }

        for (int i : displayIds) {
            RvControlThread ctrlExecuteThread = (RvControlThread) mCtrlThreads.get(i);
            if (ctrlExecuteThread != null) {
                ctrlExecuteThread.releaseResources();
            }
        }

        List<Integer> dataThreadIds;
        synchronized (mDataThreads) {
            dataThreadIds = new ArrayList<>(mDataThreads.keySet());
        }
        L.d(TAG, "releaseImageReader: " + dataThreadIds);
        for (int i : dataThreadIds) {
            ServerDataExecuteThread dataExecuteThread = (ServerDataExecuteThread) mDataThreads.get(i);
            if (dataExecuteThread instanceof McuRvDataThread) {
                ((McuRvDataThread) dataExecuteThread).resetSession();
            } else {
                L.d(TAG, "thread: " + dataExecuteThread);
            }
        }
    }

    /**
     * Closes the legacy listeners on a pool thread and clears their fields. The shared stop flag
     * is set only when both main server sockets are already null, so running main accept loops
     * keep going.
     */
    public void releaseOldRVListen() {
        L.d(TAG, "releaseOldRVListen");
        if (mDataServerSocket == null && mCtrlServerSocket == null) {
            mSocketClosed.set(true);
        }
        ThreadUtils.getInstance().executeOnPool(() -> {
            if (mOldRvCtrlSocket != null) {
                try {
                    mOldRvCtrlSocket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mOldRvCtrlSocket = null;
            }
            if (mOldRvDataSocket != null) {
                try {
                    mOldRvDataSocket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mOldRvDataSocket = null;
            }
        });
    }

    /**
     * Any thread already held for the id is stopped without closing its socket before the new one
     * takes the slot. For id 0 the old entry is still present until put overwrites it.
     */
    public void addCtrlThread(int displayId, RvControlThread ctrlExecuteThread) {
        quitCtrlThread(displayId, false);

        synchronized (mCtrlThreads) {
            mCtrlThreads.put(displayId, ctrlExecuteThread);
        }
        L.d(TAG, "add new control thread,displayId:" + displayId + ",cnt:" + mCtrlThreads.size());
    }

    /**
     * Sets the shared stop flag first, so the accept loops stop looping. The main server sockets
     * are then closed on a pool thread, followed by stopAndCloseSocket.
     */
    public void releaseSocket() {
        L.d(TAG, "releaseSocket()");
        mSocketClosed.set(true);
        ThreadUtils.getInstance().executeOnPool(() -> {
            if (mDataServerSocket != null) {
                try {
                    mDataServerSocket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mDataServerSocket = null;
            }
            if (mCtrlServerSocket != null) {
                try {
                    mCtrlServerSocket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mCtrlServerSocket = null;
            }
            stopAndCloseSocket();
        });
        // Runs on the calling thread, possibly before the pool task; getImageReaderThread builds a
        // new thread when one is needed again.
        if (mImageReaderThread != null) {
            mImageReaderThread.quit();
            mImageReaderThread = null;
        }
    }

    /**
     * Needs a connected car with client info, a ready session and no playback session. Both paths
     * that return true also need isSupportedDevice.
     */
    public boolean canUseDirectMirror() {
        if (BuildConfigBridge.getImpl().isVivo() && isSupportedDevice()) {
            return true;
        }
        if (!mCarConnection.isConnected()
                || mCarConnection.getClientInfo() == null
                || mCarConnection.isPlaybackSession()
                || !mCarConnection.isSessionReady())
            return false;
        if (isSupportedDevice())
            return true;
        return false;
    }

    /**
     * Only ids above 0 lose their control thread, display size and encoder. Display 0 and negative
     * ids keep everything, so the main display's state survives a disconnect.
     */
    public void removeCtrlThread(int displayId) {
        if (displayId > 0) {
            synchronized (mCtrlThreads) {
                mCtrlThreads.remove(displayId);
            }
            mDisplaySizes.remove(displayId);
            mEncodingThreads.remove(displayId);
            L.ps(TAG, "removeCtrlThread " + displayId);
        } else {
            L.d(TAG, "keep thread " + displayId);
        }
    }

    public boolean isMirroring() {
        return isProjectionStarted();
    }

    /**
     * True with direct mirroring, otherwise only while a MediaProjection is held.
     */
    public boolean isProjectionStarted() {
        if (MediaProjectService.getInstance().canUseDirectMirror())
            return true;
        return MediaProjectImageListener.getMediaProjection() != null;
    }

    /**
     * Drops the entry without stopping the thread; quitDataThread does both.
     */
    public void removeDataThread(int displayId) {
        synchronized (mDataThreads) {
            mDataThreads.remove(displayId);
        }
    }

    /**
     * Clears every cacher while holding the encoder map's lock, so getEncodingThread cannot add
     * one during the sweep.
     */
    public void clearEncodingData(String reason) {
        synchronized (mEncodingThreads) {
            long now = System.currentTimeMillis();
            Set keySet = mEncodingThreads.keySet();
            for (Object key : keySet) {
                ImageCacher cacher = (ImageCacher) mEncodingThreads.get(key);
                if (cacher != null) {
                    cacher.clear();
                }
            }
            L.d(TAG, "clearEncodingData() from:" + reason + ", cost:" + (System.currentTimeMillis() - now));
        }
    }

    public synchronized void resetTrueMirror() {
        mTrueMirror = false;
    }

    /**
     * Records the host's current foreground package once. With no host the empty string is
     * recorded.
     */
    void addForegroundPackage() {
        String foregroundApp = "";
        if (mMirrorHost != null) {
            foregroundApp = mMirrorHost.getForegroundPackageName();
        }
        if (!mForegroundPackages.contains(foregroundApp)) {
            mForegroundPackages.add(foregroundApp);
        }
    }

    /**
     * Injects a touch from the rear-view link; any exception from mapping or injection is logged
     * and the touch is dropped.
     */
    public void dispatchTouchEventForRV(int deviceWidth, int deviceHeight, int x, int y, int action, int displayId, int slot) {
        L.d(TAG, "dispatchTouchEventForRV: " + "action:" + action + " x:" + x + " y:" + y);
        try {
            int minDisplayId = getMinDisplayId();
            // A size of 0 in either axis means the car did not send one, so the control thread's
            // capture size is used. If that is also 0, the touch is injected unmapped.
            if (deviceWidth == 0 || deviceHeight == 0) {
                deviceWidth = getCtrlDisplayWidth(minDisplayId);
                deviceHeight = getCtrlDisplayHeight(minDisplayId);
            }

            // Coordinates are mapped only when a size is known and data is arriving on the
            // display. For example, 0x0 with no control thread gives 0x0 after the fallback, so x
            // and y are injected as they are.
            if (deviceWidth != 0 && deviceHeight != 0 && isCurrentDisplayDataReceiving()) {
                processRvTouchEvent(InputDevice.SOURCE_TOUCHSCREEN, action, displayId, SystemClock.uptimeMillis(),
                        deviceWidth, deviceHeight, x, y, 1.0f, slot);
            } else {
                mEventInput.injectTouch(InputDevice.SOURCE_TOUCHSCREEN, action, displayId,
                        SystemClock.uptimeMillis(), x, y, 1.0f, minDisplayId);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Sends the car the mirror mode as request mode 1, 2 or 3. Nothing is sent without a host,
     * without a connected car, or while the host needs audio.
     */
    public void updateMirrorSender(boolean trueMirror) {
        if (mMirrorHost != null) {
            final Application application = AppContext.getApplication();
            CarConnection carConnector = PxcManager.getInstance(application).getCarConnector();
            if (carConnector.isConnected() && !mMirrorHost.needsAudio()) {
                AppBackgroundRequest request;
                // Locked phone: a screen overlay request gives 1 for true mirror, 3 while split
                // mirroring with a capture region, and 2 otherwise.
                if (mMirrorHost.isLocked()) {
                    request = new ScreenOverlayRequest(application, isProjectionActive(application),
                            mAoaHidEnabled, mCaptureRegion);
                    if (trueMirror) {
                        request.setMode(1);
                    } else if (SplitMirrorManager.getInstance().isMirroring() && mCaptureRegion != null) {
                        request.setMode(3);
                    } else {
                        request.setMode(2);
                    }
                } else {
                    request = new AppBackgroundRequest(application, isProjectionActive(application),
                            mAoaHidEnabled, mCaptureRegion);
                    // Unlocked phone: mode 1 needs portrait (rotation 0 or 4). For example,
                    // rotation 1 with trueMirror set skips both portrait branches and gives 3 or
                    // 2.
                    boolean isPortrait = mRotation == 0 || mRotation == 4;
                    if (trueMirror && !ScreenCaptureManager.getInstance().shouldSendImage() && isPortrait) {
                        request.setMode(1);
                    } else if (carConnector.isTrueMirrorMode() && isPortrait) {
                        if (BuildConfigBridge.getImpl().isVivo()) {
                            request.setMode(2);
                        } else {
                            request.setMode(1);
                        }
                    } else if (SplitMirrorManager.getInstance().isMirroring() && mCaptureRegion != null) {
                        // Split mirroring builds a fresh request that also carries the split
                        // display's orientation.
                        request = new AppBackgroundRequest(application, isProjectionActive(application),
                                mAoaHidEnabled, mCaptureRegion, SplitMirrorManager.getInstance().getDisplayOrientation());
                        request.setMode(3);
                    } else {
                        request.setMode(2);
                    }
                }
                carConnector.sendCommand(request);
            }
        }
    }

    /**
     * Resends the current mode; used after the capture region changes.
     */
    public void refreshMirror() {
        updateMirrorSender(isTrueMirror());
    }

    /**
     * Sends orientation -1, with no capture region.
     */
    public void sendStateToCar(boolean trueMirror, boolean foregroundAction) {
        sendCurrentStateToCarBySelf(trueMirror, foregroundAction, -1);
    }

    /**
     * Computes a status code from rotation, host, connection and lock state. For example, rotation
     * 3 gives 2 before anything else is checked, and a host that is playing gives 0. Without a
     * host the result is -1.
     */
    public int getMirrorState() {
        int rotation = getRotation();
        if (rotation > 2) {
            return 2;
        }
        if (mMirrorHost != null) {
            if (mMirrorHost.isPlaying()) {
                return 0;
            }
            ECP_C2P_CLIENT_INFO clientInfo = mCarConnection.getClientInfo();

            // On a phone link with no client info or transport type 0: channel 0 gives 1, an
            // active projection gives 3, an unlocked phone gives -1, and a locked phone that is
            // not full screen gives 0.
            if (mConnectionStatus.isConnected() && (clientInfo == null || clientInfo.getTransportType() == 0)) {
                if (mConnectionStatus.getChannelId() == 0) {
                    return 1;
                }

                if (isProjectionActive(AppContext.getApplication())) {
                    return 3;
                }

                if (!mMirrorHost.isLocked()) {
                    return -1;
                }

                if (!mMirrorHost.isFullScreen()) {
                    return 0;
                }
            } else {
                // On other links, an active projection over an accessibility transport gives 3. An
                // unlocked phone gives 0 only while images are sent, otherwise -1.
                if (isAccessibilityTransport(clientInfo) && isProjectionActive(AppContext.getApplication())) {
                    return 3;
                }
                //锁屏情况下的状态切换
                if (!mMirrorHost.isLocked()) {
                    if (ScreenCaptureManager.getInstance().shouldSendImage()) {
                        return 0;
                    }
                    return -1;
                }

                if (!mMirrorHost.isFullScreen()) {
                    return 0;
                }
            }

            return -1;
        }
        return -1;
    }

    /**
     * Sends the state with no capture region: a screen overlay request for a foreground action,
     * otherwise a background request. Mode is 1 for true mirror and 2 otherwise.
     */
    public void sendCurrentStateToCarBySelf(boolean trueMirror, boolean foregroundAction, int orientation) {
        final Application application = AppContext.getApplication();
        AppBackgroundRequest request;
        if (foregroundAction) {
            request = new ScreenOverlayRequest(application, isProjectionActive(application), mAoaHidEnabled, null, orientation);
        } else {
            request = new AppBackgroundRequest(application, isProjectionActive(application), mAoaHidEnabled, null, orientation);
        }
        request.setMode(trueMirror ? 1 : 2);
        mCarConnection.sendCommand(request);

        L.d(TAG, "sendCurrentStateToCarBySelf trueMirror = " + trueMirror + ", foregroundState = " + foregroundAction + ", forceOrientation =" + orientation);
    }

    /**
     * Null when no control thread is registered for the id.
     */
    public RvControlThread getCtrlThread(int displayId) {
        return (RvControlThread) mCtrlThreads.get(displayId);
    }

    public void onDispatchTouchEvent(MotionEvent ev) {
    }

    public int getRotation() {
        return mRotation;
    }

    /**
     * Passes the activity's cutout, status bar and navigation bar heights and its full-screen
     * state to the event input; a null activity is ignored.
     */
    public void updateScreenCutout(Activity activity) {
        if (activity != null) {
            mEventInput.updateScreenInsets(ScreenUtils.getCutoutHeight(activity), ScreenUtils.getStatusHeight(activity), ScreenUtils.getNavigationBarHeight(activity), ScreenUtils.isFullScreen(activity));
        }
    }

    /**
     * The running value starts at Integer.MAX_VALUE, and only a non-null entry keyed 0 lowers it.
     * With no such entry the sentinel maps back to 0, so callers get 0 in both cases.
     */
    public int getMinDisplayId() {
        int displayId = 0x7FFFFFFF;
        synchronized (mCtrlThreads) {
            Set<Integer> strings = mCtrlThreads.keySet();
            for (Integer id : strings) {
                RvControlThread ctrlExecuteThread = (RvControlThread) mCtrlThreads.get(id);
                if (ctrlExecuteThread != null) {
                    if (id == 0 && id < displayId) {
                        displayId = id;
                    }
                }
            }
        }
        return displayId == 0x7FFFFFFF ? 0 : displayId;
    }

    /**
     * The flag is carried in every request that updateMirrorSender and sendCurrentStateToCarBySelf
     * build.
     */
    public void setEnableAOAHid(boolean enableAOAHid) {
        this.mAoaHidEnabled = enableAOAHid;
        L.cd(TAG, "setEnableAOAHid:" + enableAOAHid);
    }

    public EncodeQuality getEncodeQuality() {
        return mEncodeQuality;
    }

    /**
     * Encodes the cover with fit mode 0, frame skipping allowed and type "cover"; a null bitmap is
     * ignored.
     */
    public void sendCoverBitmap(Bitmap coverBmp) {
        if (coverBmp != null) {
            encodeAndSendBitmap(coverBmp, 0, true, "cover");
        }
    }

    /**
     * Creates the cacher on first use under the map's lock, so each id gets exactly one.
     */
    public ImageCacher getEncodingThread(int orientation) {
        synchronized (mEncodingThreads) {
            if (!mEncodingThreads.containsKey(orientation)) {
                mEncodingThreads.put(orientation, new ImageCacher(this, orientation));
            }
        }
        return (ImageCacher) mEncodingThreads.get(orientation);
    }

    public void setMirrorHost(MirrorController host) {
        this.mMirrorHost = host;
    }

    /**
     * Builds a new HandlerThread when there is none or it has no Looper. It then waits up to 5 x
     * 100 ms for the Looper and returns the thread even if the Looper is still missing.
     */
    public HandlerThread getImageReaderThread() {
        if (mImageReaderThread == null || mImageReaderThread.getLooper() == null) {
            mImageReaderThread = new HandlerThread("ImageReaderHandler");
            mImageReaderThread.setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
            mImageReaderThread.start();
            int i = 5;
            while (mImageReaderThread.getLooper() == null && i > 0) {
                try {
                    Thread.sleep(100);
                    i--;
                    L.d(TAG, "waiting for looper");
                } catch (InterruptedException e) {
                    L.e(TAG, e);
                }
            }
        }
        return mImageReaderThread;
    }

    /**
     * Builds the capture region from the first point and rect, nesting the second pair only when
     * both are present. If the first pair is missing, the region is cleared. For example, point1
     * (0,0) with an 800x480 rect and no second pair gives OverlayPosition(0, 0, 800, 480, null);
     * the car is then told again.
     */
    public void updateCaptureRegion(Point point1, Rect rect1, Point point2, Rect rect2) {
        if (point1 != null && rect1 != null) {
            AppBackgroundRequest.OverlayPosition rect = null;
            if (point2 != null && rect2 != null) {
                rect = new AppBackgroundRequest.OverlayPosition(point2.x, point2.y, rect2.width(), rect2.height());
            }
            mCaptureRegion = new AppBackgroundRequest.OverlayPosition(point1.x, point1.y, rect1.width(), rect1.height(), rect);
        } else {
            mCaptureRegion = null;
        }
        refreshMirror();
    }

    /**
     * Accept loop for control connections. Each accepted socket either goes to the existing
     * control thread or starts a new RvControlThread after a valid first command.
     */
    class CtrlServerThread extends Thread {

        ConnectionSession acceptor;

        CtrlServerThread(ConnectionSession acceptor) {
            super("MediaServerCtrlThread");
            this.acceptor = acceptor;
            L.d(TAG, "ServerCtrlThread: Constructor ");
            setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
        }

        @Override
        public void run() {
            L.d(TAG, "ServerCtrlThread: run " + mSocketClosed.get());
            while (!mSocketClosed.get()) {
                if (acceptor == null || acceptor.isActive()) {
                    L.d(TAG, "mServerSocket is null or closed");
                    continue;
                }
                try {
                    BaseSocket socket = acceptor.getSession();
                    // In listening mode the accepted socket is wrapped for encryption before it is
                    // used.
                    if (PxcManager.getInstance(AppContext.getApplication()).isListening()) {
                        socket = socket.enableEncryption(true);
                    }
                    L.cd(TAG, "mServerCtrlSocket ******************************* accept ctrl:" + socket);
                    if (socket != null) {
                        RvControlThread ctrlExecuteThread = null;
                        int ctrlExecuteSize = mCtrlThreads.size();
                        // Takes the first key the HashMap iterator returns, not necessarily the
                        // lowest display id.
                        if (ctrlExecuteSize > 0) {
                            synchronized (mCtrlThreads) {
                                Iterator iterator = mCtrlThreads.keySet().iterator();

                                if (iterator.hasNext()) {
                                    Integer displayId = (Integer) iterator.next();
                                    ctrlExecuteThread = (RvControlThread) mCtrlThreads.get(displayId);
                                }
                            }
                        }
                        if (ctrlExecuteThread != null) {
                            L.d(TAG, "ctrlExecuteThread:" + ctrlExecuteThread.getId());
                            int waitReleaseCount = 0;
                            // Waits up to 5 x 100 ms while the existing thread is finishing, so a
                            // new session is not mixed with one still shutting down.
                            while (ctrlExecuteThread.finishing.get() && waitReleaseCount < 5) {
                                try {
                                    Thread.sleep(100);
                                    L.d(TAG, "wait ctrlExecuteThread release sleep 100ms waitReleaseCount:" + waitReleaseCount);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                waitReleaseCount++;
                            }
                        }
                        socket.setNoDelay(true);
                        socket.setKeepAlive(true);
                        // The socket is closed only if a thread exists, the car is not connected
                        // or the socket fails its filters, and the thread also refuses the
                        // transfer. In every other case a new control thread is created.
                        if (ctrlExecuteThread != null &&
                                (!mCarConnection.isConnected() ||
                                        !mCarConnection.passFilters(socket)) &&
                                !ctrlExecuteThread.transferSocket(socket)) {
                            L.e(TAG, "skip connect");
                            socket.close();
                        } else {
                            // The new thread runs only after a valid first command; otherwise the
                            // socket is closed. It is not added to mCtrlThreads here.
                            ctrlExecuteThread = new RvControlThread(socket);
                            if (ctrlExecuteThread.receiveFirstCmd()) {
                                ctrlExecuteThread.start();
                                L.d(TAG, "start new control thread:" + ctrlExecuteThread.getId() + ",cnt:" + mCtrlThreads.size());
                            } else {
                                L.e(TAG, "invalid control connect");
                                socket.close();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any error ends the loop for good; a new listener thread starts only when
                    // startListener reopens a closed socket.
                    L.e(TAG, e);
                    break;
                }
            }
            L.d(TAG, "quit while loop!");

        }

    }

    /**
     * Accept loop for data connections. A valid socket replaces the data thread of its display and
     * records the connected device.
     */
    class DataServerThread extends Thread {

        ConnectionSession acceptor;

        DataServerThread(ConnectionSession acceptor) {
            super("ServerDataThread");
            this.acceptor = acceptor;
            setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
        }

        @Override
        public void run() {
            L.d(TAG, "ServerDataThread: run： " + mSocketClosed.get());
            while (!mSocketClosed.get()) {
                if (acceptor == null || acceptor.isActive()) {
                    break;
                }
                try {
                    BaseSocket socket = acceptor.getSession();
                    L.cd(TAG, "mDataExecuteThread ******************************* accept data:" + socket);
                    if (socket != null) {
                        socket.setNoDelay(true);
                        socket.setKeepAlive(true);
                        ServerDataExecuteThread dataExecuteThread = null;
                        int dataExecuteSize = mDataThreads.size();
                        if (dataExecuteSize > 0) {
                            synchronized (mDataThreads) {
                                Iterator iterator = mDataThreads.keySet().iterator();
                                if (iterator.hasNext()) {
                                    Integer displayId = (Integer) iterator.next();
                                    dataExecuteThread = (ServerDataExecuteThread) mDataThreads.get(displayId);
                                }
                            }
                        }

                        // A socket that passes the car's or the MCU link's filters always gets a
                        // new thread. The MCU link takes precedence when choosing the thread type.
                        boolean isPXCForCarConnecting = mCarConnection.isConnected() && mCarConnection.passFilters(socket);
                        boolean isPXCForMCULiteConnecting = mMcuConnection.isConnected() && mMcuConnection.passFilters(socket);
                        L.d(TAG, "isPXCForCarConnecting: " + isPXCForCarConnecting +
                                ", isPXCForMCULiteConnecting: " + isPXCForMCULiteConnecting);
                        // With no data thread yet every socket is tried. Otherwise one is tried
                        // when the existing thread's sendCommand returns true or a link's filters
                        // accept it.
                        if (dataExecuteThread == null || dataExecuteThread.sendCommand(socket) || isPXCForCarConnecting || isPXCForMCULiteConnecting) {
                            if (isPXCForMCULiteConnecting) {
                                dataExecuteThread = new McuRvDataThread(socket);
                            } else {
                                dataExecuteThread = new ServerDataExecuteThread(socket);
                            }
                            // The display id is only known after the first command, so a socket
                            // without a valid one is closed.
                            if (!dataExecuteThread.receiveFirstCmd()) {
                                L.e(TAG, "invalid data connect");
                                socket.close();
                            } else {
                                //首先关闭之前的Socket
                                quitDataThread(dataExecuteThread.getDisplayId());
                                // The earlier thread for this display has been quit and removed by
                                // now, so the new one takes its map slot.
                                dataExecuteThread.setPriority(Thread.MAX_PRIORITY);
                                dataExecuteThread.start();
                                synchronized (mDataThreads) {
                                    mDataThreads.put(dataExecuteThread.getDisplayId(), dataExecuteThread);
                                }
                                L.d(TAG, "start new data thread:" + dataExecuteThread.getId() + ",cnt:" + mDataThreads.size());

                                // Records the car's huid and IP only after the thread has started
                                // and is registered.
                                saveConnectedDeviceInfo(socket);
                            }
                        } else {
                            L.e(TAG, "skip connect");
                            socket.close();
                        }
                    }
                } catch (Throwable e) {
                    // Any error ends this accept loop; the listener is rebuilt only when its
                    // socket is reopened.
                    L.e(TAG, e);
                    break;
                }
            }

        }
    }
}
