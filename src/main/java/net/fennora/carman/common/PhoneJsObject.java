/*
 * Exposes two methods to JavaScript in a WebView. getData answers a page's requests for account,
 * device, client, project and channel values, and setData only logs what the page sends. Values
 * are looked up at call time through the application context captured in the constructor.
 */
package net.fennora.carman.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.HttpApiUtil;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.L;

public abstract class PhoneJsObject {
    private final Context context;

    public PhoneJsObject() {
        context = AppContext.getApplication();
    }

    @JavascriptInterface
    public String getData(String key, String extral) {
        // userId, token and channel match in any letter case, the other keys only exactly. Only
        // userId, token and unknown keys reach the log below, and unknown keys return null.
        String value = null;
        if ("userId".equalsIgnoreCase(key)) {
            value = Accounts.getUserId(context);
        } else if ("token".equalsIgnoreCase(key)) {
            value = Accounts.getToken(context);
        } else if ("device".equals(key)) {
            return HttpApiUtil.getEncodeXDeviceStr();
        } else if("biz".equals(key)){
            return "android";
        } else if("project".equals(key)){
            return this.context.getPackageName() + "-" + ChannelUtil.getLinkChannel(this.context);
        } else if("client".equals(key)){
            return HttpApiUtil.getEncodeXClientStr();
        } else if ("channel".equalsIgnoreCase(key)) {
            return ChannelUtil.getLinkChannel(AppContext.getApplication());
        }
        // the token is never written to the log
        L.d("PhoneObject", "getData: " + key + ", is: " + ("token".equalsIgnoreCase(key) ? "***" : value));
        return value;
    }

    @JavascriptInterface
    public void setData(String key, String value) {
        L.d("PhoneObject", "setData: " + key + ", is: " + value);
    }
}
