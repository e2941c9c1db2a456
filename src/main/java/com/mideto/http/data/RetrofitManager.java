package com.mideto.http.data;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
    /**
     * The servers' JSON: framework objects in the beans (a member's android.location.Location)
     * are not part of it.
     */
    public static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getDeclaredClass().getName().startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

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
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build());
    }

    private static Interceptor signer(String url) {
        return url.equals(GroupInterceptor.Companion.getBaseUrl()) ? new GroupInterceptor() : new MidetoInterceptor();
    }
}
