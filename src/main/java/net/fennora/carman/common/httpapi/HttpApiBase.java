/*
 * Sends JSON API calls over OkHttp and hands the results to a listener or returns them directly.
 * Subclasses supply the API name and the Gson target class. Callers set a body, an optional cache
 * expiry and a listener, then call one of the post methods. Each request wraps the body as
 * {"context": ...}, usually Base64-encodes it, and adds signed X-* headers; JsonCallback reads
 * code/errcode, message and context from the reply. Body, cache expiry and listener are per
 * instance, while the OkHttp client and the request-body hook are static and shared by every
 * instance, so setBody and setCacheExpire must come before posting.
 */
package net.fennora.carman.common.httpapi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.debug.AppUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.carman.ErrorSink;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.request.BaseRequest;
import net.fennora.carman.utils.Base64Encoder;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.carman.utils.SpUtil;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * R is the entity type that setBody(R) serializes with Gson; T is the class Gson builds from the
 * reply's context field.
 */
public abstract class HttpApiBase<R, T> extends HttpApiUtil {
    /**
     * 网络请求
     */
    protected final static String TAG = "HttpApiBase";

    /**
     * 链接超时时间 10s
     */
    private static final int TIMEOUT_CONNECT = 10;

    /**
     * 阅读超时时间 10s
     */
    private static final int TIMEOUT_READ = 10;

    /**
     * 写入超时时间 10s
     */
    private static final int TIMEOUT_WRITE = 10;

    /**
     * APPLICATION_JSON 类型
     */
    private static MediaType MEDIA_TYPE_APPLICATION_JSON;

    /**
     * APPLICATION_TEXT 类型
     */
    private static MediaType MEDIA_TYPE_APPLICATION_TEXT;

    /**
     * TEXT_PLAIN 类型
     */
    private static MediaType MEDIA_TYPE_TEXT_PLAIN;

    /**
     * 协议中 body 参数实体
     */
    protected JSONObject mContextJSON;

    /**
     * A value of zero or less turns the cache off both for lookups in tryCachedResponse and for
     * the stores made after a successful reply; a positive value is passed unchanged to
     * HttpCache.put.
     */
    private long mCacheExpire = 0;

    /**
     * setBody sets this to true and setCustomBody sets it to false; only getRequest reads it,
     * because the form and cms paths always Base64-encode.
     */
    private boolean needEncode = true;

    /**
     * The parsed type is kept in a static field, so it is parsed on the first call and reused
     * after that.
     */
    protected static MediaType getApplicationJsonMediaType() {
        if (MEDIA_TYPE_APPLICATION_JSON == null) {
            MEDIA_TYPE_APPLICATION_JSON = MediaType.parse("application/json;charset=utf-8");
        }
        return MEDIA_TYPE_APPLICATION_JSON;
    }

    protected static MediaType getApplicationTextMediaType() {
        if (MEDIA_TYPE_APPLICATION_TEXT == null) {
            MEDIA_TYPE_APPLICATION_TEXT = MediaType.parse("application/text; charset=utf-8");
        }
        return MEDIA_TYPE_APPLICATION_TEXT;
    }

    /**
     * Json 回调的 Listener
     */
    @Nullable
    protected JsonHttpResponseListener mListener;

    /**
     * 获取 request key 作为身份识别
     * @return string
     */
    public abstract String getApiName();

    /**
     * Returns null by default; a subclass that overrides it gets onResponseError with the URL, the
     * code and the message for every reply whose code is not 0.
     */
    @Nullable
    protected HttpErrorListener getHttpErrorListener() {
        return null;
    }

    /**
     * When this returns a converter whose convertMessage gives non-empty text for the code and
     * message, that text replaces the server message in the failure exception.
     */
    protected MessageConvert getMessageConvert(){
        return null;
    }

    /**
     * Returning null skips Gson, so onSuccess then receives a null entity.
     */
    @Nullable
    protected abstract Class<T> getClazz();

    /**
     * Returning true makes getRequest send the body as text/plain instead of application/text.
     */
    public boolean isOTACorrelation() { // 是否OTA相关协议
        return false;
    }

    /**
     * On success RawString is the context text, or the whole body when there is no context; on
     * failure it is the raw body or a synthesized JSON error body.
     */
    public interface JsonHttpResponseListener<T> {
        /**
         * 成功时回调
         * @param entity 实体
         * @param RawString 原始字符串内容
         */
        void onSuccess(T entity, String RawString);

        /**
         * 一些异常情况，失败时回调
         * @param e 异常
         * @param RawString 原始字符串内容
         */
        void onFailure(Throwable e, String RawString);
    }

    /**
     * The code is the server's code or errcode, an HTTP status code from asyncPost, or -1 when the
     * reply could not be parsed.
     */
    public static class JsonHttpResponseException extends Exception {
        int mCode;

        JsonHttpResponseException(int code, String detailMessage) {
            super(detailMessage);
            mCode = code;
        }

        public int getCode(){
            return mCode;
        }
    }

    /**
     * Used both by the enqueued calls, where OkHttp invokes it on its own threads, and by
     * asyncPost, which calls it directly; it reads mListener and mCacheExpire from the enclosing
     * instance.
     */
    protected class JsonCallback implements okhttp3.Callback {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            L.e(TAG, e, getApiName() + " onFailure e: " + e.getMessage() + " mListener: " + mListener);
            if (mListener != null) {
                // A synthetic {"code":-20002,"message":...} body gives listeners that parse
                // RawString the same shape as a server error; an UnknownHostException with a null
                // message yields the message "java.net.UnknownHostException".
                String stringBody = "";
                String exceptionDetailMessage = e.getMessage();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", -20002);
                    jsonObject.put("message", (exceptionDetailMessage != null && exceptionDetailMessage.length() > 0) ? exceptionDetailMessage: e.getClass().getName());
                    stringBody = jsonObject.toString();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                mListener.onFailure(e, stringBody);
            }
            // Timeouts and unknown hosts reach the listener but are not passed to ErrorSink; every
            // other IOException is.
            if (!((e instanceof SocketTimeoutException) || (e instanceof UnknownHostException))){
                ErrorSink.ignore(e);
            }
        }

        @Override
        public void onResponse(@Nullable Call call, @NonNull Response response) {
            // These start as -1 and null so the catch block can tell whether parsing got as far as
            // the code and message fields.
            int retCode = -1;
            String message = null;
            String rawBdy = null;
            String contextCantBeParse = null;
            // try-with-resources closes the body after it is read; a null body becomes "", which
            // then fails JSON parsing and ends up in the catch block.
            try (ResponseBody respone = response.body()) {
                rawBdy = respone == null ? "" : respone.string();
                L.d_tolong(TAG, getApiName() + " onResponse " + rawBdy);
                JSONObject json = new JSONObject(rawBdy);

                // getInt throws JSONException when code is not numeric, which also ends up in the
                // catch block.
                retCode = json.has("code")? json.getInt("code"): -1;

                // 对于某些接口，返回的code字段与通用的 code 不同。需要兼容， errcode
                if (json.has("errcode")) {
                    // errcode wins over code when both are present: {"code":0,"errcode":5} gives
                    // retCode 5 and therefore a failure.
                    retCode = json.getInt("errcode");
                }

                if (json.has("message")) {
                    message = json.optString("message");
                }
                Object entity = null;
                if (json.has("context")) {
                    // optString returns an object value as its JSON text, which Gson then parses;
                    // if Gson throws, the catch block runs with retCode already set.
                    contextCantBeParse = json.optString("context");
                    Class<T> clazz = getClazz();
                    if (clazz != null) {
                        entity = GsonUtils.fromJson(contextCantBeParse, clazz);
                    }
                }
                L.d(TAG, getApiName() + " onResponse mListener: " + mListener);
                // Only a code of exactly 0 counts as success; a reply with neither code nor
                // errcode keeps -1 and fails.
                if (retCode == 0) {   // 请求成功的情况下，处理返回的实体内容
                    if (mListener != null) {
                        // The cache is written only inside this branch, so a successful reply is
                        // stored only when a listener is set.
                        if (mCacheExpire > 0){
                            HttpCache.getInstance().put( HttpApiBase.this, mCacheExpire, entity, rawBdy);
                        }
                        mListener.onSuccess(entity, contextCantBeParse == null? rawBdy : contextCantBeParse);
                    }
                } else {
                    if (mListener != null) {
                        // convertMessage is called once for the test and again for the exception
                        // text, with the same code and message both times.
                        if (getMessageConvert() != null && !TextUtils.isEmpty(getMessageConvert().convertMessage(retCode,message))){
                            mListener.onFailure(new JsonHttpResponseException(retCode, getMessageConvert().convertMessage(retCode,message)), rawBdy);
                        } else {
                            mListener.onFailure(new JsonHttpResponseException(retCode, message), rawBdy);
                        }
                    }
                    // The error listener is called after the request listener and whether or not a
                    // request listener is set.
                    HttpErrorListener errorListener = getHttpErrorListener();
                    if (errorListener != null){
                        errorListener.onResponseError(getURL(), retCode, message);
                    }
                    // Replies with code 9012 still reach both listeners but are not passed to
                    // ErrorSink.
                    if (retCode != 9012){ // 9012这种情况先不处理
                        ErrorSink.ignore(new JsonHttpResponseException(retCode, message));
                    }
                }
            } catch (Throwable e) {
                // Throwables from the listeners' own callbacks are caught here too, so a listener
                // whose onSuccess throws then also receives onFailure.
                L.e(TAG, e);
                if (mListener != null) {
                    // 解析JSON失败
                    if (retCode == -1 && TextUtils.isEmpty(message)) {
                        mListener.onFailure(new JsonHttpResponseException(retCode, "服务异常"), rawBdy);
                    } else {
                        mListener.onFailure(new JsonHttpResponseException(-1, e.getMessage()), rawBdy);
                    }
                }
                ErrorSink.ignore(e);
            }
        }
    }

    /**
     * The body is mContextJSON's text, or the default empty-context JSON, Base64-encoded unless
     * setCustomBody ran. It is built through buildRequestBody, so the static hook can replace it,
     * and it is signed over the same path that getURL appends.
     */
    protected Request getRequest() {
        String body;
        if (null != mContextJSON) {
            body = mContextJSON.toString();
        }else {
            body = "{\"context\": {}}";
        }
        // The log below prints mContextJSON's text before encoding, while the request carries the
        // encoded string.
        if (needEncode) body = Base64Encoder.encode(body);
        RequestBody requestBody = isOTACorrelation() ? buildRequestBody(body, getTextPlainMediaType()) : buildRequestBody(body, getApplicationTextMediaType());
        String sign = getSign();
        Request.Builder requestBuilder = getRequestBuilder(sign);
        if(null != mContextJSON){
            L.d(TAG, "body:" + mContextJSON.toString());
        }else {
            L.d(TAG, "body:" + body);
        }
        L.d(TAG, "X-SIGN:" + sign);
        String token = getToken();
        requestBuilder.addHeader("X-TOKEN", token);
        // Only whether a token exists is logged, never its value.
        L.d(TAG, "X-TOKEN:" + (TextUtils.isEmpty(token) ? "" : "***"));
        String language = AppUtil.getLocale(AppContext.getApplication());
        requestBuilder.addHeader("X-LANGUAGE", language);
        L.d(TAG, "X-LANGUAGE:" + language);
        String xDevice = getEncodeXDeviceStr();
        requestBuilder.addHeader("X-DEVICE", xDevice);
        L.d(TAG, "X-DEVICE:" + xDevice);
        String xClient = getEncodeXClientStr();
        requestBuilder.addHeader("X-CLIENT", xClient);
        L.d(TAG, "X-CLIENT:" + xClient);
        requestBuilder.post(requestBody);
        return requestBuilder.build();
    }

    /**
     * header() replaces any earlier X-BIZ while the other headers are appended. X-PROJECT is left
     * out when isStand() is true, and getRequest, getMessageRequest and getRequestFormData each
     * add their own X-PROJECT logic for the same flag.
     */
    protected Request.Builder getRequestBuilder(@NonNull String sign) {
        String url = getURL();
        L.d(TAG, "url:" + url);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(AppContext.getApplication()))
                .addHeader("X-SIGN", sign);
        if (!BuildConfigBridge.getImpl().isStand()) {
            String xProject = getXProject();
            requestBuilder.addHeader("X-PROJECT", xProject);
            L.d(TAG, "X-PROJECT:" + xProject);
        }
        return requestBuilder;
    }

    /**
     * 获取 ota 的请求格式
     */
    protected static MediaType getTextPlainMediaType() {
        if (MEDIA_TYPE_TEXT_PLAIN == null) {
            MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
        }
        return MEDIA_TYPE_TEXT_PLAIN;
    }

    /**
     * The version is part of both the URL and the signed path: for API name "foo" that path is
     * "/v3.3.3/foo.json", or "/v1.0/foo.json" when isMotorGy() is true.
     */
    protected String getVersion() {
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return "v1.0";
        }
        return "v3.3.3";
    }

    /**
     * getURL appends getUrlParams to this base, and isMotorGy() selects which environment URL is
     * used.
     */
    protected String getBaseUrl() {
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return BuildConfigBridge.getImpl().getEnvironment().getMotorBaseUrl();
        }
        return BuildConfigBridge.getImpl().getEnvironment().getBaseUrl();
    }

    /***
     * 是否上传文件
     */
    public boolean isUploadFile(){
        return false;
    }

    /**
     * 设置 body 数据
     * @param json 实体
     */
    public void setBody(JSONObject json) {
        // body 数据放在这个 key 对应的json对象中
        if (null == mContextJSON){
            mContextJSON = new JSONObject();
        }
        needEncode = true;
        try {
            mContextJSON.put("context", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 body 数据
     * @param json json 字符串
     */
    public void setBody(String json) {
        // A string that is not a JSON object is logged and dropped, leaving any earlier body in
        // place.
        try {
            JSONObject jsonObject = new JSONObject(json);
            setBody(jsonObject);
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }

    /**
     * 设置 body 数据
     * @param entity 可以是 Map 或者对象， Gson 可以很好处理这两者的格式，最后拼接为协议需要的格式
     */
    public void setBody(R entity) {
        // Gson output that is an array or a primitive fails JSONObject parsing in setBody(String)
        // and is dropped there.
        String json = GsonUtils.toJson(entity);
        setBody(json);
    }

    public void setBody(BaseRequest baseRequest){
        try {
            // Exceptions thrown while Gson serializes are caught here as well, so nothing
            // propagates to the caller.
            String json = GsonUtils.toJson(baseRequest);
            setBody(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断数据有效性。根据 {@link #getApiName()} 存放数据
     */
    public boolean hasValidCache() {
        // Always false while mCacheExpire is zero or less, because no lookup is made then.
        return tryCachedResponse() != null;
    }

    /**
     * Must be called before posting, since both the cache lookup and the cache store read this
     * value.
     */
    public void setCacheExpire(long time) {
        mCacheExpire = time;
    }

    /**
     * 设置 listener
     * @param listener 回调的 listener
     */
    public void setOnJsonHttpResponseListener(@Nullable JsonHttpResponseListener listener) {
        // The raw type lets any listener be set; JsonCallback reads this field later on an OkHttp
        // thread.
        mListener = listener;
    }

    /**
     * 同步调用，获取非空字符串。自动处理异常请求。 返回 null 即代表失败
     * @return 字符串
     */
    @Nullable
    public synchronized String syncPost() {
        // 根据key存在着缓存
        HttpCache.CacheEntry cache = tryCachedResponse();
        if (cache != null) {
            return cache.RawString;
        }

        // 创建请求对象
        Request request = getRequest();

        // 执行同步调用
        Call call = getOkHttpClient().newCall(request);

        try (Response response = call.execute()) {
            // A non-2xx status, or a 2xx reply whose code is not 0, falls through to return null
            // without reporting.
            if (response != null && response.isSuccessful()) {
                String rawString = "";
                try (ResponseBody result = response.body()) {
                    rawString = result == null ? "" : result.string();
                    L.d(TAG, getApiName() + " response body:" + rawString);
                    JSONObject json = new JSONObject(rawString);
                    if (json.has("message")) {
                        String message = json.optString("message");
                        // The comparison is exact, so {"code":0,"message":"ok"} still returns
                        // null; a reply with no message field skips this check.
                        if (!"OK".equals(message)) {
                            L.e(getApiName(), rawString);
                            ErrorSink.ignore(new Exception(rawString));
                            return null;
                        }
                    }
                    if (json.has("code") && json.getInt("code") == 0) {
                        if (mCacheExpire > 0){
                            // A null entity is stored here, so a later post() that hits this entry
                            // gives onSuccess a null entity along with the context text.
                            HttpCache.getInstance().put(this, mCacheExpire, null, rawString);
                        }
                        return rawString;
                    }
                }
            }
        } catch (SocketTimeoutException | UnknownHostException ignore) {/*网络异常*/
        } catch (Exception e) {
            L.e(TAG, e);
            ErrorSink.ignore(e);
        }
        return null;
    }

    /**
     * 异步回调，必定回调到 listener. 根据 {@link JsonHttpResponseListener} 的原则，必有成功或失败之类的的其中一个回调存在。
     */
    public void post() {
        // 根据key存在着缓存，直接回调， 不走网络
        HttpCache.CacheEntry cache = tryCachedResponse();
        // A cache hit calls onSuccess at once on the caller's thread with the stored body's context
        // text, as a network hit does. A miss is answered later on an OkHttp thread.
        if (cache != null) {
            if (mListener != null) {
                mListener.onSuccess(cache.JSonObject, getCachedContext(cache.RawString));
            }
            return;
        }
        // 创建请求对象
        Request request = getRequest();
        // 执行异步调用
        getOkHttpClient().newCall(request).enqueue(new JsonCallback());
    }

    /**
     * Pulls the context text out of a stored whole body so that cache hits hand listeners the same
     * RawString a network success would; text that does not parse is returned unchanged.
     */
    private static String getCachedContext(String rawString) {
        try {
            JSONObject json = new JSONObject(rawString);
            if (json.has("context")) {
                return json.optString("context");
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        return rawString;
    }

    @Deprecated
    public void postFormData(String baseUrl, List<File> fileList) {
        // 根据key存在着缓存， 直接回调， 不走网络
        HttpCache.CacheEntry cache = tryCachedResponse();
        if (cache != null) {
            if (mListener != null) {
                mListener.onSuccess(cache.JSonObject, getCachedContext(cache.RawString));
            }
            return;
        }
        // 获取请求对象
        Request request = getRequestFormData(baseUrl, fileList);
        // 执行异步调用
        getOkHttpClient().newCall(request).enqueue(new JsonCallback());
    }

    @Deprecated
    protected Request getRequestFormData(String baseUrl, List<File> list) {
        // getFormatUrlParams gives "/v2.0/foo.json" for API name "foo" unless isMotorGy() is true,
        // and getFormatSign signs that same path, so the signature matches the URL.
        String url = baseUrl + getFormatUrlParams();
        String X_TOKEN = getToken();
        L.d(TAG, "url:" + url);

        String body;
        if (null != mContextJSON) {
            body = mContextJSON.toString();
            L.d(TAG, "body:" + body);
        }else {
            body = "{\"context\": {}}";
        }
        // Form bodies are always Base64-encoded, whatever needEncode says.
        body = Base64Encoder.encode(body);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("body", body);
        // A null or empty list sends only the "body" part.
        if (list != null) {
            if (list.size() > 0) {
                for (File file : list) {
                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/*"), file);
                    builder.addFormDataPart("file", file.getName(), requestBody1);//手动添加文件
                }
            }
        }
        RequestBody requestBody = builder.build();
        String X_SIGN = getFormatSign();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("X-BIZ", "android")//设置请求头部
                .addHeader("X-USERID", getUserId(AppContext.getApplication()))//设置用户id
                .addHeader("X-SIGN", X_SIGN);
        if (!BuildConfigBridge.getImpl().isStand()) {
            String xProject = getXProject();
            requestBuilder.addHeader("X-PROJECT", xProject);
            L.d(TAG, "X-PROJECT:" + xProject);
        }
        L.d(TAG, "X-SIGN:" + X_SIGN);
        requestBuilder.addHeader("X-TOKEN", X_TOKEN);
        L.d(TAG, "X-TOKEN:" + (TextUtils.isEmpty(X_TOKEN) ? "" : "***"));
        String language = AppUtil.getLocale(AppContext.getApplication());
        requestBuilder.addHeader("X-LANGUAGE", language);
        String xDevice = getEncodeXDeviceStr();
        requestBuilder.addHeader("X-DEVICE", xDevice);
        L.d(TAG, "X-DEVICE:" + xDevice);
        String xClient = getEncodeXClientStr();
        requestBuilder.addHeader("X-CLIENT", xClient);
        L.d(TAG, "X-CLIENT:" + xClient);
        requestBuilder.post(requestBody);//传参数、文件或者混合，改一下就行请求体就行

        return requestBuilder.build();
    }
    /**
     * Like post, except that files are sent as multipart parts named "file[]" and every file is
     * given the one content type fileType.
     */
    public void postByForm(String fileType, List<File> list) {
        //根据key存在着缓存，直接回调，不走网络
        HttpCache.CacheEntry cache = tryCachedResponse();
        if (cache != null) {
            if (mListener != null) {
                mListener.onSuccess(cache.JSonObject, getCachedContext(cache.RawString));
            }
            return;
        }
        //获取请求对象
        Request request = getRequestFormDataNew(list,fileType);
        //执行异步调用
        getOkHttpClient().newCall(request).enqueue(new JsonCallback());
    }

    /**
     * The URL comes from getURL and the signature from getFormatSignNew, which both use
     * getUrlParams, so the signed path matches this URL.
     */
    private Request getRequestFormDataNew(List<File> list, String fileType){
        String url = getURL();
        String X_TOKEN = getToken();

        L.d(TAG, "url:" + url);

        String body;
        if (null != mContextJSON) {
            body = mContextJSON.toString();
            L.d(TAG, "body:" + body);
        }else {
            body = "{\"context\": {}}";
        }
        body = Base64Encoder.encode(body);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("body", body);
        if (list != null) {
            if (list.size() > 0) {
                for (File file : list) {
                    // The same fileType string is parsed for every file in the list.
                    RequestBody requestBody1 = RequestBody.create(MediaType.parse(fileType), file);
                    builder.addFormDataPart("file[]",  file.getName(), requestBody1);//手动添加文件
                }
            }
        }
        RequestBody requestBody = builder.build();
        Request.Builder requestBuilder;
        String X_SIGN = getFormatSignNew();
        requestBuilder = new Request.Builder()
                .url(url)
                .header("X-BIZ", "android")//设置请求头部
                .addHeader("X-USERID", getUserId(AppContext.getApplication()))//设置用户id
                .addHeader("X-SIGN", X_SIGN);
        if (!BuildConfigBridge.getImpl().isStand()) {
            String xProject = getXProject();
            requestBuilder.addHeader("X-PROJECT", xProject);
            L.d(TAG, "X-PROJECT:" + xProject);
        }
        requestBuilder.addHeader("X-TOKEN", X_TOKEN);
        String language = AppUtil.getLocale(AppContext.getApplication());
        requestBuilder.addHeader("X-LANGUAGE", language);
        String xDevice =getEncodeXDeviceStr();
        requestBuilder.addHeader("X-DEVICE", xDevice);
        String xClient = getEncodeXClientStr();
        requestBuilder.addHeader("X-CLIENT", xClient);

        L.d(TAG, "X-BIZ:" +"android" );
        L.d(TAG, "X-USERID:" + getUserId(AppContext.getApplication()));
        L.d(TAG, "X-SIGN:" + X_SIGN);
        L.d(TAG, "X-TOKEN:" + (TextUtils.isEmpty(X_TOKEN) ? "" : "***"));
        L.d(TAG, "X-DEVICE:" + xDevice);
        L.d(TAG, "X-CLIENT:" + xClient);

        requestBuilder.post(requestBody);//传参数、文件或者混合，改一下就行请求体就行

        return requestBuilder.build();
    }

    @NonNull
    protected OkHttpClient getOkHttpClient() {
        // Goes through the shared static client, so this timeout applies only if this call is the
        // one that creates the client.
        return getOkHttpClient(TIMEOUT_CONNECT);
    }

    /**
     * A non-positive expiry returns null without consulting HttpCache at all.
     */
    protected HttpCache.CacheEntry tryCachedResponse() {
        if (mCacheExpire > 0) {
            return HttpCache.getInstance().get(this);
        }
        return null;
    }

    @NonNull
    protected String getToken() {
        // Reads the value stored under "X-TOKEN", with "" as the default when none is stored.
        return SpUtil.getString(AppContext.getApplication(), "X-TOKEN", "");
    }

    @NonNull
    protected String getSign() {
        // The MD5 covers token, IMEI, a fixed literal, the URL path and Unix seconds, and the hex
        // is uppercased. The same seconds follow the comma, so 12345678 ms gives timestamp 12345
        // and "HEX,12345".
        String params = getUrlParams();
        long timestamp = System.currentTimeMillis() / 1000;
        // token +imei+ appsecret+参数串+timestamp
        return MD5Utils.Md5(getToken() + AppUtil.getImei(AppContext.getApplication()) + "abc123" + params + timestamp).toUpperCase() + "," + timestamp;
    }

    @NonNull
    protected String getURL() {
        // This same URL is also passed to HttpErrorListener.onResponseError.
        return getBaseUrl() + getUrlParams();
    }

    @NonNull
    protected String getFormatSign() {
        // Uses the same recipe as getSign but over getFormatUrlParams, to match the URL built in
        // getRequestFormData.
        String params = getFormatUrlParams();
        long timestamp = System.currentTimeMillis() / 1000;
        // token +imei+ appsecret+参数串+timestamp
        String imei = AppUtil.getImei(AppContext.getApplication());
        String content = getToken() + imei + "abc123" + params + timestamp;
        L.d(TAG, "getFormatSign:" + params + timestamp);
        String md5 = MD5Utils.Md5(content).toUpperCase();
        return md5 + "," + timestamp;
    }
    @NonNull
    protected String getFormatSignNew() {
        // Produces the same value as getSign, plus a debug log line; postByForm uses it.
        String params = getUrlParams();
        long timestamp = System.currentTimeMillis() / 1000;
        String imei = AppUtil.getImei(AppContext.getApplication());
        String content = getToken() + imei + "abc123" + params + timestamp;
        L.d(TAG, "getFormatSign:" + params + timestamp);

        String md5 = MD5Utils.Md5(content).toUpperCase();
        return md5 + "," + timestamp;
    }

    protected String getFormatUrlParams(){
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return getUrlParams();
        }
        return "/v2.0/"+ getApiName() + ".json";
    }

    protected String getUrlParams(){
        // For API name "foo" and version "v3.3.3" this gives "/v3.3.3/foo.json".
        return "/" + getVersion() + "/"+ getApiName() + ".json";
    }

    @Override
    public String getXProject() {
        // When isMotorGy() is true the project value comes from the build bridge instead of the
        // parent class.
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return BuildConfigBridge.getImpl().getXProject();
        }
        return super.getXProject();
    }
    /**
     * Works like post, except that the body is always Base64-encoded and sent as text/plain, with
     * logging through L.p.
     */
    public void cmsPost() {
        // cms param use org param generate string just do Base64encode write in context
        // 根据key存在着缓存，直接回调， 不走网络
        HttpCache.CacheEntry cache = tryCachedResponse();
        if (cache != null) {
            if (mListener != null) {
                mListener.onSuccess(cache.JSonObject, getCachedContext(cache.RawString));
            }
            return;
        }
        // 获取请求对象
        Request request = getMessageRequest();
        // 执行异步调用
        getOkHttpClient().newCall(request).enqueue(new JsonCallback());
    }

    private Request getMessageRequest() {
        String url = getURL();
        L.p(TAG, "url:" + url);
        String body;
        if (null != mContextJSON) {
            body = mContextJSON.toString();
            L.p(TAG, "body:" + body);
        }else {
            body = "{\"context\": {}}";
        }
        body = Base64Encoder.encode(body);
        // The body is created directly rather than through buildRequestBody, so the static
        // mIOkHttpCallback hook does not apply to cms requests.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), body);
        String sign = getSign();
        Request.Builder requestBuilder = getRequestBuilder(sign);
        L.p(TAG, "X-SIGN:" + sign);
        String token = getToken();
        requestBuilder.addHeader("X-TOKEN", token);
        L.p(TAG, "X-TOKEN:" + (TextUtils.isEmpty(token) ? "" : "***"));
        String language = AppUtil.getLocale(AppContext.getApplication());
        requestBuilder.addHeader("X-LANGUAGE", language);

        String xDevice = getEncodeXDeviceStr();
        requestBuilder.addHeader("X-DEVICE", xDevice);
        L.d(TAG, "X-DEVICE:" + xDevice);
        String xClient = getEncodeXClientStr();
        requestBuilder.addHeader("X-CLIENT", xClient);
        L.d(TAG, "X-CLIENT:" + xClient);

        requestBuilder.post(requestBody);
        return requestBuilder.build();
    }

    /**
     * The hook is static, so it changes how getRequest builds bodies for every instance until it
     * is set back to null.
     */
    public static void setIOkHttpCallback(IOkHttpCallback IOkHttpCallback) {
        mIOkHttpCallback = IOkHttpCallback;
        L.d(TAG, "setIOkHttpCallback: " + IOkHttpCallback);
    }

    /**
     * 自定义body数据
     */
    public void setCustomBody(JSONObject bodyJsonObject){
        // The given object is sent as-is, not wrapped under "context", and getRequest skips Base64
        // for it; passing null makes getRequest send the default empty context, while the form and
        // cms paths still encode.
        if(null == mContextJSON){
            mContextJSON = new JSONObject();
        }
        needEncode = false;
        mContextJSON = bodyJsonObject;
    }

    /***
     * 拼接请求头字符串
     */
    @NonNull
    public String getHttpHeader() {
        // Joins "name=>value" pairs with "&", each call computing a fresh signature and timestamp.
        // X-PROJECT and X-LANGUAGE are left out and the token appears unmasked.
        return "X-BIZ=>android&" +
                "X-USERID=>" + getUserId(AppContext.getApplication()) +
                "&X-SIGN=>" + getSign() + "&X-TOKEN=>" + getToken() + "&X-DEVICE=>" +
                getEncodeXDeviceStr() + "&X-CLIENT=>" + getEncodeXClientStr();
    }

    @NonNull
    public String getHttpCacheKey() {
        // For "foo" with body {"context":{"a":1}} the key is "foo\n{"context":{"a":1}}"; two
        // instances with the same name and body produce equal keys.
        return getApiName() + "\n" + (mContextJSON == null? "" : mContextJSON);
    }

    @NonNull
    protected static OkHttpClient getOkHttpClient(int connectTimeOut) {
        // 同一进程中 OkHttp 对象共用，可以实现多个链接复用的效果
        if (sClient == null) {
            // The client is created once per process and then reused, so later calls with another
            // connectTimeOut get the existing client unchanged.
            sClient = new OkHttpClient
                    .Builder()
                    .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    private static OkHttpClient sClient;

    /**
     * okhttp callback, build custom requestBody
     * Note : plz reset mIOkHttpCallback to be null after callback is done to avoid memory leak.
     */
    public interface IOkHttpCallback {
        /**
         * build RequestBody
         * @param body String
         * @param mediaType mediaType
         */
        RequestBody buildRequestBody(String body, MediaType mediaType);
    }


    /**
     * Public and static, so a value set here affects every instance's getRequest until it is
     * cleared.
     */
    public static IOkHttpCallback mIOkHttpCallback;
    /**
     * 协议中需要包含 body 参数
     *
     */
    public RequestBody buildRequestBody(String body, MediaType mediaType) {
        RequestBody requestBody;
        // When the hook is set, it alone decides the body for getRequest; otherwise OkHttp builds
        // one from the string and media type.
        if (null != mIOkHttpCallback) {
            requestBody = mIOkHttpCallback.buildRequestBody(body, mediaType);
        } else {
            requestBody = RequestBody.create(body, mediaType);
        }
        L.d(TAG, "buildRequestBody: mIOkHttpCallback=" + mIOkHttpCallback + " ,body=" + requestBody);
        return requestBody;
    }

    private static final String SP_KEY_USER_ID = "user_id";

    @NonNull
    public static String getUserId(@Nullable Context ctx) {
        // A null context returns null; otherwise the stored id is returned, or "" when it is
        // missing or reading it throws.
        if (ctx == null) {
            return null;
        }
        try {
            String userId = SpUtil.getString(ctx, SP_KEY_USER_ID, "");
            if (TextUtils.isEmpty(userId)) {
                return "";
            }
            return userId;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return "";
    }

    /**
     * 同步执行请求，结果交给 {@link JsonCallback} 处理
     */
    public synchronized void asyncPost() {
        // 创建请求对象
        Request request = getRequest();
        // 执行同步调用
        Call call = getOkHttpClient().newCall(request);
        JsonCallback callback = new JsonCallback();
        try(Response response = call.execute()) {
            if (response != null &&response.isSuccessful()) {
                callback.onResponse(null,response);
            }else {
                // A non-2xx reply gives onFailure with the HTTP status code and reason phrase, but
                // only when a listener is set; with no listener nothing is reported.
                if (mListener != null) {
                    if (response != null) {
                        ResponseBody responseBody = response.body();
                        JsonHttpResponseException exception = new JsonHttpResponseException(response.code(),response.message());
                        // If reading the error body throws an IOException, the listener gets
                        // JsonCallback's synthesized failure instead of this one.
                        String rawString = responseBody == null? "" :responseBody.string();
                        mListener.onFailure(exception, rawString);
                        L.e(getApiName(), exception, rawString);
                        ErrorSink.ignore(new JsonHttpResponseException(response.code(), response.message()));
                    } else {
                        mListener.onFailure(new JsonHttpResponseException(-1, "Response is null"), "");
                        L.e(getApiName(), "Response is null");
                        ErrorSink.ignore(new Exception("Response is null"));
                    }
                }
            }
        } catch (SocketTimeoutException | UnknownHostException e) {/*网络异常*/
            // Both catch blocks pass the error to JsonCallback.onFailure, which skips ErrorSink
            // for timeouts and unknown hosts.
            callback.onFailure(call, e);
        } catch (IOException e) {
            // 记录日志并上报，同时回调 listener
            callback.onFailure(call, e);
        }
    }
}
