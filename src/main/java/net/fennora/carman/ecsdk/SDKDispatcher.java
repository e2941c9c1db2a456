/*
 * Loads the project config for one SDK key and fans the result out to waiting callbacks. setSdkKey
 * fills the in-memory ConfigCache from the string stored under the key; init uses that stored
 * string and the cache to report a valid or invalid key or to start a fetch. connect queues a
 * callback and runs an HttpConfigTask on the thread pool, or, while offline, registers a network
 * listener that can replay the task later. All callbacks share one static list guarded by its own
 * lock, and a success or error from the task reaches every queued callback and then empties the
 * list.
 */
package net.fennora.carman.ecsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import config.ConfigCache;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.response.ProjectConfigResponse;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.NetworkReceiver;
import net.fennora.carman.utils.SpUtil;
import task.HttpConfigTask;
import task.InitCallback;

public class SDKDispatcher {
    /**
     * Shared by every call to init and connect. It may hold null entries, because init adds its
     * callback without a null check, so each notify loop skips nulls.
     */
    private static final List callbacks = new ArrayList();
    private static volatile SDKDispatcher instance;
    private final ConfigCache cache = new ConfigCache();
    /**
     * Created on the first offline connect and reused afterwards, so it keeps the HttpConfigTask
     * built by that first call.
     */
    private NetworkReceiver.NetworkListener networkListener;
    /**
     * Serves both as the preference key for the stored config string and as the key passed to
     * HttpConfigTask. It is null until setSdkKey runs.
     */
    private String sdkKey;

    private SDKDispatcher() {
    }

    private static class ConnectListener implements NetworkReceiver.NetworkListener {
        private final HttpConfigTask callback;

        public ConnectListener(HttpConfigTask callback) {
            this.callback = callback;
        }

        @Override
        public boolean onConnect() {
            L.e("SDKDispatcher", "onConnect isIsFirstInitHttpConfig  = " + HttpConfigTask.isFirstInitHttpConfig());
            // The fetch is replayed only while HttpConfigTask still reports the first-init state,
            // and it is scheduled 1000 ms after the connect event rather than at once.
            if (!HttpConfigTask.isFirstInitHttpConfig()) {
                return true;
            }
            ThreadUtils.getInstance().executeDelayed(callback, 1000);
            return true;
        }
    }

    /**
     * Reports the error to each queued callback but leaves them queued, so the same callbacks also
     * receive the outcome of a later fetch.
     */
    private void notifyFailure(int code, String msg) {
        synchronized (callbacks) {
            List copy = callbacks;
            for (Object next : copy) {
                ResultCallback dispatcherCallback = (ResultCallback) next;
                L.d("SDKDispatcher", "callBackFail callBack = " + dispatcherCallback);
                if (dispatcherCallback != null) {
                    dispatcherCallback.onError(code, msg);
                }
            }
        }
    }

    /**
     * Called for errors from the fetch itself. It reports to the callbacks and then empties the
     * list, so no callback hears this result twice.
     */
    private void notifyFailureAndClear(int code, String msg) {
        synchronized (callbacks) {
            List copy = callbacks;
            for (Object next : copy) {
                ResultCallback dispatcherCallback = (ResultCallback) next;
                L.d("SDKDispatcher", "callBackFailAndClear callBack = " + dispatcherCallback);
                if (dispatcherCallback != null) {
                    dispatcherCallback.onError(code, msg);
                }
            }
            callbacks.clear();
        }
    }

    private void notifySuccess() {
        synchronized (callbacks) {
            List copy = callbacks;
            for (Object next : copy) {
                ResultCallback dispatcherCallback = (ResultCallback) next;
                L.d("SDKDispatcher", "callBackSuccess callBack = " + dispatcherCallback);
                if (dispatcherCallback != null) {
                    dispatcherCallback.onSuccess();
                }
            }
            callbacks.clear();
        }
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating one. The field is volatile so other threads see the
     * published object.
     */
    public static SDKDispatcher getInstance() {
        if (instance == null) {
            synchronized (SDKDispatcher.class) {
                if (instance == null) {
                    instance = new SDKDispatcher();
                }
            }
        }
        return instance;
    }

    public void init(InitCallback callback) {
        Application context = AppContext.getApplication();
        if (TextUtils.isEmpty(SpUtil.getString(context, this.sdkKey, ""))) {
            boolean xinitFlag = HttpConfigTask.isFirstInitHttpConfig();
            if (callback != null) {
                callback.onFirstInit();
            }
            // The value is read again after onFirstInit. When the first-init flag is false, a
            // value written by that callback means the callback is neither connected nor queued.
            String sdkKey = SpUtil.getString(context, this.sdkKey, "");
            L.d("SDKDispatcher", "firstInit sdkKey empty isIsFirstInitHttpConfig = " + xinitFlag + ", sdkKey = " + sdkKey);
            // While the first-init flag is set, the fetch starts now with this callback queued.
            // Otherwise the callback waits in the list until the next notify call reaches it.
            if (xinitFlag) {
                connect(callback);
                return;
            } else if (TextUtils.isEmpty(sdkKey)) {
                synchronized (callbacks) {
                    List copy = callbacks;
                    copy.add(callback);
                }
                return;
            } else {
                return;
            }
        } else if (!hasValidCache()) {
            L.d("SDKDispatcher", "firstInit sdkKey invalid");
            if (callback != null) {
                callback.onKeyInvalid();
            }
        } else {
            L.d("SDKDispatcher", "firstInit sdkKey valid");
            if (callback != null) {
                callback.onKeyValid();
                return;
            }
        }
    }

    /**
     * A null callback is not queued, but the fetch still runs and still notifies whatever is
     * already in the list.
     */
    public void connect(ResultCallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                List copy = callbacks;
                copy.add(callback);
            }
        }
        Context context = AppContext.getApplication();

        HttpConfigTask httpConfigTask = new HttpConfigTask(this.sdkKey, new ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                L.d("SDKDispatcher", "onError message" + msg);
                // If nothing is cached, the cache falls back to the stored string, except for code
                // -100, the same code connect uses for its own "no network" report.
                if (cache.getConfig() == null && code != -100) {
                    cache.setConfig(ProjectConfigResponse.convert2Object(SpUtil.getString(AppContext.getApplication(), sdkKey, "")));
                }
                SDKDispatcher.this.notifyFailureAndClear(code, msg);
            }

            @Override
            public void onSuccess() {
                L.d("SDKDispatcher", "onSuccess mCacheConfig = " + SDKDispatcher.this.cache.getConfig());
                // Reload happens when the config is null or its size() is at most 2: size 2
                // reloads, size 3 keeps the current object. It runs before notifySuccess, so
                // callbacks see the result.
                if (SDKDispatcher.this.cache.getConfig() == null || SDKDispatcher.this.cache.getConfig().size() <= 2) {
                    SDKDispatcher.this.cache.setConfig(ProjectConfigResponse.convert2Object(SpUtil.getString(context, sdkKey, "")));
                }
                SDKDispatcher.this.notifySuccess();
            }
        }, cache.getRequestParams());

        boolean connect = NetUtils.isOpenNetWorkByTry(context);
        if (connect) {
            ThreadUtils.getInstance().executeOnPool(httpConfigTask);
        } else {
            // Callbacks get an immediate -100 failure only when the cache is invalid, and they
            // stay queued while the listener is registered.
            if (!cache.isValid()) {
                notifyFailure(-100, "no network");
            }
            L.d("SDKDispatcher", "register");
            if (this.networkListener == null) {
                this.networkListener = new ConnectListener(httpConfigTask);
            }
            NetworkReceiver.getInstance().register(networkListener);
        }
    }

    public boolean hasValidCache() {
        return cache.isValid();
    }

    /**
     * init and connect read this key. The call also replaces the cached config with one parsed
     * from the string stored under the key, or from "" if none is stored.
     */
    public void setSdkKey(String sdkKey) {
        Application context = AppContext.getApplication();
        this.sdkKey = sdkKey;
        cache.setConfig(ProjectConfigResponse.convert2Object(SpUtil.getString(context, sdkKey, "")));
        L.d("SDKDispatcher", "mCacheConfig = " + cache);
    }

}
