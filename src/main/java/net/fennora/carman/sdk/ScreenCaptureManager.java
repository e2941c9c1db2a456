/*
 * Process-wide singleton that, when the bridge does not report an SDK build, creates an
 * ImageReader sized to the CarInfo virtual display. It sends that reader's Surface and size to
 * every registered IDataCallback, and it also pushes audio bytes to callbacks through shared
 * memory. The callbacks map, keyed by client name, is the state all paths share. setCarInfo must
 * come before startCapture, or the start only logs. Because stopCapture clears the CarInfo, it
 * must be set again before the next start. Frames arrive on a background handler thread and are
 * checked, logged and closed without being forwarded. release frees the audio buffers and forgets
 * all callbacks.
 */
package net.fennora.carman.sdk;

import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.OsConstants;
import android.text.TextUtils;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.utils.L;

public class ScreenCaptureManager implements ImageReader.OnImageAvailableListener {

    private CarInfo carInfo;
    private ImageReader imageReader;
    private MemoryFile memoryFile;
    private SharedMemory sharedMemory;
    private ParcelFileDescriptor memoryFileDescriptor;
    private Surface surface;
    private Handler handler;
    private static ScreenCaptureManager instance;
    private boolean capturing;
    private final Map callbacks;
    private String clientName;

    /**
     * True when the bridge reports a non-SDK build. Capture paths return early when this is false,
     * but registration and audio dispatch do not check it.
     */
    private boolean isOnDevice() {
        return !BuildConfigBridge.getImpl().isSdk();
    }

    /**
     * Starts the "screenshot" thread on first use, with 10 passed as its thread priority. It is
     * only called from the synchronized startCapture.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            final HandlerThread handlerThread = new HandlerThread("screenshot", 10);
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }
        return this.handler;
    }

    public static ScreenCaptureManager getInstance() {
        if (ScreenCaptureManager.instance == null) {
            synchronized (ScreenCaptureManager.class) {
                if (ScreenCaptureManager.instance == null) {
                    ScreenCaptureManager.instance = new ScreenCaptureManager();
                }
            }
        }
        return ScreenCaptureManager.instance;
    }

    private ScreenCaptureManager() {
        this.callbacks = new HashMap<>();
    }

    /**
     * True only when clientName is non-empty and that client's callback reports its presentation
     * as shown. A dead client is removed from the map, and any other RemoteException is printed
     * and gives false.
     */
    private boolean isPresentationShowing() {
        if (TextUtils.isEmpty(this.clientName)) {
            return false;
        }
        try {
            final IDataCallback dataCallback = (IDataCallback) this.callbacks.get(this.clientName);
            if (dataCallback != null) {
                return dataCallback.isPresentationShow();
            }
        } catch (RemoteException obj) {
            obj.printStackTrace();
            if (obj instanceof DeadObjectException) {
                L.i("ECSDKService", "client:" + this.clientName + " is died");
                this.callbacks.remove(this.clientName);
            }
        }
        return false;
    }

    public Surface getSurface() {
        return this.surface;
    }

    private void sendCaptureConfigToAll() {
        if (!isOnDevice()) {
            return;
        }
        if (this.carInfo == null) {
            L.e("ECSDKService", "mCarInfo is null");
            return;
        }
        // A RemoteException from one client is printed, and later clients still get this config.
        for (Object callback : this.callbacks.values()) {
            try {
                if (callback != null) {
                    ((IDataCallback) callback).sendCaptureConfig(this.carInfo.getVirtualWidth(), this.carInfo.getVirtualHeight(), this.surface);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at most once per stop: while a reader exists it only logs, so a new CarInfo takes
     * effect only after stopCapture. If no virtual size is set, both dimensions are 0, which
     * ImageReader.newInstance rejects with an exception.
     */
    public synchronized void startCapture() {
        if (!isOnDevice()) {
            return;
        }
        if (this.carInfo == null) {
            L.e("ECSDKService", "mCarInfo is null");
            return;
        }
        if (this.imageReader != null) {
            L.i("ECSDKService", "third app ImageReader is created:" + this.imageReader);
            return;
        }
        L.d("ECSDKService", "create third app ImageReader:" + this.carInfo);
        // Format 1 is PixelFormat.RGBA_8888, and at most 2 images can be held at once.
        this.imageReader = ImageReader.newInstance(this.carInfo.getVirtualWidth(), this.carInfo.getVirtualHeight(), 1, 2);
        // Frame callbacks run on the screenshot thread, not on the caller's thread.
        this.imageReader.setOnImageAvailableListener((ImageReader.OnImageAvailableListener) this, this.getHandler());
        this.surface = this.imageReader.getSurface();
        this.capturing = true;
        this.sendCaptureConfigToAll();
    }

    public boolean isRunning() {
        return this.capturing;
    }

    public interface CaptureListener {
    }

    /**
     * Always returns null.
     */
    public CaptureListener getListener() {
        return null;
    }

    /**
     * Synchronized with startCapture and stopCapture, so the reader cannot be closed while a frame
     * is handled. The image is closed in finally on every path; without that, the reader's 2-image
     * limit would make acquireNextImage throw.
     */
    @Override
    public synchronized void onImageAvailable(final ImageReader imageReader) {
        Image image = null;
        try {
            image = imageReader.acquireNextImage();
            if (this.shouldSendImage()) {
                L.v("ECSDKService", "width:" + image.getWidth() + ",height:" + image.getHeight());
                final Image.Plane[] planes = image.getPlanes();
                // The plane values are read but not kept.
                planes[0].getBuffer();
                planes[0].getPixelStride();
                planes[0].getRowStride();
                // No capture listener is attached, so the frame is dropped
                L.w("ECSDKService", "listener is null");
            } else {
                L.d("ECSDKService", "skip current image");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    /**
     * Off-device this does nothing. It leaves the callbacks and audio memory in place and does not
     * tell clients the Surface is gone.
     */
    public synchronized void stopCapture() {
        if (!isOnDevice()) {
            return;
        }
        try {
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
        } catch (Exception ex) {
            L.e("ECSDKService", ex);
        }
        this.surface = null;
        this.capturing = false;
        this.carInfo = null;
    }

    /**
     * Not gated on isOnDevice. On API 27 (O_MR1) and later it uses SharedMemory, which first
     * appears there; earlier versions use MemoryFile.
     */
    public void dispatchAudioData(final byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // Clients that are null or do not want audio are skipped. A dead client is removed and
        // the remaining clients still receive the data.
        final Iterator iterator = this.callbacks.values().iterator();
        while (iterator.hasNext()) {
            final Object callback = iterator.next();
            try {
                if (callback == null || !((IDataCallback) callback).isReceiveAudioData()) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    this.sendAudioBySharedMemory((IDataCallback) callback, bytes);
                } else {
                    this.sendAudioByMemoryFile((IDataCallback) callback, bytes);
                }
            } catch (RemoteException obj) {
                obj.printStackTrace();
                if (obj instanceof DeadObjectException) {
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the HashMap.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The MemoryFile is created once, sized to the first buffer. A later, longer buffer makes
     * writeBytes throw, which is printed, and nothing is sent.
     */
    private void sendAudioByMemoryFile(final IDataCallback dataCallback, final byte[] bytes) {
        try {
            if (this.memoryFile == null) {
                L.i("ECSDKService", "mMemoryFile is null, create new object");
                this.memoryFile = new MemoryFile("EC_SDK_AUDIO_DATA", bytes.length);
                // getFileDescriptor is not public on MemoryFile, so it is called by reflection.
                // The dup is kept and the same descriptor is sent to every client together with
                // the byte count.
                final FileDescriptor fileDescriptor = (FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor").invoke(this.memoryFile);
                L.i("ECSDKService", "fd:" + fileDescriptor);
                this.memoryFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
            } else {
                L.i("ECSDKService", "mMemoryFile is not null");
            }
            this.memoryFile.writeBytes(bytes, 0, 0, bytes.length);
            if (this.memoryFileDescriptor == null) {
                L.w("ECSDKService", "dup is null");
                return;
            }
            dataCallback.sendMemoryFile(this.memoryFileDescriptor, bytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The region is also sized by the first array. Each call maps it again and writes from offset
     * 0, and an array longer than the region throws, is printed, and is not sent.
     */
    private void sendAudioBySharedMemory(final IDataCallback dataCallback, final byte[] array) {
        try {
            if (this.sharedMemory == null) {
                (this.sharedMemory = SharedMemory.create("EC_SDK_AUDIO_DATA", array.length)).setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            }
            this.sharedMemory.mapReadWrite().put(array);
            dataCallback.sendSharedMemory(this.sharedMemory);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both conditions must hold. Off-device, this returns false without asking any client.
     */
    public boolean shouldSendImage() {
        return this.isOnDevice() && this.isPresentationShowing();
    }

    /**
     * Only logs the status; no state changes.
     */
    public void handleAppStatus(final String s, final boolean b) {
        L.i("ECSDKService", "setAppStatus:" + s + ", foreground is:" + b);
    }

    /**
     * An existing entry under the same name is replaced. A null callback is stored but skipped by
     * both broadcast loops.
     */
    public void registerCallback(final String s, final IDataCallback dataCallback) {
        this.callbacks.put(s, dataCallback);
    }

    public void handlePresentationStatus(final String s, final boolean b) {
        L.i("ECSDKService", "setPresentationStatus:" + s + ", show is:" + b);
    }

    /**
     * Does not stop capture. The next audio dispatch creates fresh buffers, sized to that call's
     * data.
     */
    public void release() {
        if (this.memoryFile != null) {
            this.memoryFile.close();
            this.memoryFile = null;
        }
        if (this.memoryFileDescriptor != null) {
            try {
                this.memoryFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.memoryFileDescriptor = null;
        }
        if (this.sharedMemory != null) {
            this.sharedMemory.close();
            this.sharedMemory = null;
        }
        this.callbacks.clear();
    }

    public CarInfo getCarInfo() {
        return this.carInfo;
    }

    /**
     * Returns the live map, so changes through it affect broadcasts.
     */
    public Map getCallbacks() {
        return this.callbacks;
    }

    public String getClientName() {
        return this.clientName;
    }

    public void setCarInfo(final CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Chooses which callback isPresentationShowing asks, and therefore whether frames count as
     * sendable.
     */
    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }
}
