package com.mideto.http.data;

import com.mideto.http.data.interceptor.GroupInterceptor;
import com.mideto.http.data.interceptor.MidetoInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per server: JSON through Gson, LiveData results, and the interceptor that encodes
 * and signs that server's requests (GroupInterceptor for the group server, MidetoInterceptor for
 * the map servers). init sets the map server's address.
 */
public class RetrofitManager {
    private static volatile String sBaseUrl = "";
    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    public static void init(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getsBaseUrl() {
        return sBaseUrl;
    }

    public static Retrofit get(String baseUrl) {
        return RETROFITS.computeIfAbsent(baseUrl, url -> new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient.Builder().addInterceptor(signer(url)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build());
    }

    private static Interceptor signer(String url) {
        return url.equals(GroupInterceptor.Companion.getBaseUrl()) ? new GroupInterceptor() : new MidetoInterceptor();
    }
}
