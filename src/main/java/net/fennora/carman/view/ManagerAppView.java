/*
 * Holds a ViewPager2 filling the whole view and works out how many fixed-size grid cells fit on
 * one page and how to split a list into such pages. getPageGridLayout sets the measured size minus
 * padding against the cell size from PalaceGridSizeUtil, and splitIntoPages chunks a list by the
 * resulting columns times rows. Adapter, current item and page callbacks pass straight to the
 * pager.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.thirdapp.adapter.ThirdAppPagerAdapter;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PalaceGridSizeUtil;

import grid.PageGridSpec;

public class ManagerAppView extends ConstraintLayout {
    private final ViewPager2 viewPager;

    public ManagerAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagerAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void addOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldwidth, int oldheight) {
        super.onSizeChanged(w, h, oldwidth, oldheight);
        L.d("ManagerAppView", String.format("onSizeChanged() w:%s, h:%s, oldw:%s, oldh:%s", w, h, oldwidth, oldheight));
    }

    /**
     * Needs a measured view; before measuring, width and height are zero, giving zero columns and
     * rows. Leftover space is split into equal gaps, one more than the cells: a valid width of 960
     * with 200 px cells gives 4 columns and 160 px left, so each of the 5 gaps is 32 px.
     */
    public PageGridSpec getPageGridLayout() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int validWidth = width - paddingLeft - paddingRight;
        int validHeight = height - paddingTop - paddingBottom;

        Rect rect = PalaceGridSizeUtil.getPalaceGridSize(getContext());
        int itemWidth = rect.width();
        int itemHeight = rect.height();

        // Integer division drops any partial cell.
        int colCount = validWidth / itemWidth;
        int rowCount = validHeight / itemHeight;

        int marginHorizontal = (validWidth - colCount * itemWidth) / (colCount + 1);
        int marginVertical = (validHeight - rowCount * itemHeight) / (rowCount + 1);

        L.d("ManagerAppView",
                String.format("initPage() validWidth:%s validHeight:%s itemWidth:%s, itemHeight:%s, colCount:%s, rowCount:%s, horizontalSpace:%s, verticalSpace:%s",
                        validWidth, validHeight, itemWidth, itemHeight, colCount, rowCount, marginHorizontal, marginVertical));

        return new PageGridSpec(colCount, rowCount, marginHorizontal, marginVertical);
    }

    /**
     * Pages are filled in list order and only the last can be short: 10 items at 3 by 2 give 6 per
     * page, so 2 pages of 6 and 4. An empty list gives no pages, while zero columns or rows make
     * perPage zero and the division throws ArithmeticException.
     */
    public List splitIntoPages(List list, int columns, int rows) {
        List pages = new ArrayList<>();
        int size = list.size();
        int perPage = columns * rows;
        int pageCount = size / perPage;

        if (size % perPage != 0) {
            pageCount += 1;
        }
        int position = 0;
        for (int i = 0; i < pageCount; i++) {
            List sublist = new ArrayList<>();
            for (int j = 0; j < perPage; j++) {
                if (position < size) {
                    sublist.add(list.get(position));
                    position += 1;
                }
            }
            pages.add(sublist);
        }
        return pages;
    }

    public void removeOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    public void setAdapter(@NonNull ThirdAppPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /**
     * ViewPager2 animates this move.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /** Its layer is gone: the pages are let go. */
    public void onDestroy() {
        viewPager.setAdapter(null);
    }
}
