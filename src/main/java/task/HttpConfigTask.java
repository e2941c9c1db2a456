/*
 * Runs one config request: it copies the caller's params, adds sdkKey and posts them to the
 * backend's project-config API through an HttpApiBase. On success the raw answer is stored with
 * SpUtil under the SDK key before the callback hears onSuccess; on failure the callback gets an
 * error code and message. The static flag, shared by every task, is cleared when a request starts
 * and set again on failure.
 */
package task;

import java.util.HashMap;
import java.util.Map;

import app.callback.ResultCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.ProjectConfigResponse;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * The SDK's config request: asks the app's backend ("project-config") for the config of one SDK
 * key and keeps the answer's context under that key (SpUtil), where SDKDispatcher reads it.
 */
public class HttpConfigTask implements Runnable {
    private static final String TAG = "HttpConfigTask";
    /** True until a config request starts; a failed request makes the next one a first one again. */
    private static volatile boolean firstInitHttpConfig = true;
    private final String sdkKey;
    private final ResultCallback callback;
    private final Map<String, Object> requestParams;

    public HttpConfigTask(String sdkKey, ResultCallback callback, Map<String, Object> requestParams) {
        this.sdkKey = sdkKey;
        this.callback = callback;
        this.requestParams = requestParams;
    }

    public static boolean isFirstInitHttpConfig() {
        return firstInitHttpConfig;
    }

    @Override
    public void run() {
        // Cleared before sending, so isFirstInitHttpConfig reads false while the request is in
        // flight.
        firstInitHttpConfig = false;
        // Copied so that adding sdkKey leaves the caller's map unchanged; an sdkKey entry among
        // the params is overwritten.
        Map<String, Object> body = new HashMap<>(requestParams);
        body.put("sdkKey", sdkKey);
        HttpApiBase<Map<String, Object>, ProjectConfigResponse> api = new HttpApiBase<Map<String, Object>, ProjectConfigResponse>() {
            @Override
            public String getApiName() {
                return "project-config";
            }

            @Override
            protected Class<ProjectConfigResponse> getClazz() {
                return ProjectConfigResponse.class;
            }
        };
        api.setBody(body);
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ProjectConfigResponse>() {
            @Override
            public void onSuccess(ProjectConfigResponse entity, String rawString) {
                // The raw string is stored rather than the parsed entity, so readers of the key
                // get the whole JSON answer.
                SpUtil.put(AppContext.getApplication(), sdkKey, rawString);
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable e, String rawString) {
                L.d(TAG, "config request failed: " + rawString);
                firstInitHttpConfig = true;
                // Only a JsonHttpResponseException carries a code; any other failure is reported
                // as -1.
                int code = e instanceof HttpApiBase.JsonHttpResponseException ? ((HttpApiBase.JsonHttpResponseException) e).getCode() : -1;
                callback.onError(code, e.getMessage());
            }
        });
        api.post();
    }
}
