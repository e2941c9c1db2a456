/*
 * Shows a disclaimer page bundled in assets in the device language and waits for the user to
 * accept or refuse it. initData maps the locale's language to an asset named
 * disclaimer_<lang>.html, falls back to English when that file is absent, and loads it in a
 * WebView. Accepting stores isStatement as false, notifies HomeActivity and leaves the page.
 * Refusing marks the app as exiting and removes the task. canExit governs back handling: until
 * acceptance, a back press finishes the activity.
 */
package net.fennora.motofun.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;

public final class StatementPageFragment extends BaseFragment {

    private WebView webView;
    private Activity activity;
    /**
     * True until the user accepts.
     */
    private boolean canExit = true;

    private TextView okButton, cancelButton;

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.statement_ok) {
                // Cleared before activity.onBackPressed runs, so a back press reaching this
                // fragment's onBackPressed returns false instead of finishing the activity.
                canExit = false;
                SpUtil.put(activity, "isStatement", false);
                ((HomeActivity)activity).onStatementAccepted();
                activity.onBackPressed();
                AnalyticsTracker.onAction(NewMotion.GLOBAL_STATEMENT.value, "agree");
            } else if (v.getId() == R.id.statement_cancel) {
                AnalyticsTracker.onAction(NewMotion.GLOBAL_STATEMENT.value, "refuse");
                ThreadUtils.getInstance().setExiting();
                activity.finishAndRemoveTask();
                L.d(getSelfTag(), "refuse,finishing................");
            }
        }
    };

    /**
     * Lists the asset root and returns the suffix only if the matching disclaimer file exists. For
     * example, "fr" without disclaimer_fr.html gives "en". A failure while listing also gives
     * "en".
     */
    private String checkSuffix(String suffix) {
        try {
            //check the asset dir file name.
            String files[] = getResources().getAssets().list("");
            if (files != null && Arrays.asList(files).contains("disclaimer_" + suffix + ".html")) {
                L.d(getSelfTag(), "checkSuffix  suffix == " + suffix);
                return suffix;
            }
        } catch (Exception e) {
            L.e(getSelfTag(), e);
        }
        L.d(getSelfTag(), "checkSuffix file not exist");
        return "en";
    }

    private void initListener() {
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private void initData() {
        String parsedUrl;
        Configuration configuration = activity.getResources().getConfiguration();
        String suffix = configuration.locale.toString().toLowerCase();
        String language = configuration.locale.getLanguage();

        if (!TextUtils.isEmpty(language)) {
            // Example: a language of "zh" becomes "zh_rch", so disclaimer_zh_rch.html is checked.
            // Any language code containing "zh" is mapped the same way.
            if (language.contains("zh")) {//all Chinese variants share one page
                language = "zh_rch";
            }
        } else {
            language = "en";
        }
        parsedUrl = checkSuffix(language);
        parsedUrl = String.format("file:///android_asset/disclaimer_%s.html", parsedUrl);
        L.d(getSelfTag(), "getStatementUrl  url == " + parsedUrl);

        webView.loadUrl(parsedUrl);

    }

    private void initView(View view) {
        okButton = view.findViewById(R.id.statement_ok);
        cancelButton = view.findViewById(R.id.statement_cancel);
        webView = view.findViewById(R.id.statement_webview);
        webView.setBackgroundColor(0);
    }

    @Override
    public String getSelfTag() {
        return "StatementPageFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public boolean onBackPressed() {
        if (canExit) {
            // The activity is finished and the press is consumed.
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statement, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached activity is cleared on destroy, so the click handler must not run after this.
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because both the listeners and the page load use those fields.
        initView(view);
        initListener();
        initData();
        View tvTitle = view.findViewById(R.id.tv_title);
        TranslucentStatusUtil.applyStatusBarMargin(tvTitle, 0);
    }
}
