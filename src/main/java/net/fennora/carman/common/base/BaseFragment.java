/*
 * Base for fragments that reports page show and hide events to analytics and passes results
 * between fragments. The Activity is kept from onAttach. Visibility comes from two paths: onResume
 * and onPause while the user-visible hint is true, and setUserVisibleHint while resumed. A result
 * reaches the source fragment only after setFromFragment and a non-zero setRequestCode have both
 * been called.
 */
package net.fennora.carman.common.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.bridge.ActivityBridge;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.L;

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private BaseFragment mFromFragment;
    /**
     * Zero means no result was requested, and setFramgentResult then delivers nothing.
     */
    private int mRequestCode = 0;
    /**
     * Set once a result has been delivered to the source fragment.
     */
    protected boolean isResultSet = false;

    //Fragment的finish用此方法
    public void finish() {

        ActivityBridge.getImpl().popTopFragment();

    }

    protected int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        GeneralUtil.onClearGlideMemory(AppContext.getApplication());
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only report when the hint marks this page as visible. A page hidden through the hint has
        // already been reported by setUserVisibleHint.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    /**
     * The hint flag only picks the log text. Pages tagged LaunchPageFragment or
     * WelcomePageFragment are never reported.
     */
    public void onVisibilityChangedToUser(boolean visible, boolean hint) {
        String tag = getSelfTag();
        if ("LaunchPageFragment".equals(getSelfTag())) {
            return;
        }
        if ("WelcomePageFragment".equals(getSelfTag())) {
            return;
        }
        if (visible) {
            if (tag != null) {
                AnalyticsTracker.onPageStart(tag);
                L.w("MobclickAgent", tag + " - display - " + (hint ? "setUserVisibleHint" : "onResume"));
            }
        } else {
            if (tag != null) {
                AnalyticsTracker.onPageEnd(tag);
                L.w("MobclickAgent", tag + " - hidden - " + (hint ? "setUserVisibleHint" : "onPause"));
            }
        }
    }

    /**
     * 触发当前从哪个fragment进入的 onFragmentResult()回调
     */
    protected void setFramgentResult(int resultCode, Bundle data) {
        BaseFragment fromFragment = mFromFragment;
        // All three are needed: a source to call, an attached Activity, and a non-zero request
        // code. Otherwise the call does nothing and isResultSet stays false.
        if (fromFragment != null && mActivity != null && mRequestCode != 0) {
            fromFragment.onFragmentResult(mRequestCode, resultCode, data);
            isResultSet = true;
        }
    }

    //onFragmentResult 接收子fragment返回
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data){}

    //返回true说明已处理返回按键，false会进行默认返回
    public abstract boolean onBackPressed();

    //记录来源fragment，供 setFramgentResult 回调
    public void setFromFragment(BaseFragment fromFragment) {
        mFromFragment = fromFragment;
    }

    //setFramgentResult 回调时带回的请求码
    protected void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }
    public void onPXCConnectStateChange(boolean connected) { }

    public void onWifiDirectChange(boolean connected) { }

    public void onEasyConnect(boolean connected) { }

    public abstract String getSelfTag();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super is called only while a fragment manager is present, but the report below does not
        // depend on that.
        if(super.getFragmentManager() != null){
            super.setUserVisibleHint(isVisibleToUser);
        }
        // Reporting only while resumed keeps the two paths from counting twice. For example, if
        // the hint turns false while resumed, the page end is reported here, and the later onPause
        // sees a false hint and reports nothing.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

}
