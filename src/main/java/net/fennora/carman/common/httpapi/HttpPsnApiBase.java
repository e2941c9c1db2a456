package net.fennora.carman.common.httpapi;

import androidx.annotation.NonNull;

import app.debug.AppUtil;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.carman.utils.SpUtil;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the paid-function (PSN) server, as HttpPsnActivateFunctionApi makes them: its
 * address, "/v1.0/<api>.json", the X-SDK-KEY header, the token stored as "token_psn" and the
 * signature over "/api" + that path and the key. requestToken signs the device in and keeps
 * the token that the other PSN calls send.
 */
public class HttpPsnApiBase extends HttpApiBase<PsnFennoraActiveRequest, Object> {
    private static final String TAG = "HttpPsnApiBase";
    protected final HttpResponseCallback callback;
    protected final String sdkKey = PSNCache.getCache().getPsnKey();

    public HttpPsnApiBase(HttpResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks for a token with the action (e.g. "login") and stores it as "token_psn". With report
     * set, the result also goes to the callback: onProgress(0, action) or onError.
     */
    public void requestToken(String action, boolean report) {
        PsnFennoraActiveRequest request = new PsnFennoraActiveRequest();
        request.setAction(action);
        setBody(request);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object entity, String responseString) {
                try {
                    SpUtil.put(AppContext.getApplication(), "token_psn", new JSONObject(responseString).getString("token"));
                    if (report && callback != null) {
                        callback.onProgress(0, action);
                    }
                } catch (JSONException e) {
                    onFailure(e, responseString);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                L.e(TAG, errorResponse);
                if (report && callback != null) {
                    JSONObject json = parse(errorResponse);
                    callback.onError(json.optInt("code", -1), json.optString("message"));
                }
            }
        });
        post();
    }

    /** The error body as JSON, or an empty object for a body that isn't JSON. */
    static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    @Override
    protected Request.Builder getRequestBuilder(@NonNull String sign) {
        Request.Builder builder = super.getRequestBuilder(sign);
        if (!BuildConfigBridge.getImpl().isStand()) {
            builder.addHeader("X-SDK-KEY", sdkKey);
        }
        return builder;
    }

    @NonNull
    @Override
    protected String getSign() {
        long time = System.currentTimeMillis() / 1000;
        String content = getToken() + AppUtil.getImei(AppContext.getApplication()) + "abc123/api" + getUrlParams() + sdkKey + time;
        return MD5Utils.Md5(content).toUpperCase() + "," + time;
    }

    @NonNull
    @Override
    protected String getToken() {
        return SpUtil.getString(AppContext.getApplication(), "token_psn", "null");
    }

    @Override
    protected String getUrlParams() {
        return "/v1.0/" + getApiName() + ".json";
    }

    @Override
    protected String getBaseUrl() {
        return BuildConfigBridge.getImpl().getEnvironment().l();
    }

    @Override
    protected Class<Object> getClazz() {
        return null;
    }

    @Override
    public String getApiName() {
        return "device-token";
    }
}
