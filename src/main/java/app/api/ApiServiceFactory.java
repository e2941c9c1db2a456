/*
 * Builds a Retrofit service proxy, reusing the Retrofit already cached for that base URL.
 */
package app.api;

public abstract class ApiServiceFactory {
    public static <T> T createService(String baseUrl, Class<T> apiServiceClass) {
        return RetrofitManager2.getRetrofit(baseUrl).create(apiServiceClass);
    }
}
