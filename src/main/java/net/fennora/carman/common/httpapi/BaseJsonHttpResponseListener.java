package net.fennora.carman.common.httpapi;

/**
 * One callback for both outcomes: handleResponse gets the parsed reply on success and null
 * (with the raw body) on failure.
 */
public abstract class BaseJsonHttpResponseListener<T> implements HttpApiBase.JsonHttpResponseListener<T> {

    public abstract void handleResponse(T response, String body);

    @Override
    public void onSuccess(T entity, String rawString) {
        handleResponse(entity, rawString);
    }

    @Override
    public void onFailure(Throwable e, String rawString) {
        handleResponse(null, rawString);
    }
}
