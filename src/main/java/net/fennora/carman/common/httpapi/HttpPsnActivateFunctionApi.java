/*
 * Sends signed POST requests to the device-function endpoint for three actions: function info for
 * a device, the unused-function list, and activating functions. Each action method builds its
 * request model, passes it to setBody, installs a response listener and only then calls post.
 * getRequest Base64-encodes the JSON body and attaches sign, token, language, device and client
 * headers. Failure handlers parse the error JSON, pass code and message to the callback, and for
 * certain codes start a fresh login token request through a new HttpPsnApiBase. Successful
 * activations and failures also record per-code flags in shared preferences.
 */
package net.fennora.carman.common.httpapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.debug.AppUtil;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.model.ActivateEquityModel;
import net.fennora.carman.common.httpapi.model.LoginconnActivityModel;
import net.fennora.carman.common.httpapi.request.ActivateEquityRequest;
import net.fennora.carman.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.carman.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.utils.Base64Encoder;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.carman.utils.SpUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPsnActivateFunctionApi extends HttpApiBase<PsnFennoraActiveRequest, AcquireRightResponse> {
    private String TAG = "HttpPsnActivateFunctionApi";
    private HttpResponseCallback callback;
    private HttpPsnApiBase httpPsnApiBase;
    /**
     * Read once when the instance is created. The same key goes into the X-SDK-KEY header and into
     * the signature string.
     */
    private String sdkKey = PSNCache.getCache().getPsnKey();

    /**
     * getDeviceFunctionInfo and activateFunction check the callback for null, but
     * getDeviceFunctions calls it directly, so that action needs an instance built with this
     * constructor.
     */
    public HttpPsnActivateFunctionApi(HttpResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends action device_function_info for the given device id and codes. A successful response
     * is handed to callback.onRightAcquireFailed.
     */
    public void getDeviceFunctionInfo(String device_id, String[] codes) {
        ActivateEquityRequest request = new ActivateEquityRequest();
        request.setAction("device_function_info");
        ActivateEquityModel equityModel = new ActivateEquityModel();
        equityModel.device_id = device_id;
        equityModel.function_codes = codes;
        request.setActivateEquityMode(equityModel);
        setBody(request);

        setOnJsonHttpResponseListener(new JsonHttpResponseListener<AcquireRightResponse>() {
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                L.e(TAG, errorResponse);
                try {
                    // optInt gives 0 and optString gives empty text when a key is absent. A body
                    // that is not JSON lands in the JSONException catch and never reaches the
                    // callback.
                    JSONObject jsonObject = new JSONObject(errorResponse);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                    // For code 1018 the error is reported first, and then a new login token is
                    // requested.
                    if (code == 1018) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login", false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onSuccess(AcquireRightResponse response, String responseString) {
                L.d(TAG, responseString);
                L.d(TAG, response.toString());
                if (callback != null) {
                    callback.onRightAcquireFailed(response, responseString);
                }
            }
        });
        post();
    }

    /**
     * Lists unused functions for the device id saved by SpUtil.getPSNActivateDeviceId, using a
     * request class with setAction_name and setData instead of setAction.
     */
    public void getDeviceFunctions() {
        LoginconnActivityRequest request = new LoginconnActivityRequest();
        request.setAction_name("unuse_function_list");
        LoginconnActivityModel model = new LoginconnActivityModel();
        model.device_id = SpUtil.getPSNActivateDeviceId();
        request.setData(model);
        setBody(request);

        setOnJsonHttpResponseListener(new JsonHttpResponseListener<GetDeviceFunctionResponse>() {
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                L.e(TAG, errorResponse);
                try {
                    JSONObject jsonObject = new JSONObject(errorResponse);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    callback.onError(code, message);
                    if (code == 1018) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login", false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onSuccess(GetDeviceFunctionResponse response, String responseString) {
                L.d(TAG, responseString);
                L.d(TAG, response.toString());
                callback.onDeviceFunctionLoaded(response, responseString);
            }
        });
        post();
    }

    public void activateFunction(String[] codes) {
        ActivateEquityRequest request = new ActivateEquityRequest();
        request.setAction("activate_function");
        ActivateEquityModel equityModel = new ActivateEquityModel();
        // Reads the device_id preference, which is null when nothing is stored.
        equityModel.device_id = SpUtil.getString(AppContext.getApplication(), "device_id", null);
        equityModel.function_codes = codes;
        request.setActivateEquityMode(equityModel);
        setBody(request);

        setOnJsonHttpResponseListener(new JsonHttpResponseListener<AcquireRightResponse>() {
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                L.e(TAG, errorResponse);
                try {
                    JSONObject jsonObject = new JSONObject(errorResponse);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Codes 1017, 1018 and 1019 trigger a new login token request instead of an
                    // onError call. Every other code is reported to the callback.
                    if (code == 1018 || code == 1017 || code == 1019) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login", false);
                    } else {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                    // Runs for any error code once the body parsed as JSON, storing TRUE under a
                    // preference key equal to each requested function code.
                    for (String code1 : codes) {
                        SpUtil.put(AppContext.getApplication(), code1, Boolean.TRUE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onSuccess(AcquireRightResponse response, String responseString) {
                L.d(TAG, responseString);
                if (callback != null) {
                    callback.onRightAcquireFailed(response, responseString);
                }
                // After the callback, each requested code is stored as FALSE under its own key,
                // the opposite of the failure path.
                for (String code1 : codes) {
                    SpUtil.put(AppContext.getApplication(), code1, Boolean.FALSE);
                }
            }
        });
        post();
    }

    /**
     * Leaves callback null, which only getDeviceFunctionInfo and activateFunction tolerate.
     */
    public HttpPsnActivateFunctionApi() {
    }

    /**
     * Falls back to the body {"context": {}} when no context JSON is set. The JSON is
     * Base64-encoded and sent as text/plain when isOTACorrelation is true, otherwise with the
     * application text media type. X-TOKEN, X-LANGUAGE, X-DEVICE and X-CLIENT are added on top of
     * the headers from getRequestBuilder.
     */
    @Override
    protected Request getRequest() {
        L.d(TAG, "url:" + getURL());
        String json;
        if (mContextJSON != null) {
            json = mContextJSON.toString();
            L.d(TAG, "body:" + json);
        } else {
            json = "{\"context\": {}}";
        }
        String body = Base64Encoder.encode(json);
        RequestBody requestBody;
        if (isOTACorrelation()) {
            requestBody = buildRequestBody(body, getTextPlainMediaType());
        } else {
            requestBody = buildRequestBody(body, getApplicationTextMediaType());
        }
        // getSign reads the clock, so the timestamp inside X-SIGN is fixed at this point.
        String sign = getSign();
        Request.Builder builder = getRequestBuilder(sign);
        L.d(TAG, "X-SIGN:" + sign);
        String token = getToken();
        builder.addHeader("X-TOKEN", token);
        String Language = AppUtil.getLocale(AppContext.getApplication());
        builder.addHeader("X-LANGUAGE", Language);
        L.d(TAG, "X-LANGUAGE:" + Language);
        String deviceStr = HttpApiUtil.getEncodeXDeviceStr();
        builder.addHeader("X-DEVICE", deviceStr);
        L.d(TAG, "X-DEVICE:" + deviceStr);
        String clientStr = HttpApiUtil.getEncodeXClientStr();
        builder.addHeader("X-CLIENT", clientStr);
        L.d(TAG, "X-CLIENT:" + clientStr);
        builder.post(requestBody);
        return builder.build();
    }

    @Override
    protected Request.Builder getRequestBuilder(@NonNull String sign) {
        Request.Builder builder = new Request.Builder()
                .url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", HttpApiBase.getUserId(AppContext.getApplication()))
                .addHeader("X-SIGN", sign);
        if (!BuildConfigBridge.getImpl().isStand()) {
            String project = getXProject();
            builder.addHeader("X-PROJECT", project);
            builder.addHeader("X-SDK-KEY" , sdkKey);
            L.d(TAG, "X-PROJECT:" + project);
        }
        return builder;
    }

    @NonNull
    @Override
    protected String getSign() {
        long time = System.currentTimeMillis() / 1000;
        String SignResult = getToken() + AppUtil.getImei(AppContext.getApplication()) + "abc123/api/v1.0/device-function.json" +
                    sdkKey + time;
        return MD5Utils.Md5(SignResult).toUpperCase() + "," + time;
    }

    @NonNull
    @Override
    protected String getToken() {
        // Falls back to the text null when no token is stored, so the header and signature get a
        // string either way.
        return SpUtil.getString(AppContext.getApplication(), "token_psn", "null");

    }

    @NonNull
    @Override
    protected String getURL() {
        // Gives the base URL followed by /v1.0/device-function.json.
        return getBaseUrl() + getUrlParams();
    }

    @Override
    protected String getUrlParams() {
        return "/v1.0/" + getApiName() + ".json";
    }

    @Override
    protected String getBaseUrl() {
        // Uses the l() value of the current build environment as the base URL.
        return BuildConfigBridge.getImpl().getEnvironment().l();
    }

    @Nullable
    @Override
    protected Class<AcquireRightResponse> getClazz() {
        // Declares AcquireRightResponse as the response class for every action, including
        // getDeviceFunctions, whose listener is typed GetDeviceFunctionResponse.
        return AcquireRightResponse.class;
    }

    @Override
    public String getApiName() {
        return "device-function";
    }
}
