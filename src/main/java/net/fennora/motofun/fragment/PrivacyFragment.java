/*
 * Shows the privacy policy web page in a WebView under a title bar whose text becomes the page's
 * document title when loading finishes. onViewCreated binds the views and registers this fragment
 * as the title listener, then initData loads the URL supplied by AboutLayer. The cancel button
 * hands navigation back to the activity's back handling; done and title clicks do nothing.
 */
package net.fennora.motofun.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.layer2.AboutLayer;

import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.TranslucentStatusUtil;

public final class PrivacyFragment extends BaseFragment implements CommonTitleView.TitleClickListener {
    private WebView webView;
    private boolean enabled = true;
    private CommonTitleView titleView;

    private void initData() {
        String url = AboutLayer.getPrivacyUrl();
        webView.loadUrl(url);
        // On each finished page, its document title replaces the title bar text.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                if (titleView != null) {
                    titleView.setTitleText(arg0.getTitle());
                }
            }
        });
    }

    private void initView(View v) {
        webView = v.findViewById(R.id.privacy_webview);
        // A color of 0 is fully transparent, so the layout background shows behind the page.
        webView.setBackgroundColor(0);
        titleView = v.findViewById(R.id.ctv_title);
        TranslucentStatusUtil.applyStatusBarMargin(titleView, 0);
        titleView.setOnTitleClickListener(this);
    }

    @Override
    public void onDoneClick() {
    }

    @Override
    public String getSelfTag() {
        return "PrivacyFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public void onCancelClick() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is set on attach and cleared in onDestroy.
        mActivity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onTitleClick() {
    }

}
