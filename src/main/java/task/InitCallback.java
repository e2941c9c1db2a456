package task;

import app.callback.ResultCallback;

/**
 * What SDKDispatcher.init tells its caller: a first init (no config stored under the key yet; the
 * config request's outcome follows as onSuccess or onError), or whether the stored config is valid.
 */
public interface InitCallback extends ResultCallback {

    void onFirstInit();

    void onKeyValid();

    void onKeyInvalid();
}
