/*
 * Process-wide singleton that binds to an external service by package name and intent action,
 * wraps the returned binder in a ProxyClient, and hands that client to a caller callback once
 * connected. bindService and unbindService hop onto the main thread, where the ServiceConnection
 * callbacks and retry runnable also run, so the shared flags and stored state change only there.
 * After a disconnect the callback decides whether to rebind, and retries reuse the stored context,
 * package and callback.
 */
package net.fennora.sgwaesdkproxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class SgwAeSdkProxyManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    private boolean retryEnabled;
    private boolean bound, binding;
    private String packageName;
    private Context context;
    private ConnectCallback callback;

    /**
     * Rebinds with the stored state, passing false so the binding flag cannot block it; does
     * nothing once unbind has cleared context or retry is off.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(retryRunnable);
            if (retryEnabled && context != null) {
                bindServiceInternal(false, context, packageName, callback);
            }
        }
    };

    private final ProxyClient proxyClient = new ProxyClient();
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.w("SgwAeSdkProxyManager", "onServiceConnected binder is " + binder);
            proxyClient.setService(ISgwAeSdkProxy.Stub.asInterface(binder));
            retryCount = 0;
            if (callback != null) {
                callback.onConnected(proxyClient);
            } else {
                Log.w("SgwAeSdkProxyManager", "onServiceConnected but callback is null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w("SgwAeSdkProxyManager", "onServiceDisconnected");
            proxyClient.setService(null);
            bound = false;
            retryCount = 0;
            if (callback != null) {
                retryEnabled = callback.shouldRetry();
                mainHandler.removeCallbacks(retryRunnable);
                if (retryEnabled) {
                    // retryCount was just reset, so the first rebind is posted with no delay;
                    // later failures in bindServiceInternal raise the delay.
                    mainHandler.postDelayed(retryRunnable, retryCount * 1000L);
                }
            } else {
                Log.w("SgwAeSdkProxyManager", "onServiceDisconnected but callback is null");
            }
        }
    };

    public static class ProxyClient {
        private ISgwAeSdkProxy service;

        private ProxyClient() {
        }

        private void setService(ISgwAeSdkProxy service) {
            this.service = service;
        }

        public boolean isServiceAlive() {
            // A proxy whose process has died still exists, so binder liveness and a ping are
            // checked as well as null.
            return service != null && service.asBinder().isBinderAlive() && service.asBinder().pingBinder();
        }

        /**
         * 判断PXC是否已连接
         */
        public boolean isPxcConnected() {
            if (!isServiceAlive()) {
                Log.e("SgwAeSdkProxyManager", "isPXCConnected but service not connect");
                return false;
            }
            try {
                return service.isPXCConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 向车机发送数据
         */
        public boolean sendString(int type, String data) {
            // getBytes uses the platform default charset, and a null string throws before any call
            // is made.
            return send(type, data.getBytes());
        }

        /**
         * 向车机发送数据
         */
        public boolean send(int type, byte[] data) {
            if (!isServiceAlive()) {
                Log.e("SgwAeSdkProxyManager", "send data but service not connect");
                return false;
            }
            try {
                return service.send(type, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    private static abstract class InstanceHolder {
        /**
         * The holder class is initialized only on the first getInstance call, and class
         * initialization makes that creation happen once across threads.
         */
        private static final SgwAeSdkProxyManager INSTANCE = new SgwAeSdkProxyManager();
    }

    public static SgwAeSdkProxyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SgwAeSdkProxyManager() {
    }

    /**
     * isBound receives the binding flag, which stays true from a successful attempt until unbind,
     * so repeat bindService calls return here. A failed bind without retry clears binding; with
     * retry on, failure n posts the next attempt after n seconds (1 s, 2 s, up to 59 s) and the
     * 60th failure stops retrying. Only a successful bind stores context, package and callback and
     * sets bound, before onServiceConnected arrives.
     */
    private void bindServiceInternal(final boolean isBound, final Context context, final String servicePackageName, final ConnectCallback callback) {

        if (isBound) {
            Log.w("SgwAeSdkProxyManager", "bindServiceInternal isBonded, return");
            return;
        }

        binding = true;
        boolean ret;
        Log.d("SgwAeSdkProxyManager", "bindServiceInternal start");
        Intent intent = new Intent();
        intent.setPackage(servicePackageName);
        intent.setAction("net.fennora.sgwaesdkproxy.connect.service");
        Context context1 = context;
        // Binding through the application context ties the connection to the app rather than to a
        // short-lived Activity, and unbind uses the same kind of context.
        if (!(context instanceof Application)) {
            context1 = context1.getApplicationContext();
        }
        ret = context1.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Log.d("SgwAeSdkProxyManager", "bindServiceInternal ret:" + ret);
        mainHandler.removeCallbacks(retryRunnable);
        if (!ret && !retryEnabled) {
            binding = false;
            return;
        }
        if (!ret && retryEnabled) {
            if (++retryCount < 60) {
                Log.d("SgwAeSdkProxyManager", "bindServiceInternal repeat is " + retryCount);
                mainHandler.postDelayed(retryRunnable, retryCount * 1000L);
            } else {
                retryCount = 0;
                retryEnabled = false;
                Log.e("SgwAeSdkProxyManager", "bindServiceInternal repeat failed count > 60, is " + retryCount);
            }
            return;
        }
        // Success ends any retry sequence; retryEnabled becomes true again only after a later
        // disconnect.
        retryEnabled = false;
        packageName = servicePackageName;
        this.context = context1;
        this.callback = callback;
        bound = true;
    }

    /**
     * 连接车机服务
     *
     * @param context
     * @param servicePackageName
     * @param callback
     */
    public void bindService(Context context, String servicePackageName, ConnectCallback callback) {
        Log.d("SgwAeSdkProxyManager", "bindService servicePackageName:" + servicePackageName);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // The binding flag is read when the posted call runs on the main thread, not when this
            // call was made.
            mainHandler.post(() -> bindServiceInternal(binding, context, servicePackageName, callback));
            return;
        }
        bindServiceInternal(binding, context, servicePackageName, callback);
    }

    /**
     * Clears all state, including binding, so a later bindService starts fresh. Unbinds only after
     * a successful bind, because unbinding a connection that was never registered throws.
     */
    private void unbindServiceInternal(Context context) {
        mainHandler.removeCallbacks(retryRunnable);
        // this.context stays set after a disconnect clears bound, so the connection registered by
        // the last successful bind is still unregistered here.
        if (bound || this.context != null) {
            Log.d("SgwAeSdkProxyManager", "unbindServiceInternal");
            (context instanceof Application ? context : context.getApplicationContext()).unbindService(connection);
        }
        retryCount = 0;
        retryEnabled = false;
        bound = false;
        binding = false;
        callback = null;
        packageName = null;
        this.context = null;
    }

    /**
     * 断开车机服务
     *
     * @param context
     */
    public void unbindService(Context context) {
        Log.d("SgwAeSdkProxyManager", "unbindService");
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(() -> unbindServiceInternal(context));
            return;
        }
        unbindServiceInternal(context);
    }

    /**
     * Both methods are called on the main thread from the ServiceConnection; shouldRetry is asked
     * on each disconnect and true starts the rebind loop.
     */
    public interface ConnectCallback {
        void onConnected(ProxyClient proxyClient);

        //服务端重启后 控制客户端是否需要重连
        boolean shouldRetry();
    }

}
