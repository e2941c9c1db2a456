/*
 * Hosts a web page inside a cover screen. onCreate reads a title and start URL from the bundle,
 * shows the title or the URL when the title is empty, and loads the URL. The action listener takes
 * over every navigation: tel: links become a Bluetooth call through the car connection when the
 * car supports it, or else a system call intent if CALL_PHONE is granted; edriveneutral statistics
 * links are shown as toasts; all other URLs load in the same view. Back presses and the title back
 * button step through web history before popping this cover, while the close button pops it at
 * once.
 */
package net.fennora.carman.view.cover;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import app.common.CarCallChecker;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.ActionClickListener;
import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.LayerWebViewTitleView;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.view.BaseCoverLayout;
import net.fennora.carman.common.view.CoverStateView;
import net.fennora.carman.common.view.NormalWebView;
import net.fennora.carman.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class H5PersonalNormalWebCover extends CoverStateView {

    /**
     * Bundle keys read in onCreate: KEY_TITLE holds the fixed page title and KEY_URL the start
     * page.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    private LayerWebViewTitleView vTitleView;
    private NormalWebView mWebView;
    /**
     * mTitle is "" when the bundle has no title, and that empty value lets page titles from
     * onTitleChanged replace the title bar text.
     */
    private String mTitle;
    /**
     * Compared in onPageFinished to tell whether the web view is back on its start page.
     */
    private String defaultUrl;

    public H5PersonalNormalWebCover(@NonNull Context context) {
        this(context, null, 0);
    }

    public H5PersonalNormalWebCover(@NonNull Context context, Bundle bundle) {
        super(context, bundle);
    }

    public H5PersonalNormalWebCover(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5PersonalNormalWebCover(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview_normal;
    }

    @NonNull
    @Override
    public String tag() {
        return "H5PersonalNormalWebCover";
    }

    @Override
    @NonNull
    public BaseCoverLayout.CoverPage getPage() {
        return BaseCoverLayout.CoverPage.PAGE_NORMAL_LAYOUT;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go back in web history, false otherwise so the
        // caller can handle it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate() {
        TranslucentStatusUtil.applyStatusBarPadding(findViewById(R.id.root_container));
        vTitleView = findViewById(R.id.title_view);
        mWebView = findViewById(R.id.normal_web_view);
        BaseBundle bundle = getBundle();
        // Without a bundle nothing loads and no title is set, but the back listener below is still
        // attached.
        if (bundle != null) {
            mTitle = bundle.getString(KEY_TITLE, "");
            defaultUrl = bundle.getString(KEY_URL);
            vTitleView.setTitle(mTitle);
            // With only a URL in the bundle, the URL itself becomes the title text.
            if (!TextUtils.isEmpty(mTitle)) {
                vTitleView.setTitle(mTitle);
            } else {
                vTitleView.setTitle(defaultUrl);
            }
            L.d(tag(), "defaultUrl:" + defaultUrl);
            // A null or empty URL leaves the web view blank.
            if (!TextUtils.isEmpty(defaultUrl)) {
                mWebView.loadUrl(defaultUrl);
            }
        }
        vTitleView.setOnTitleBackClickListener(mTitleBackClickListener);
    }

    @Override
    public void onHide() {
        // The null check covers a hide that happens before onCreate has found the web view.
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }

    @Override
    public void onShow() {
        // Uses vTitleView and mWebView without null checks, so onCreate must have run before
        // onShow.
        invalidate();
        vTitleView.setOnTitleBackClickListener(mTitleBackClickListener);
        vTitleView.setOnTitleCloseClickListener(mTitleCloseClickListener);
        mWebView.setOnWebViewActionListener(mWebViewActionListener);
    }

    public void show() {
        // Posting defers the add to a later pass of the UI message loop. If the activity has no
        // cover layout, nothing is shown.
        post(() -> {
            BaseCoverLayout coverLayout = mActivity.getCoverLayout();
            if (coverLayout != null) {
                coverLayout.addCoverView(this);
            }
        });
    }

    private final NormalWebView.WebViewActionListener mWebViewActionListener = new NormalWebView.WebViewActionListener() {
        @Override
        public void onPageStarted() {
        }

        @Override
        public boolean shouldOverrideUrl(NormalWebView webView, String url) {
            if (url.startsWith("tel:")) {
                // For "tel:12345" this yields "12345", which is sent as both the contact name and
                // the number.
                final String phoneNumber = url.substring("tel:".length());
                final CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                // The car path needs both Bluetooth call support and CarCallChecker's approval; if
                // either is missing, the phone places the call.
                if (carConnection.isBtCallSupported() && CarCallChecker.canCallOut()) {
                    ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH cmd = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(AppContext.getApplication());
                    cmd.setName(phoneNumber);
                    cmd.setNumber(phoneNumber);
                    carConnection.sendCommand(cmd);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    // NEW_TASK is required because the call is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int permission_result = PermissionChecker.checkSelfPermission(AppContext.getApplication(), Manifest.permission.CALL_PHONE);
                    // Without CALL_PHONE permission the link does nothing.
                    if (permission_result == PackageManager.PERMISSION_GRANTED) {
                        AppContext.getApplication().startActivity(intent);
                    }
                }
            } else if (url.startsWith("edriveneutral:") && url.contains("addWebStatisticsInfo")) {
                // Takes the text after the first "?"; with no "?", indexOf returns -1 and the
                // whole URL is split. For "...?addWebStatisticsInfo&a=1&b", only "a=1" is toasted,
                // because the other parts have no "=".
                String paramsStr = url.substring(url.indexOf("?") + 1);
                String[] params = paramsStr.split("&");
                for (String param : params) {
                    String[] s = param.split("=");
                    if (s.length < 2) {
                        continue;
                    }
                    ToastUtil.showToast(s[0] + "=" + s[1]);
                }
                return true;
            } else {
                // Includes plain http and https links, which stay inside this same web view.
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(String title, String url) {
            L.d(tag(), "onPageFinished:" + url + ", " + " title: " + title);
            // Pages not served over http or https leave the title bar unchanged.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return;
            }
            // The URL match ignores case. On the start page the passed title comes back and the
            // close button hides; on any deeper page the close button lets the user leave in one
            // tap.
            if (url.equalsIgnoreCase(defaultUrl)) {
                vTitleView.setTitle(mTitle);
                vTitleView.setCloseVisibility(false);
            } else {
                vTitleView.setCloseVisibility(true);
            }
        }

        @Override
        public void onTitleChanged(String title) {
            L.d(tag(), "onReceiveTitle:" + title);
            // A page title is used only when no fixed title was passed and the title bar is
            // visible.
            if (!TextUtils.isEmpty(title) && vTitleView.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(mTitle)) {
                vTitleView.setTitle(title);
            }
        }
    };
    private final CompletionCallback mTitleBackClickListener = new CompletionCallback() {
        @Override
        public void onComplete() {
            // Walks back through web history first, and pops this cover only when there is no
            // history left.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                BaseCoverLayout coverLayout = mActivity.getCoverLayout();
                if (coverLayout != null) {
                    coverLayout.popTop();
                }
            }
        }
    };
    private final ActionClickListener mTitleCloseClickListener = (v) -> {
        // Pops the cover whatever the web history holds.
        BaseCoverLayout coverLayout = mActivity.getCoverLayout();
        if (coverLayout != null) {
            coverLayout.popTop();
        }
    };
}
