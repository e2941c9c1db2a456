/*
 * Builds a navigation widget by inflating home_widget_navi_view into this FrameLayout, then
 * forwards taps and long presses on its action areas to an ActionListener set by
 * setActionListener. Backgrounds follow the HomeThemeHelper theme value, read on construction and
 * on every homeModelChange: value 1 selects the non-night drawables and any other value the night
 * ones. Navigation state methods such as onStartPlaning and onNavigationComplete only toggle which
 * child groups are visible and whether the back-home and go-company buttons are enabled.
 * onLeftUpClick turns direction codes into programmatic clicks flagged through isWrcAction, and
 * EventBus registration follows window attach and detach.
 */
package net.fennora.carman.view.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.HomeThemeHelper;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback2.HomeModelListener;

import authorization.MapboxPresenter;

public class HomeNaviView extends FrameLayout implements HomeModelListener {
    private LinearLayout mNormalDisplayParent;
    private LinearLayout mLoadingParent;
    private LinearLayout mPlanActionParent;
    private ImageView mBackHome;
    private ImageView mGoCompany;
    private ImageView mStopNavigation;
    /**
     * Picks which button onLeftUpClick presses for direction -93; written by onUpdateIconAction
     * and by the two-argument onLeftUpClick.
     */
    private boolean isGoCompany;
    private Context mContext;
    /**
     * Theme value from HomeThemeHelper; setAllBackground rereads it on every call, so the last
     * read wins.
     */
    private int value;
    private LinearLayout ll_main;
    private ImageView navi_icon;
    private static final String TAG = "HomeWidgetTalkBackDriverView";
    private FrameLayout mNormalActionParent;
    /**
     * Set true just before a programmatic click from onLeftUpClick and cleared after the back-home
     * or go-company handler runs, so the listener can tell those clicks from touches.
     */
    private boolean isWrcAction;
    /**
     * May be null; every handler checks it, so clicks before setActionListener only reset
     * isWrcAction.
     */
    private ActionListener mActionListener;

    private View.OnLongClickListener mNormalActionParentLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mActionListener != null) {
                mActionListener.onNormalActionLongClick();
            }
            return true;
        }
    };

    private ThrottledClickListener mNormalActionParentListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (mActionListener != null) {
                mActionListener.onNormalActionClick();
            }
        }
    };

    private ThrottledClickListener mBackHomeClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (mActionListener != null) {
                mActionListener.onBackHomeClick(isWrcAction);
            }
            isWrcAction = false;
        }
    };

    private View.OnLongClickListener mBackHomeLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mActionListener != null) {
                mActionListener.onBackHomeLongClick();
            }
            return true;
        }
    };

    private ThrottledClickListener mGoCompanyClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (mActionListener != null) {
                mActionListener.onGoCompanyClick(isWrcAction);
            }
            isWrcAction = false;
        }
    };
    private View.OnLongClickListener mGoCompanyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mActionListener != null) {
                mActionListener.onGoCompanyLongClick();
            }
            return true;
        }
    };

    private ThrottledClickListener mStopNavigationClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (mActionListener != null) {
                mActionListener.onStopNavigationClick();
            }
        }
    };


    /**
     * Both constructors inflate and theme the view, then register it as a HomeThemeHelper listener
     * so theme changes arrive through homeModelChange.
     */
    public HomeNaviView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
        value = HomeThemeHelper.getInstance().getThemeModel(mContext);
        HomeThemeHelper.getInstance().addListener(mContext, this);
    }

    public HomeNaviView(Context context) {
        super(context);
        this.mContext = context;
        init();
        value = HomeThemeHelper.getInstance().getThemeModel(mContext);
        HomeThemeHelper.getInstance().addListener(mContext, this);
        L.e(TAG, "-------HomeWidgetTalkBackDriverView-----" + value);
    }

    /**
     * Existing children are removed before inflating so a repeat call does not stack a second copy
     * of the layout. initView must run before initListener because the listeners go on views it
     * looks up; it also applies the first backgrounds.
     */
    private void init() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        inflate(mContext, R.layout.home_widget_navi_view, this);
        initView();
        initListener();
        initParams();
    }

    private void initListener() {
        mNormalActionParent.setOnClickListener(mNormalActionParentListener);
        mNormalActionParent.setOnLongClickListener(mNormalActionParentLongListener);
        mBackHome.setOnClickListener(mBackHomeClickListener);
        mBackHome.setOnLongClickListener(mBackHomeLongClickListener);
        mGoCompany.setOnClickListener(mGoCompanyClickListener);
        mGoCompany.setOnLongClickListener(mGoCompanyLongClickListener);
        mStopNavigation.setOnClickListener(mStopNavigationClickListener);
    }


    private void initParams() {
        int orientation = this.getResources().getConfiguration().orientation;
    }

    private void initView() {
        ll_main = findViewById(R.id.ll_main);
        mNormalActionParent = findViewById(R.id.rl_action_normal);
        mNormalDisplayParent = findViewById(R.id.ll_normal);
        mLoadingParent = findViewById(R.id.ll_loading);
        mPlanActionParent = findViewById(R.id.ll_plan_action);
        mBackHome = findViewById(R.id.iv_back_home);
        mGoCompany = findViewById(R.id.iv_go_company);
        mStopNavigation = findViewById(R.id.iv_stop_navigation);
        navi_icon = findViewById(R.id.iv_navi_icon);
        setAllBackground(true);
    }

    /**
     * Only the back-home and go-company buttons are toggled; the stop button and normal action
     * area are not touched.
     */
    private void setActionEnabled(boolean enabled) {
        mBackHome.setEnabled(enabled);
        mGoCompany.setEnabled(enabled);
    }

    /**
     * newInstance is only logged. When the which_map preference is empty,
     * MapboxPresenter.isMapboxOpen() is called and its result discarded. Every call ends by making
     * back-home and go-company invisible, theme changes included.
     */
    private void setAllBackground(boolean newInstance) {
        value = HomeThemeHelper.getInstance().getThemeModel(mContext);
        L.e(TAG, "-----setAllBackground-------------"
                + newInstance + value);
        String stringMap = SpUtil.getString(mContext, "which_map", "");
        if (TextUtils.isEmpty(stringMap)) {
            MapboxPresenter.isMapboxOpen();
        }
        // 1 chooses the non-night drawables; any other value, such as 0, chooses the night set.
        if (value == 1) {
            ll_main.setBackgroundResource(R.drawable.driver_home_widget_navigation_bg);
            mNormalActionParent.setBackgroundResource(net.fennora.carman.common.R.drawable.home_view_base_full_bg);
            mBackHome.setBackgroundResource(net.fennora.carman.common.R.drawable.home_view_base_land_part2_bg);
            mGoCompany.setBackgroundResource(net.fennora.carman.common.R.drawable.home_view_base_land_part3_bg);
            mStopNavigation.setBackgroundResource(net.fennora.carman.common.R.drawable.home_view_base_land_part4_bg);
        } else {
            ll_main.setBackgroundResource(
                    net.fennora.carman.common.R.drawable.home_view_base_land_part0_night_bg);
            mNormalActionParent.setBackgroundResource(
                    net.fennora.carman.common.R.drawable.home_view_base_full_night_bg);
            mBackHome.setBackgroundResource(
                    net.fennora.carman.common.R.drawable.home_view_base_land_part2_night_bg);
            mGoCompany.setBackgroundResource(
                    net.fennora.carman.common.R.drawable.home_view_base_land_part3_night_bg);
            mStopNavigation.setBackgroundResource(
                    net.fennora.carman.common.R.drawable.home_view_base_land_part4_night_bg);
        }
        mBackHome.setVisibility(INVISIBLE);
        mGoCompany.setVisibility(INVISIBLE);
    }

    /**
     * The incoming model is stored, but setAllBackground immediately replaces value with
     * HomeThemeHelper.getThemeModel, so the helper's answer decides the backgrounds.
     */
    @Override
    public void homeModelChange(int model) {
        L.e(TAG, "---------homeModelChange---------" + model);
        value = model;
        setAllBackground(true);
    }


    /**
     * Registering only when not yet registered avoids EventBus's error on a second register when
     * the view is attached again; detach unregisters so the bus stops delivering to a removed
     * view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every String posted on the default bus, on the main thread, and ignores all but
     * event_nav_app_change. getThemeModel's result is not stored, so the backgrounds do not change
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!TextUtils.equals(event, "event_nav_app_change")) {
            return;
        }
        L.d(TAG, "event navi app changed");
        HomeThemeHelper.getInstance().getThemeModel(mContext);
        String stringMap = SpUtil.getString(mContext, "which_map", "");
        if (TextUtils.isEmpty(stringMap)) {
            MapboxPresenter.isMapboxOpen();
        }
    }

    /**
     * -95 clicks the normal action area; -93 flags a programmatic action and clicks go-company or
     * back-home according to isGoCompany; any other direction does nothing. Always returns false.
     */
    public boolean onLeftUpClick(int direction) {
        if (direction == -95) {
            mNormalActionParent.performClick();
        } else if (direction == -93) {
            isWrcAction = true;
            if (isGoCompany) {
                mGoCompany.performClick();
            } else {
                mBackHome.performClick();
            }
        }
        return false;
    }

    /**
     * Shows only the stop button, with the loading, normal and plan groups hidden;
     * onStartNavigation performs the same steps.
     */
    public void onNavigation() {
        mLoadingParent.setVisibility(GONE);
        mNormalDisplayParent.setVisibility(GONE);
        mNormalActionParent.setVisibility(GONE);
        setActionEnabled(true);
        mPlanActionParent.setVisibility(GONE);
        mStopNavigation.setVisibility(VISIBLE);
    }


    /**
     * Returns to the idle layout: normal display, action area and plan actions visible, stop
     * button hidden, buttons re-enabled.
     */
    public void onNavigationComplete() {
        mLoadingParent.setVisibility(GONE);
        mNormalDisplayParent.setVisibility(VISIBLE);
        mNormalActionParent.setVisibility(VISIBLE);
        setActionEnabled(true);
        mStopNavigation.setVisibility(GONE);
        mPlanActionParent.setVisibility(VISIBLE);
    }


    /**
     * Only re-enables the buttons; visibility stays as onStartPlaning left it, with the loading
     * group showing.
     */
    public void onPlaningFailure() {
        setActionEnabled(true);
    }


    /**
     * The loading and normal groups keep their current visibility.
     */
    public void onStartLocation() {
        mStopNavigation.setVisibility(GONE);
        mPlanActionParent.setVisibility(VISIBLE);
    }


    public void onStartNavigation() {
        mLoadingParent.setVisibility(GONE);
        mNormalDisplayParent.setVisibility(GONE);
        mNormalActionParent.setVisibility(GONE);
        setActionEnabled(true);
        mPlanActionParent.setVisibility(GONE);
        mStopNavigation.setVisibility(VISIBLE);
    }


    /**
     * Swaps the normal display for the loading group and disables back-home and go-company until
     * onNavigation, onStartNavigation, onNavigationComplete or onPlaningFailure re-enables them.
     */
    public void onStartPlaning() {
        mNormalDisplayParent.setVisibility(GONE);
        mLoadingParent.setVisibility(VISIBLE);
        mNormalActionParent.setVisibility(VISIBLE);
        setActionEnabled(false);
    }


    /**
     * Stores which target direction -93 will press and hides the loading group; the buttons'
     * enabled state is left as it is.
     */
    public void onUpdateIconAction(boolean isGoCompany) {
        this.isGoCompany = isGoCompany;
        mLoadingParent.setVisibility(GONE);
        mNormalDisplayParent.setVisibility(VISIBLE);
        mNormalActionParent.setVisibility(VISIBLE);
    }

    /**
     * Both getters return null, so callers must handle a missing view.
     */
    public LinearLayout getDefaultLightView() {
        return null;
    }

    public LinearLayout getHighLightView() {
        return null;
    }

    /**
     * This and the following callbacks have empty bodies; calling them leaves the view unchanged.
     */
    public void onStartFollow() {

    }


    public void onRemove() {

    }


    public void onGpsOpen() {

    }


    public void onGpsClose() {

    }


    public void onGpsLocationSuccess(float speed) {

    }


    public void onHomeResumeCarLock() {

    }

    /**
     * Every click reaches the host through this interface; the boolean on back-home and go-company
     * is true when the click came from onLeftUpClick.
     */
    public interface ActionListener {
        void onNormalActionLongClick();

        void onNormalActionClick();

        void onBackHomeClick(boolean isWrcAction);

        void onBackHomeLongClick();

        void onGoCompanyClick(boolean isWrcAction);

        void onGoCompanyLongClick();

        void onStopNavigationClick();
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Same routing as onLeftUpClick(int), but for -93 the caller's isGoCompany is stored first,
     * replacing the value from onUpdateIconAction.
     */
    public boolean onLeftUpClick(int direction, boolean isGoCompany) {
        if(direction == -95){
            mNormalActionParent.performClick();
        } else if(direction == -93){
            isWrcAction = true;
            this.isGoCompany = isGoCompany;
            if (isGoCompany) {
                mGoCompany.performClick();
            } else {
                mBackHome.performClick();
            }
        }
        return false;
    }
}
