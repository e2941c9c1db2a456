package net.fennora.carman.common.httpapi;

/**
 * handleResponse gets the parsed reply on success; a failure is left to the caller's onFailure.
 */
public abstract class BaseJsonHttpResponseListener<T> implements HttpApiBase.JsonHttpResponseListener<T> {

    public abstract void handleResponse(T response, String body);

    @Override
    public void onSuccess(T entity, String rawString) {
        handleResponse(entity, rawString);
    }

    @Override
    public void onFailure(Throwable e, String rawString) {
    }
}
