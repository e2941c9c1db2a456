/*
 * Keeps one Retrofit per base URL in a map and builds it on the first request for that URL. Each
 * build wires OkHttp with a disk cache, a connection pool, registered and fixed interceptors, TLS
 * settings and Gson conversion. getRetrofit is the only entry point, and buildRetrofit runs only
 * when the map has no entry for the requested URL.
 */
package app.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import logging.HttpLogger;
import logging.PayloadLogger;

import com.mideto.http.data.interceptor.MidetoInterceptor;
import com.mideto.http.data.interceptor.logging.Level;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and caches one Retrofit per base URL. Every instance shares the Gson, the "mideto" cache
 * directory and the default TLS settings.
 */
public abstract class RetrofitManager2 {
    /**
     * Size limit, in bytes, passed to the OkHttp response cache.
     */
    private static int cacheSizeBytes = 36000;
    /**
     * Used for both the connect and the write timeout; the read timeout is left at the OkHttp
     * default.
     */
    private static int connectTimeoutSeconds = 10;
    /**
     * Converter Gson shared by every Retrofit; Date fields are read and written with this pattern.
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static ConcurrentHashMap retrofitCache = new ConcurrentHashMap();
    private static OkHttpClient.Builder okHttpBuilder;

    private static Retrofit buildRetrofit(String baseUrl) {
        File file = new File(AppContext.getApplication().getCacheDir(), "mideto");
        // Keeps up to 8 idle connections, and each one is evicted after 15 seconds unused.
        ConnectionPool connectionPool = new ConnectionPool(8, 15, TimeUnit.SECONDS);
        Cache cache = new Cache(file, cacheSizeBytes);
        SslUtil.SslSettings createDefaultSslSettings = SslUtil.createDefaultSslSettings();
        // The same builder is also assigned to PayloadLogger.INSTANCE, and each new build replaces
        // that value.
        HttpLogger.Builder loggerBuilder = PayloadLogger.INSTANCE = new HttpLogger.Builder().debug(L.isDebug()).level(Level.BASIC).bodyLimit(4).requestTag("OKHTTP Request").responseTag("OKHTTP Response");
        okHttpBuilder = new OkHttpClient.Builder().cache(cache);
        // Interceptors registered with CallbackRegistry are added first, so they run before
        // MidetoInterceptor and the logger.
        for (Interceptor interceptor : (ArrayList<? extends Interceptor>) CallbackRegistry.INSTANCE.getListeners()) {
            okHttpBuilder.addInterceptor(interceptor);
        }
        // Order matters here. Application interceptors run in the order they are added, so the
        // logger sees the request after MidetoInterceptor has changed it.
        okHttpBuilder.addInterceptor(new MidetoInterceptor()).sslSocketFactory(createDefaultSslSettings.socketFactory, createDefaultSslSettings.trustManager).addInterceptor(loggerBuilder.build()).connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS).writeTimeout(connectTimeoutSeconds, TimeUnit.SECONDS).connectionPool(connectionPool);
        return new Retrofit.Builder().baseUrl(baseUrl).client(okHttpBuilder.build()).addConverterFactory(GsonConverterFactory.create(gson)).build();
    }

    /**
     * Synchronized so two threads asking for the same URL build only one Retrofit; later calls get
     * the cached instance. The key is the exact URL string, so two URLs that differ only by a
     * trailing slash get separate instances.
     */
    public static synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = (Retrofit) retrofitCache.get(baseUrl);
        if (retrofit != null) {
            return retrofit;
        }
        retrofit = buildRetrofit(baseUrl);
        retrofitCache.put(baseUrl, retrofit);
        return retrofit;
    }
}
