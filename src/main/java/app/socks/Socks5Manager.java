/*
 * Keeps one process-wide controller that starts and stops a SOCKS proxy running in SocksService,
 * reached over AIDL through a bound ServiceConnection. startWithClientInfo derives optional
 * credentials from the client info. It then either calls start on an already connected service or
 * binds first, in which case onServiceConnected starts it with the stored credentials.
 * stopSocksServer stops the remote server, marks the state disconnected and unbinds. A main-thread
 * Handler receives delayed status messages, and a cached flag records net-share support, persisted
 * through SpUtil under the TAG key.
 */
package app.socks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ecsocksserver.SocksService;
import net.fennora.carman.sdk.ISocksInterface;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.carman.utils.SpUtil;

public class Socks5Manager {
    private static final String TAG = "Socks5Manager";
    /**
     * Set true when the service connects and false on disconnect, binding death or
     * setDisconnected; isConnected reads it from any thread.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    private static Socks5Manager instance;
    private Socks5Manager() {}
    private ISocksInterface socksService;
    private ServiceConnection serviceConnection;
    private String authUser;
    private String authPassword;
    private Boolean netShareSupported;
    /**
     * Only reset in startSocksServer and printed by the handler.
     */
    private boolean isSocketConnecting = false;

    /**
     * Bound to the main looper, so messages from scheduleStatus and sendClearMessage are handled
     * on the UI thread; handling only logs the what code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            L.d(TAG, "handleMessage() what:" + msg.what + ", isSocketConnecting:" + isSocketConnecting);
        }
    };

    public interface Callback2 {
    }

    /**
     * Binds only when no connection object exists, so repeated calls while a bind is pending
     * create no second binding; BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void bindSocksService() {
        Context context = AppContext.getApplication();
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onBindingDied(ComponentName name) {
                    L.e(TAG, "onBindingDied() name:" + name);
                    // Clearing socksService makes the next startSocksServer go through
                    // bindSocksService instead of calling a dead binder.
                    connected.set(false);
                    socksService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    L.d(TAG, "onServiceConnected() name:" + name + ", service:" + service);
                    connected.set(true);
                    socksService = ISocksInterface.Stub.asInterface(service);
                    try {
                        // Reads authUser and authPassword at connect time, so they must be set
                        // before binding, as startSocksServer does.
                        socksService.start(authUser, authPassword);
                    } catch (RemoteException e) {
                        L.e(TAG, e);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    L.e(TAG, "onServiceDisconnected() name:" + name);
                    connected.set(false);
                    socksService = null;
                }
            };
            boolean result = context.bindService(
                    new Intent(context, SocksService.class),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
            L.d(TAG, "bindService() result:" + result);
        }
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls create one instance.
     */
    public static synchronized Socks5Manager getInstance() {
        if (instance == null)
            instance = new Socks5Manager();
        return instance;
    }

    /**
     * Drops every pending message first, so only the latest status survives; after 2000 ms the
     * handler gets what 0 for connected or 1 for disconnected.
     */
    public void scheduleStatus(boolean connected) {
        handler.removeCallbacksAndMessages(null);
        final int two_seconds = 2000; //ms
        if (connected) {
            handler.sendEmptyMessageDelayed(0, two_seconds);
        } else {
            handler.sendEmptyMessageDelayed(1, two_seconds);
        }
    }

    private void startSocksServer(boolean enableSockServerAuth, String uuid) {
        L.ps(TAG, "startSocksServer() enableSockServerAuth:" + enableSockServerAuth);
        isSocketConnecting = false;
        // With auth on, the password is the MD5 of the uuid and the user name is fixed; with auth
        // off both are null, so the service starts without credentials. A zero-length digest
        // leaves the password null while the user stays set.
        String password = enableSockServerAuth ? MD5Utils.Md5(uuid) : null;
        authUser = enableSockServerAuth ? "mideto" : null;
        authPassword = (enableSockServerAuth && password.length() != 0) ? password : null;
        // 通过AIDL通知SocksService开启代理服务
        if (socksService == null) {
            bindSocksService();
        } else {
            try {
                socksService.start(authUser, authPassword);
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
        }
    }

    /**
     * Order matters: stop is sent while the binder is still held, then the state is cleared, the
     * binding released, and what 2 posted to the handler.
     */
    public void stopSocksServer() {
        L.p(TAG, "stopSocksServer");
        // 通过AIDL通知SocksService关闭代理服务
        if (socksService != null) {
            try {
                socksService.stop();
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
            socksService = null;
        }
        setDisconnected();
        unbindSocksService();
        sendClearMessage();
    }

    private void unbindSocksService() {
        Context context = AppContext.getApplication();
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
            L.d(TAG, "unbindService()");
        }
    }

    public boolean isConnected() {
        return connected.get();
    }

    public void sendClearMessage() {
        handler.sendEmptyMessage(2);
    }

    public void setDisconnected() {
        connected.set(false);
    }

    /**
     * Writes to preferences only when nothing is cached yet or the value differs, avoiding
     * redundant writes; synchronized together with isSupportNetShare.
     */
    public synchronized void setSupportNetShare(boolean supportNetShare) {
        if (netShareSupported == null
                || netShareSupported.booleanValue() != supportNetShare) {
            netShareSupported = supportNetShare;
            SpUtil.put(AppContext.getApplication(), TAG, supportNetShare);
        }
        L.d(TAG, "setSupportNetShare() support:" + supportNetShare + ", supportNetShare:" + netShareSupported);
    }

    /**
     * A null client info starts the server without authentication.
     */
    public void startWithClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        if (clientInfo == null) {
            startSocksServer(false, null);
        } else {
            startSocksServer(clientInfo.isEnableSockServerAuth(), clientInfo.getUuid());
        }
    }

    /**
     * Loads the persisted flag once, defaulting to false, and serves the cached Boolean
     * afterwards.
     */
    public synchronized boolean isSupportNetShare() {
        if (netShareSupported == null) {
            netShareSupported = SpUtil.getBoolean(AppContext.getApplication(), TAG, false);
        }
        L.d(TAG, "supportNetShare() supportNetShare:" + netShareSupported);
        return netShareSupported;
    }
}
