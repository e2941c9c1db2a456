/*
 * Shows a four-page guide in a ViewPager that loops by reporting a very large page count and
 * mapping every position onto the same four inflated pages by modulo. It also advances itself
 * every 5 seconds through a main-looper handler. The constructor inflates the layout, builds the
 * pages and adapter, starts the handler, jumps to a middle position so both swipe directions work,
 * draws the indicator and applies fixed dark-theme resources. The page-change listener keeps the
 * indicator dot in step with the modulo position. onDestroy drops pending messages and the
 * handler, which also stops scrollToNext from rescheduling.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.links.LinkManager;

import net.fennora.carman.ec.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.WeakReferenceHandler;

public class TwinSpace2DownloadView extends ConstraintLayout {


    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TextView tvIntroduceStep1;
    private TextView tvIntroduceStep2;
    private TextView tvIntroduceStep3;
    private ViewGroup rootLayout;

    /**
     * Holds the four page views as a raw list, so instantiateItem casts each element back to View.
     */
    private List pageViews = new ArrayList<View>();
    private final DarkIndicatorView indicatorView;
    private AutoScrollHandler scrollHandler;


    /**
     * Appends theme=1 and the screen's density in dpi to the default instructions URL; for
     * example, a 240 dpi screen gives "<default url>?theme=1&dpi=240".
     */
    private String getInstructionsForUseUrl() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        return String.format("%s?theme=%s&dpi=%s", LinkManager.getSdk().getDefaultInstructionsUrl(), 1, dpi);
    }


    public TwinSpace2DownloadView(Context context) {
        this(context, null);
    }

    public TwinSpace2DownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpace2DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes is accepted but not passed on; only defStyleAttr reaches the superclass.
     */
    public TwinSpace2DownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // The layout returned by getLayoutId must contain every id looked up below, because the
        // results are used without null checks.
        inflate(context, getLayoutId(), this);
        rootLayout = findViewById(R.id.cl_root);
        viewPager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.indicator_view);
        tvIntroduceStep1 = findViewById(R.id.tv_introduce_step1);
        tvIntroduceStep2 = findViewById(R.id.tv_introduce_step2);
        tvIntroduceStep3 = findViewById(R.id.tv_introduce_step3);

        viewPager.addOnPageChangeListener(new GuidePageChangeListener());
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view1 = mInflater.inflate(R.layout.item_vm_download_introduce1, null);
        View view2 = mInflater.inflate(R.layout.item_vm_download_introduce2, null);
        View view3 = mInflater.inflate(R.layout.item_vm_download_introduce3, null);
        View view4 = mInflater.inflate(R.layout.item_vm_download_introduce4, null);


        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);

        // The adapter never creates new pages; it only hands out the four views from pageViews.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                //循环滚动
                return 10000 * pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps any position onto a page by modulo, e.g. position 4001 gives 4001 % 4 = 1,
                // the second page.
                View view = (View) pageViews.get(position % pageViews.size());
                container.addView(view);
                return view;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the ViewPager treat every page as changed whenever the data
                // set is notified, so pages are rebuilt.
                return POSITION_NONE;
            }

        };

        viewPager.setAdapter(pagerAdapter);

        if (scrollHandler == null) {
            scrollHandler = new AutoScrollHandler(this);
            // The first auto-scroll fires 5000 ms after construction; each later one is queued by
            // scrollToNext.
            scrollHandler.sendEmptyMessageDelayed(0, 5000);
        }

        // Starts at 4 * 1000 = 4000, which is 0 modulo 4, so the first page shows with 4000
        // positions to its left.
        viewPager.setCurrentItem(pageViews.size() * 1000);

        // Four dots with dot 0 selected, matching the start position.
        indicatorView.createIndicators(pageViews.size(), 0);

        applyTheme();
    }

    public int getLayoutId() {
        return R.layout.view_twin_space_download_land_2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d("TwinSpaceDownloadView", "onAttachedToWindow");
    }

    public void onDestroy() {
        L.d("TwinSpaceDownloadView", "onDestroy()");
        if (scrollHandler != null) {
            // Passing null removes every pending message and callback. Nulling the field keeps
            // scrollToNext from posting a new one if a message is already being handled.
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Keeps only a weak reference to the view, so a pending message does not keep a discarded view
     * alive; the message's what value is ignored.
     */
    private static class AutoScrollHandler extends WeakReferenceHandler<TwinSpace2DownloadView> {
        public AutoScrollHandler(TwinSpace2DownloadView instance) {
            super(instance, Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TwinSpace2DownloadView instance = mWeakReferenceInstance.get();
            // If the view has been collected, nothing is scheduled again and the loop ends.
            if (instance != null) {
                instance.scrollToNext();
            }
        }
    }

    private void scrollToNext() {
        // Moves one position forward with smooth scrolling; with 40000 positions the end is not
        // reached in practice.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        // This re-post is what makes the 5-second loop repeat; it stops once onDestroy clears
        // scrollHandler.
        if (scrollHandler != null) {
            scrollHandler.sendEmptyMessageDelayed(0, 5000);
        }

    }

    public void applyTheme() {
        rootLayout.setBackground(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_virhome_img_horizontalbg));
        OutlineProvider.clipRoundRect(viewPager, net.fennora.carman.theme.dark.R.dimen.r_2);
        tvIntroduceStep1.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        tvIntroduceStep2.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        tvIntroduceStep3.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
    }

    //指引页面改监听器
    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            L.d("TwinSpaceDownloadView", "onPageSelected:" + pos);
            // Rebuilds the indicator with the modulo index, e.g. position 4005 selects dot 1.
            indicatorView.createIndicators(pageViews.size(), pos % pageViews.size());
        }

    }

}
