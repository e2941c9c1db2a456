/*
 * A home-screen pager that wraps a ThroughViewPager and a row of indicator dots. Its first page is
 * an AggregationPageFragment, held in a list that backs MyFragmentPagerAdapter. The static
 * VIEWPAGER_PAGE_COUNT sets how many pages and dots there are. reFrashFragment changes that count,
 * then grows or shrinks the list by looking up fragments under the adapter's tags in the
 * activity's FragmentManager, and finally rebuilds the dots. Orientation changes resize the pager
 * above the dots. Most public methods forward events to the aggregation fragment. The back key
 * goes first to the current fragment, then moves to the previous page. The context must be a
 * HomeActivity.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.fennora.motofun.HomeActivity;
import net.fennora.carman.adapter.MyFragmentPagerAdapter;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.OnBackPressListener;
import net.fennora.carman.common.entity.ThirdAppModel;
import net.fennora.carman.common.receiver.LocaleLanguageChangeReceiver;
import net.fennora.carman.fragment.AggregationPageFragment;
import net.fennora.carman.utils.L;
import net.fennora.carman.view.ThroughViewPager;
import net.fennora.motofun.R;

import app.common.ViewUtils;

public class HomeViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, OnBackPressListener, LocaleLanguageChangeReceiver.LanguageChangeListener {
    private static final String TAG = HomeViewPager.class.getSimpleName();
    /**
     * Public so that callers can reach the pager directly.
     */
    public ThroughViewPager mVp_homeviewpager;
    private final Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mLl_ivContainer;
    /**
     * Static, so every instance shares one count. reFrashFragment overwrites it. The list starts
     * with one fragment while this starts at 5, until the list is expanded or reduced.
     */
    private static int VIEWPAGER_PAGE_COUNT = 5;
    /**
     * The first page. Every forwarding method checks it for null before use.
     */
    private AggregationPageFragment mAggregationPageFragment;

    /**
     * Backs the adapter; an index in this list is the page position.
     */
    public ArrayList<Fragment> mFragmentLists;
    public MyFragmentPagerAdapter mFragmentPagerAdapter;
    FragmentManager fragmentManager;
    LayoutParams layoutParams;
    LinearLayout.LayoutParams inLayoutParams;

    private OnPageSelectedListener mActionListener;
    private int mPosition = 0;
    private boolean isLand;
    public boolean isScrolling;
    private boolean isLoad = false;
    private boolean isFirstLoad = true;
    private Scroller mScroller;
    /**
     * Holds the page index and offset fraction from the latest scroll callback. It stays null
     * until the first scroll.
     */
    private float[] positionOffsets;
    private SparseArray<ThirdAppModel> thirdAppDatas;

    /**
     * initView must run first, because initViewPager uses the pager and the dot container it
     * finds. The reflection step reads ViewPager's private mScroller; on failure it only logs, and
     * mScroller stays null.
     */
    public HomeViewPager(Context context) {
        super(context);

        this.mContext = context;
        initView();
        initViewPager();
        setListener();

        // 通过反射获取viewpager的mScroller
        Class<?> viewPager = ViewPager.class;
        try {
            // getDeclaredField on ViewPager.class finds the field declared there, even though the
            // instance is a ThroughViewPager.
            Field scroll = viewPager.getDeclaredField("mScroller");
            scroll.setAccessible(true);
            mScroller = (Scroller) scroll.get(mVp_homeviewpager);
        } catch (NoSuchFieldException e) {
            L.e(TAG, e);
        } catch (IllegalAccessException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Same steps as the one-argument constructor, for inflation from XML.
     */
    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initViewPager();
        setListener();
        // 通过反射获取viewpager的mScroller
        Class<?> viewPager = ViewPager.class;
        try {
            Field scroll = viewPager.getDeclaredField("mScroller");
            scroll.setAccessible(true);
            mScroller = (Scroller) scroll.get(mVp_homeviewpager);
        } catch (NoSuchFieldException e) {
            L.e(TAG, e);
        } catch (IllegalAccessException e) {
            L.e(TAG, e);
        }

    }

    /**
     * Only landscape and portrait change isLand. Any other orientation keeps the old value but
     * still lays the pager out again.
     */
    private void getOrientation(Configuration newConfig) {
        int ori = newConfig.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            isLand = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            isLand = false;
        }
        setViewPagerLayout(isLand);

    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.layout_homeviewpager, this);
        mVp_homeviewpager = (ThroughViewPager) findViewById(R.id.vp_homeviewpager);
        mLl_ivContainer = (LinearLayout) findViewById(R.id.ll_ivContainer);
    }

    /**
     * The casts need a context that is both a BaseActivity and a HomeActivity; any other context
     * throws ClassCastException.
     */
    private void initViewPager() {
        //从活动里面拿到FragmentManager
        fragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        //创建Fragment
        mAggregationPageFragment = new AggregationPageFragment();
        //集合添加
        mFragmentLists = new ArrayList<>();
        mFragmentLists.add(mAggregationPageFragment);
        //创建适配器（参数1:FragmentManager,参数2:要切换的Fragment集合）
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(((HomeActivity) mContext).getSupportFragmentManager(), mFragmentLists);
        //viewpager对应适配

        mVp_homeviewpager.setAdapter(mFragmentPagerAdapter);

        getOrientation(this.getResources().getConfiguration());
        // The instanceof check comes before the HomeActivity cast; postTask runs only once the
        // main page reports ready, and isLoad records that.
        if (mContext != null
                && mContext instanceof BaseActivity
                && ((HomeActivity) mContext).isMainPageReady()) {
            postTask();
            isLoad = true;
        }
    }

    private void postTask() {
    }

    /**
     * Rebuilds the dots as one horizontal LinearLayout, which becomes child 0 of the container.
     * onPageSelected relies on that structure. Both LayoutParams objects are created once and
     * reused.
     */
    private void refrashIndecator() {
        L.e(TAG, "======refrashIndecator======");
        //动态创建添加到容器ViewGroup中的点位置关系是从左到右，点的SIze
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (inLayoutParams == null) {
            inLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The left margin comes from dimen x5; the right margin is a fixed 5 pixels.
            int left = (int) mContext.getResources().getDimension(net.fennora.carman.common.R.dimen.x5);
            int top = 0;
            int right = 5;
            int bottom = 0;
            inLayoutParams.setMargins(left, top, right, bottom);
        }

        //移除所有的点
        mLl_ivContainer.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(mContext);
        for (int i = 0; i < VIEWPAGER_PAGE_COUNT; i++) {
            //动态添加点
            //创建ImageView对象
            ImageView iv = new ImageView(mContext);
            //给iv设置选中或未选中的图片
            int position = ViewUtils.isViewRtl(mContext, mLl_ivContainer) ? VIEWPAGER_PAGE_COUNT - i - 1 : i;
            if (getCurrentItem() == position) {
                iv.setImageResource(R.drawable.home_view_pager_select);
            } else {
                iv.setImageResource(R.drawable.home_view_pager_normal);
            }
            //将ImageView添加到ViewGroup里面
            linearLayout.addView(iv, inLayoutParams);
        }
        mLl_ivContainer.addView(linearLayout, layoutParams);
    }


    private void initThirdAppDataLoad(int position) {
    }

    private void reFrashThirdAppFragment(SparseArray<ThirdAppModel> thirdAppDatas) {
    }

    /**
     * Brings the list size in line with the shared count in either direction, then tells the
     * adapter.
     */
    private void resetFragmentList() {
        if (mFragmentLists.size() > VIEWPAGER_PAGE_COUNT) {
            reduceFragment(VIEWPAGER_PAGE_COUNT);
        } else if (mFragmentLists.size() < VIEWPAGER_PAGE_COUNT) {
            expandFragment(VIEWPAGER_PAGE_COUNT);
        }
        mFragmentPagerAdapter.notifyDataSetChanged();
    }


    private void setListener() {
        // Registers with LocaleLanguageChangeReceiver through a static call.
        LocaleLanguageChangeReceiver.addListener(this);
        mVp_homeviewpager.setOnPageChangeListener(this);
    }

    @Override
    public void languageChanged() {
    }

    /**
     * 根据横竖屏切换变化文档中所修改的属性orientation属性，进行竖屏和横屏的布局相关的显示切换
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //根据横竖屏切换变化文档中所修改的属性orientation属性，进行竖屏和横屏的布局相关的显示切换
        if (mLl_ivContainer.getVisibility() == GONE) return;
        getOrientation(newConfig);
    }

    /**
     * 根据横竖屏，进行布局的改变
     *
     * @param isLand 是否横屏
     */
    private void setViewPagerLayout(boolean isLand) {
        // Every relayout shows the dots again.
        mLl_ivContainer.setVisibility(VISIBLE);
        // Landscape uses the x932 height. Portrait uses twice x624, so if x624 resolves to 300px
        // the height is 600. Both keep an x30 bottom margin above the dot row.
        if (isLand) {
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x932));
            layoutParams1.bottomMargin = (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x30);
            layoutParams1.addRule(RelativeLayout.ABOVE, R.id.ll_ivContainer);
            mVp_homeviewpager.setLayoutParams(layoutParams1);
        } else {
            int height = (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x624) * 2;
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams1.bottomMargin = (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x30);
            layoutParams1.addRule(RelativeLayout.ABOVE, R.id.ll_ivContainer);
            mVp_homeviewpager.setLayoutParams(layoutParams1);
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        positionOffsets = new float[2];
        positionOffsets[0] = i;
        positionOffsets[1] = v;
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        initThirdAppDataLoad(position);
        for (int i = 0; i < VIEWPAGER_PAGE_COUNT; i++) {
            ImageView linLayout = ((ImageView) ((LinearLayout) mLl_ivContainer
                    .getChildAt(0)).getChildAt(i));
            if (linLayout == null) continue;
            int k = ViewUtils.isViewRtl(mContext, mLl_ivContainer) ? VIEWPAGER_PAGE_COUNT - i - 1 : i;
            if (position == k) {
                linLayout.setImageResource(R.drawable.home_view_pager_select);
            } else {
                linLayout.setImageResource(R.drawable.home_view_pager_normal);
            }
        }

        checkThirdAppDeleteState(position);
    }

    private void checkThirdAppDeleteState(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
    }

    public void refreshThirdAppData() {

    }

    public interface OnPageSelectedListener {

    }

    /**
     * Jumps without animation, whereas setCurrentItemPost animates and waits for the queued run.
     */
    public void setCurrentItem(int position) {
        mVp_homeviewpager.setCurrentItem(position, false);
    }

    /**
     * 方便外部刷新调用
     *
     * @param item 要切换到的页面
     */
    public void setCurrentItemPost(int item) {
        this.post(new Runnable() {
            @Override
            public void run() {
                mVp_homeviewpager.setCurrentItem(item, true);
            }
        });
    }

    public int getCurrentItem() {
        return mVp_homeviewpager.getCurrentItem();
    }

    /**
     * Walks positions from the current list size up to the shared count; the argument is not read.
     * For example, with size 1 and a count of 3 it checks positions 1 and 2. Only fragments the
     * FragmentManager already holds under the adapter's tag are attached, added and shown; a
     * missing one is skipped, so the list can stay shorter than the count.
     */
    public void expandFragment(int count) {
        //集合扩充
        int nowCount = mFragmentLists.size();
        for (int i = nowCount; i < VIEWPAGER_PAGE_COUNT; i++) {
            String tag = mFragmentPagerAdapter.getFragmentTag(i);
            Fragment thirdAppFragment = fragmentManager.findFragmentByTag(tag);
            if (mContext instanceof BaseActivity && thirdAppFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // onAttach is called directly with the activity before the fragment is shown.
                thirdAppFragment.onAttach((BaseActivity) mContext);
                mFragmentLists.add(thirdAppFragment);
                fragmentTransaction.show(thirdAppFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes entries from the end down to the shared count; with size 5 and count 2 it drops
     * indexes 4, 3 and 2. Their fragments are hidden, not removed from the manager, so
     * expandFragment can find them again by tag.
     */
    public void reduceFragment(int count) {
        //集合剔除
        for (int i = mFragmentLists.size() - 1; i >= VIEWPAGER_PAGE_COUNT; i--) {
            mFragmentLists.remove(i);
            String tag = mFragmentPagerAdapter.getFragmentTag(i);
            if (tag != null) {
                Fragment thirdAppFragment = fragmentManager.findFragmentByTag(tag);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(thirdAppFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Only rightEnd is used, as the new page count.
     */
    public void reFrashFragment(int rightStart, int rightEnd) {
        reFrashFragment(rightEnd);
    }

    /**
     * The shared count changes at once, but the list resize, adapter notify and dot rebuild run 10
     * ms later on the pager's queue.
     */
    public void reFrashFragment(final int pageCount) {
        VIEWPAGER_PAGE_COUNT = pageCount;
        mVp_homeviewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragmentLists.size() < VIEWPAGER_PAGE_COUNT) {
                    expandFragment(VIEWPAGER_PAGE_COUNT);
                } else if (mFragmentLists.size() > VIEWPAGER_PAGE_COUNT) {
                    reduceFragment(VIEWPAGER_PAGE_COUNT);
                }
                mFragmentPagerAdapter.notifyDataSetChanged();
                refrashIndecator();

                reFrashThirdAppFragment(thirdAppDatas);
            }
        }, 10);
    }

    public void refreshThirdApps() {
    }

    /**
     * Returns the third-app map as held; it is never assigned in this class, so it stays null
     * unless code outside the class sets it.
     */
    public SparseArray<ThirdAppModel> getThirdAppDatas() {
        return thirdAppDatas;
    }

    public AggregationPageFragment getAggregationPageFragment() {
        return mFragmentPagerAdapter.getAggregationPageFragment();
    }


    public Fragment getPrimaryItem() {
        return mFragmentPagerAdapter.getPrimaryItem();
    }

    /**
     * May return null before any scroll has happened.
     */
    public float[] getPositionOffsets() {
        return positionOffsets;
    }

    /**
     * Turns swiping on or off through setScanScroll and shows or hides the dots to match; hidden
     * dots also make onConfigurationChanged skip the relayout.
     */
    public void setScrollEnabled(boolean enable) {
        mVp_homeviewpager.setScanScroll(enable);
        mLl_ivContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * This method and the forwarders after it hand events to the aggregation fragment created in
     * initViewPager and do nothing when it is null.
     */
    public void onSettingChange(String setting, boolean flag) {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onSettingChange(setting, flag);
    }

    public void onSettingChange(String setting, int value) {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onSettingChange(setting, value);
    }

    public void onHomeActivityPause() {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onHomeActivityPause();
    }

    public void onHomeActivityResume() {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onHomeActivityResume();
    }

    /**
     * Reports false when there is no aggregation fragment.
     */
    public boolean isOnHomeWidgetDriver() {
        if (mAggregationPageFragment != null) {
            return mAggregationPageFragment.isOnHomeWidgetDriver();
        }
        return false;
    }

    public void naviRouteAgain() {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.naviRouteAgain();
    }

    public void onAddUserFragment() {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onAddUserFragment();
    }

    public void onFragmentBackPressed(boolean isResume) {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onFragmentBackPressed(isResume);
    }

    public void onTopFragmentPop(int count, String className) {
        if (mAggregationPageFragment != null)
            mAggregationPageFragment.onTopFragmentPop(count, className);
    }

    /**
     * 先交给当前Fragment处理返回键，未处理时回到上一页
     *
     * @return 是否已处理
     */
    @Override
    public boolean onBackPressed() {
        // When the current fragment does not handle the key, the pager moves back one page. For
        // example, from page 2 it animates to page 1 and returns true. On page 0, or when the
        // fragment is not an OnBackPressListener, it returns false, leaving the key to the caller.
        L.p(TAG, "onBackPressed");
        Fragment fragment = getPrimaryItem();
        if (fragment != null) {
            if (fragment instanceof OnBackPressListener) {
                boolean isAggregationPageFragment = ((OnBackPressListener) fragment).onBackPressed();
                if (isAggregationPageFragment) {
                    return true;
                } else if (mVp_homeviewpager != null) {
                    int index = mVp_homeviewpager.getCurrentItem();
                    if (index > 0) {
                        mVp_homeviewpager.setCurrentItem(index - 1, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onLeftMenuHomeClick(int pos) {
        // Returns to page 0 without animation before forwarding pos, so the aggregation page is
        // the visible one.
        if (getCurrentItem() != 0) {
            setCurrentItem(0);
        }
        if (mAggregationPageFragment != null) {
            mAggregationPageFragment.onLeftMenuHomeClick(pos);
        }
    }

}
