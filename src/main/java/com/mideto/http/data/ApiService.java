package com.mideto.http.data;

/** Creates a Retrofit service of a server: the map server's (RetrofitManager.init) or a given one. */
public class ApiService {
    public static <T> T create(Class<T> service) {
        return create(RetrofitManager.getsBaseUrl(), service);
    }

    public static <T> T create(String baseUrl, Class<T> service) {
        return RetrofitManager.get(baseUrl).create(service);
    }
}
