/*
 * Shared base for app manager layers. It finds the pager and page indicator, keeps the indicator
 * in step with page swipes, and computes grid rows, columns and spacing from the measured area.
 * Subclasses call calculateGridLayout once sizes are known, then splitIntoPages, which also sets
 * pageCount for the indicator.
 */
package app.mirror.appmanager;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.MyViewPager2;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.PagerIndicatorView;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;

public abstract class BaseAppManagerLayer extends MirrorLayer {

    protected int columnCount;
    protected int pageCount;
    protected PagerIndicatorView pageIndicator;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected MyViewPager2 viewPager;
    protected int itemIconSize;
    protected int itemSpacing;
    protected int rowCount;

    /**
     * Registered in onCreate and unregistered in onDestroy; it moves the indicator to the selected
     * page.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            PagerIndicatorView pagerIndicatorView = BaseAppManagerLayer.this.pageIndicator;
            if (pagerIndicatorView != null) {
                pagerIndicatorView.onPageSelected(position);
            }
            L.d(BaseAppManagerLayer.this.TAG(), "select position = " + position);
        }
    };

    /**
     * Cuts the list into pages of rowCount times columnCount items and sets pageCount by ceiling
     * division. With 2 rows and 4 columns, 19 items give 2 full pages and a remainder of 3, so
     * pages of 8, 8 and 3. An empty list gives pageCount 0 and no pages.
     */
    protected List splitIntoPages(List list) {
        List pages = new ArrayList();
        int size = list.size();
        int pageSize = this.rowCount * this.columnCount;
        int fullPages = size / pageSize;
        this.pageCount = fullPages;
        if (size % pageSize != 0) {
            this.pageCount = fullPages + 1;
        }
        pages.clear();
        int index = 0;
        for (int page = 0; page < this.pageCount; page++) {
            ArrayList pageItems = new ArrayList();
            for (int slot = 0; slot < pageSize; slot++) {
                if (index < size) {
                    pageItems.add(list.get(index));
                    index++;
                }
            }
            pages.add(pageItems);
        }
        return pages;
    }

    protected void calculateGridLayout(int width, int height) {
        // A width of -1 means unmeasured, so both width and height come from OrientationManager's
        // mirror size.
        int mirrorWidth = width == -1 ? OrientationManager.get().getMirrorWidth() : width;
        if (width == -1) {
            height = OrientationManager.get().getMirrorHeight();
        }
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.L_t);
        int indicatorHeight = getResources().getDimensionPixelSize(net.fennora.carman.thirdapp.R.dimen.manager_app_indicator_height);
        int indicatorMarginBottom = getResources().getDimensionPixelSize(net.fennora.carman.thirdapp.R.dimen.manager_app_indicator_margin_bottom);
        boolean isPort = OrientationManager.get().isPort(getContext());
        int statusBarHeight = 0;
        // Portrait uses a different header height. When the context is not an Activity, the status
        // bar height is also subtracted.
        if (isPort) {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.L_y);
            if (!(getContext() instanceof Activity)) {
                statusBarHeight = getResources().getDimensionPixelSize(R.dimen.h_status);
            }
        }
        int validWidth = mirrorWidth - this.viewPager.getPaddingLeft() - this.viewPager.getPaddingRight();
        int validHeight = height - headerHeight - indicatorHeight - indicatorMarginBottom - statusBarHeight
                - this.viewPager.getPaddingTop() - this.viewPager.getPaddingBottom();
        int itemSize = getResources().getDimensionPixelSize(R.dimen.mirror_app_manager_item_size);
        L.d("MirrorManagerAppBaseLayer", String.format("onGlobalLayout() validWidth:%s validHeight:%s itemSize:%s", validWidth, validHeight, itemSize));
        // Drop one column when the gaps between items would become too narrow
        int columns = validWidth / itemSize;
        this.columnCount = columns;
        // Example: validWidth 1000 and itemSize 200 give 5 columns and a gap of (1000-1000)/6 = 0,
        // which is at most 20, so 4 columns. Spacing is then (1000-800)/5 = 40. The result is
        // clamped to 2 through 6.
        if (columns > 1 && (validWidth - itemSize * columns) / (columns + 1) <= 20) {
            this.columnCount = columns - 1;
        }
        if (this.columnCount <= 1) {
            this.columnCount = 2;
        }
        if (this.columnCount > 6) {
            this.columnCount = 6;
        }
        this.horizontalSpacing = (int) (((float) validWidth - this.columnCount * itemSize) / (this.columnCount + 1));
        // Rows follow the same rule with a 10-pixel gap limit and a minimum of 2 but no maximum.
        // validHeight 700 and itemSize 200 give 3 rows with a gap of 25, so verticalSpacing is 25.
        int rows = validHeight / itemSize;
        this.rowCount = rows;
        if (rows > 1 && (validHeight - itemSize * rows) / (rows + 1) <= 10) {
            this.rowCount = rows - 1;
        }
        if (this.rowCount <= 1) {
            this.rowCount = 2;
        }
        this.verticalSpacing = (int) (((float) validHeight - itemSize * this.rowCount) / (this.rowCount + 1));
    }

    /**
     * Hides the indicator only for exactly one page; any other count, including 0, shows it. Does
     * nothing before onCreate has found the indicator.
     */
    protected void updateIndicatorVisibility(int count) {
        if (this.pageIndicator == null) {
            return;
        }
        if (count == 1) {
            this.pageIndicator.setVisibility(View.GONE);
        } else {
            this.pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public abstract String TAG();

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        this.viewPager = view.findViewById(net.fennora.carman.thirdapp.R.id.view_pager2);
        this.pageIndicator = (PagerIndicatorView) view.findViewById(net.fennora.carman.thirdapp.R.id.indicator_view);
        this.itemSpacing = getResources().getDimensionPixelSize(R.dimen.r_2);
        this.itemIconSize = getResources().getDimensionPixelSize(R.dimen.mirror_app_manager_item_icon_size);
        // Sets the pager's minimum touch slop to 5 dp converted to pixels. Subclasses may use
        // viewPager only after this super.onCreate has run.
        this.viewPager.setMinTouchSlop(DimenUtil.dp2PixelSize(getContext(), 5.0f));
        this.viewPager.registerOnPageChangeCallback(this.pageChangeCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyViewPager2 myViewPager = this.viewPager;
        if (myViewPager != null) {
            myViewPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        }
    }
}
