/*
 * Receives JSON strings that page script posts through a WebView bridge object and passes each
 * parsed object to a Handler as message type 2.
 */
package net.fennora.carman.jaldaNo.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @for js与hs进行交互
 */
public class WebViewJavaScriptInterface {

    private final Handler handler;

    /**
     * The name under which this object is meant to be registered on the WebView, matching
     * window.jsToAndroid in the page.
     */
    public final String jsInterfaceName = "jsToAndroid";

    public WebViewJavaScriptInterface(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    @Keep
    public void postMessage(String message) {
        /*
          example：
          从js接收消息：  window.jsToAndroid.postMessage(JSON.stringify(messageContent))
         */
        Log.d("cr_web_java_script", "postMessage: json = " + message);
        // Text that is not valid JSON only prints a stack trace and sends no message. With a null
        // handler the input is dropped without being parsed.
        try {
            if (handler != null) {
                Message msg = new Message();
                msg.obj = new JSONObject(message);
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
