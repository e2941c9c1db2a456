/*
 * Builds the home screen's horizontal pager and its row of page-indicator dots from an inflated
 * layout; the pager holds an aggregation page at index 0 and a third-party app page at index 1,
 * both served by a fragment pager adapter from the hosting BaseActivity. The dot count lives in a
 * static field fed by AppInfoManager refreshes, language changes and page-count reports from the
 * third-app page helper, and each change rebuilds the dots. Page selection repaints the dots and
 * ends any app-delete mode. Many public methods forward home-screen events to the aggregation
 * fragment, and back presses reach the current fragment before the pager steps back.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.applist.AppInfoManager;
import app.common.ViewUtils;

import net.fennora.carman.adapter.MyFragmentPagerAdapter;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.OnBackPressListener;
import net.fennora.carman.common.entity.ThirdAppModel;
import net.fennora.carman.common.receiver.LocaleLanguageChangeReceiver;
import net.fennora.carman.ec.R;
import net.fennora.carman.fragment.AggregationPageFragment;
import net.fennora.carman.thirdapp.ui.fragment.ThirdAppNewFragment;
import net.fennora.carman.thirdapp.ui.help.ThirdAppPageHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PageSetting;

public class HomeViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, OnBackPressListener,
        LocaleLanguageChangeReceiver.LanguageChangeListener, AppInfoManager.RefreshCallback, ThirdAppPageHelper.ThirdAppPageListener {
    private static final String TAG = HomeViewPager.class.getSimpleName();
    private SparseArray<ThirdAppModel> thirdAppDatas;

    public interface PageSelectedListener {
    }

    private final Context mContext;
    /**
     * Page index whose dot is drawn selected; set both by pager selection and by the third-app
     * helper's page reports.
     */
    private int mPosition = 0;
    /**
     * Number of indicator dots; static, so every HomeViewPager instance shares it and sees the
     * last count written by any of them.
     */
    private static int VIEWPAGER_PAGE_COUNT = 5;

    private LayoutInflater mInflater;
    public ThroughViewPager mVp_homeviewpager;
    private LinearLayout mLl_ivContainer;

    FragmentManager fragmentManager;
    public ArrayList<Fragment> mFragmentLists;
    /**
     * True from the moment a drag or settle starts until the pager reports idle again.
     */
    public boolean isScrolling;
    public MyFragmentPagerAdapter mFragmentPagerAdapter;
    private Scroller mScroller;

    private boolean isLoad = false;

    private PageSelectedListener mActionListener;
    private AggregationPageFragment mAggregationPageFragment;
    private ThirdAppNewFragment thirdAppNewFragment;
    /**
     * Latest scroll position and fractional offset reported by the pager, replaced on every scroll
     * callback.
     */
    private float[] positionOffsets;

    /**
     * Inflation must come before pager setup, which needs the pager and indicator views;
     * ViewPager's private Scroller is then read by reflection, and if the field is missing or
     * inaccessible the error is only logged and mScroller stays null.
     */
    public HomeViewPager(Context context) {
        super(context);
        mContext = context;
        initView();
        initViewPager();
        setListener();
        try {
            Field f1 = ViewPager.class.getDeclaredField("mScroller");
            f1.setAccessible(true);
            mScroller = (Scroller) f1.get(mVp_homeviewpager);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Same setup as the single-argument constructor, used when the view is inflated from XML.
     */
    public HomeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView();
        initViewPager();
        setListener();
        try {
            Field f1 = ViewPager.class.getDeclaredField("mScroller");
            f1.setAccessible(true);
            mScroller = (Scroller) f1.get(mVp_homeviewpager);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            L.e(TAG, e);
        }
    }

    public void setOnPageSelectedListener(PageSelectedListener actionListener) {
    }

    /**
     * When AppInfoManager's config reports the enabled flag, clears it and puts the third-app page
     * into edit mode 0; with no config it returns at once. Assumes the third-app fragment already
     * has its page helper.
     */
    private void checkThirdAppDeleteState() {
        AppInfoManager.AppConfig config = AppInfoManager.getInstance().getConfig();
        if (config == null) return;

        if (config.isEnabled()) {
            config.setEnabled(false);
            thirdAppNewFragment.getPageHelper().setEditMode(0);
        }

    }

    /**
     * Only landscape and portrait update isLand; any other orientation value keeps the previous
     * one, and the pager layout is reapplied either way.
     */
    private void getOrientation(Configuration newConfig) {
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }
        setViewPagerLayout(isLand);
    }

    private boolean isLand;


    /**
     * Inflates the layout into this RelativeLayout and caches the pager and indicator container,
     * which every later setup step uses.
     */
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.layout_homeviewpager, this);
        mVp_homeviewpager = findViewById(R.id.vp_homeviewpager);
        mLl_ivContainer = findViewById(R.id.ll_ivContainer);
    }

    /**
     * Created on the first refrashIndecator call and reused by every rebuild after it.
     */
    LayoutParams layoutParams;
    LinearLayout.LayoutParams inLayoutParams;

    /**
     * Rebuilds the dots from scratch, one ImageView per page in a fresh horizontal LinearLayout
     * centred in the container. In right-to-left layouts dot i stands for page count minus i minus
     * 1, so with 5 pages and mPosition 1 the selected dot is i 3 rather than i 1.
     */
    private void refrashIndecator() {
        L.e(TAG, "======refrashIndecator======");
        if (null == layoutParams) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_HORIZONTAL);
        }
        if (null == inLayoutParams) {
            inLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The x5 dimension becomes each dot's left margin and a fixed 5 px its right margin.
            int marginRight = (int) mContext.getResources().getDimension(net.fennora.carman.common.R.dimen.x5);
            inLayoutParams.setMargins(marginRight, 0, 5, 0);
        }
        // Old dots are removed first, so the container holds a single row built with the current
        // count.
        mLl_ivContainer.removeAllViews();
        LinearLayout ll_homeviewpager_point = new LinearLayout(mContext);

        for (int i = 0; i < VIEWPAGER_PAGE_COUNT; i++) {
            ImageView imageView = new ImageView(mContext);


            int position = i;
            if (ViewUtils.isViewRtl(mContext, mLl_ivContainer)) {
                position = VIEWPAGER_PAGE_COUNT - i - 1;
            }

            if (mPosition == position) {
                imageView.setImageResource(R.drawable.home_view_pager_select);
            } else {
                imageView.setImageResource(R.drawable.home_view_pager_normal);
            }

            ll_homeviewpager_point.addView(imageView, inLayoutParams);

        }

        mLl_ivContainer.addView(ll_homeviewpager_point, layoutParams);
    }

    /**
     * Requires the context to be a BaseActivity, whose support FragmentManager backs the adapter.
     * Fragment order is fixed: aggregation page at index 0, third-app page at index 1.
     */
    private void initViewPager() {
        fragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        mAggregationPageFragment = new AggregationPageFragment();
        thirdAppNewFragment = new ThirdAppNewFragment();
        mFragmentLists = new ArrayList<>();
        mFragmentLists.add(mAggregationPageFragment);
        mFragmentLists.add(thirdAppNewFragment);
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(((BaseActivity) mContext).getSupportFragmentManager(), mFragmentLists);
        mVp_homeviewpager.setAdapter(mFragmentPagerAdapter);

        // Applies the pager height for the current orientation before any configuration change
        // arrives.
        getOrientation(getResources().getConfiguration());

        // With the two fragments this sets T_BEGIN to 1, the index of the last page.
        PageSetting.T_BEGIN = mFragmentLists.size() - 1;
        // Third-app loading starts here only when the activity reports its main page ready.
        if (((BaseActivity)mContext).isMainPageReady()) {
            postTask();
            isLoad = true;
        }
    }

    /**
     * If AppInfoManager already holds more than one app entry the dots are rebuilt right away;
     * otherwise it is asked to refresh, with this view passed as its RefreshCallback.
     */
    private void postTask() {
        List holder = AppInfoManager.getInstance().copyAppInfos();
        L.p(TAG, "holder.size() = " + holder.size());
        if (holder.size() > 1) {
            onRefreshThirdApp();
        } else {
            AppInfoManager.getInstance().refreshThirdApp(this);
        }
        // Registers this view as the third-app page listener 150 ms later; if the fragment has no
        // page helper by then, no listener is set from here.
        postDelayed(() -> {
            if (thirdAppNewFragment.getPageHelper() != null) {
                thirdAppNewFragment.getPageHelper().setPageListener(this);
            }
        }, 150);
    }

    /**
     * Landscape gives the pager the x932 height and portrait twice x624; both keep a x30 bottom
     * margin and sit above the indicator container, which is made visible again.
     */
    private void setViewPagerLayout(boolean isLand) {
        mLl_ivContainer.setVisibility(View.VISIBLE);
        if (isLand) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x932));
            layoutParams.bottomMargin = (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x30);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_ivContainer);
            mVp_homeviewpager.setLayoutParams(layoutParams);
        } else {
            int pageHeight = (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x624) * 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pageHeight);
            layoutParams.bottomMargin = (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x30);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_ivContainer);
            mVp_homeviewpager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adds this view to LocaleLanguageChangeReceiver's listeners, so it gets languageChanged, and
     * to the pager for page events.
     */
    private void setListener() {
        LocaleLanguageChangeReceiver.addListener(this);
        mVp_homeviewpager.setOnPageChangeListener(this);
    }

    public AggregationPageFragment getAggregationPageFragment() {
        return mFragmentPagerAdapter.getAggregationPageFragment();
    }

    public int getCurrentItem() {
        return mVp_homeviewpager.getCurrentItem();
    }

    public boolean isOnHomeWidgetDriver() {
        if (mAggregationPageFragment != null) {
            return mAggregationPageFragment.isOnHomeWidgetDriver();
        }
        return false;
    }

    public void onAddUserFragment() {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onAddUserFragment();
        }
    }

    public void onSettingChange(String key, boolean value) {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onSettingChange(key, value);
        }
    }

    public void onSettingChange(String key, int value) {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onSettingChange(key, value);
        }
    }

    public void onTopFragmentPop(int currentPageIndex, String tag) {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onTopFragmentPop(currentPageIndex, tag);
        }
    }

    public void naviRouteAgain() {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.naviRouteAgain();
        }
    }

    public Fragment getPrimaryItem() {
        return mFragmentPagerAdapter.getPrimaryItem();
    }

    /**
     * The current fragment handles back first; if it declines and the pager is past page 0, the
     * pager animates back one page and the press counts as handled. A current fragment that is not
     * an OnBackPressListener leaves the press unhandled.
     */
    @Override
    public boolean onBackPressed() {
        L.p(TAG, "onBackPressed");
        Fragment fragment = getPrimaryItem();
        if (null != fragment && fragment instanceof OnBackPressListener) {
            if (((OnBackPressListener) fragment).onBackPressed()) {
                return true;
            } else {
                if (null != mVp_homeviewpager && mVp_homeviewpager.getCurrentItem() > 0) {
                    mVp_homeviewpager.setCurrentItem(mVp_homeviewpager.getCurrentItem() - 1, true);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Stores position and offset as a two-element float array, with the int position widened to
     * float.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        positionOffsets = new float[]{arg0, arg1};
    }

    /**
     * Repaints the existing dots in place instead of rebuilding them, with the same right-to-left
     * mirroring as refrashIndecator; missing dots are skipped. Every selection also ends the
     * third-app delete state.
     */
    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        for (int i = 0; i < VIEWPAGER_PAGE_COUNT; i++) {
            LinearLayout hp = (LinearLayout) mLl_ivContainer.getChildAt(0);
            if (hp != null) {
                ImageView ig = (ImageView) hp.getChildAt(i);
                if (ig != null) {

                    int index = i;
                    if (ViewUtils.isViewRtl(mContext, mLl_ivContainer)) {
                        index = VIEWPAGER_PAGE_COUNT - i - 1;
                    }
                    if (position == index) {
                        ig.setImageResource(R.drawable.home_view_pager_select);
                    } else {
                        ig.setImageResource(R.drawable.home_view_pager_normal);
                    }
                }
            }
        }
        checkThirdAppDeleteState();
    }

    /**
     * Both dragging and settling count as scrolling.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        isScrolling = arg0 != ViewPager.SCROLL_STATE_IDLE;
    }

    public void onFragmentBackPressed(boolean isEditMode) {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onFragmentBackPressed(isEditMode);
        }
    }

    /**
     * Jumps to page 0 without animation before the aggregation fragment handles the click.
     */
    public void onLeftMenuHomeClick(int source) {
        if (getCurrentItem() != 0) {
            setCurrentItem(0);
        }
        if (null != mAggregationPageFragment) {
            mAggregationPageFragment.onLeftMenuHomeClick(source);
        }
    }

    public void onHomeActivityPause() {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onHomeActivityPause();
        }
    }

    public void onHomeActivityResume() {
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onHomeActivityResume();
        }
    }

    /**
     * Called by the third-app page helper once registered in postTask; adopts its page count and
     * index and rebuilds the dots, so count 3 with index 2 gives three dots with the last one
     * selected in left-to-right layouts.
     */
    @Override
    public void onPageChange(int pageCount, int pageIndex) {
        VIEWPAGER_PAGE_COUNT = pageCount;
        mPosition = pageIndex;
        refrashIndecator();
    }

    /**
     * Reads the page count from AppInfoManager and rebuilds the dots inside runOnUiThread, since
     * it is also the refresh callback handed to AppInfoManager and it rebuilds views.
     */
    @Override
    public void onRefreshThirdApp() {
        ((BaseActivity) mContext).runOnUiThread(() -> {
            VIEWPAGER_PAGE_COUNT = AppInfoManager.getInstance().getPageCount();
            refrashIndecator();
        });
    }

    /**
     * In this class only setScrollEnabled(false) sets the indicator GONE; returning here keeps the
     * orientation handling, which makes the indicator visible, from showing it again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLl_ivContainer.getVisibility() == View.GONE) return;

        getOrientation(newConfig);

    }

    /**
     * A language change only re-reads the page count and rebuilds the dots.
     */
    @Override
    public void languageChanged() {
        this.onRefreshThirdApp();
    }


    /**
     * Posted, so the animated move runs on a later pass of this view's message queue rather than
     * during the call.
     */
    public void setCurrentItemPost(int position) {
        post(() -> mVp_homeviewpager.setCurrentItem(position, true));

    }

    /**
     * Moves at once, with no animation.
     */
    public void setCurrentItem(int position) {
        mVp_homeviewpager.setCurrentItem(position, false);
    }

    /**
     * Disabling scrolling also hides the indicator row.
     */
    public void setScrollEnabled(boolean enabled) {
        mVp_homeviewpager.setScanScroll(enabled);
        mLl_ivContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void refreshThirdApps() {
        onRefreshThirdApp();
    }
}
