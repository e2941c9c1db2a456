package net.fennora.carman.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the phone screen that shows cover pages (CoverStateThirdView) as a stack; the
 * top page is the one shown. Hiding the layer keeps its pages, so a page can be shown again by
 * its tag.
 */
public class BaseCoverLayout extends FrameLayout {

    /**
     * How a cover page is laid out: a dialog over a dimmed screen, a full page, or a page with
     * an input field.
     */
    public enum CoverPage {
        PAGE_DIALOG,
        PAGE_NORMAL_LAYOUT,
        PAGE_INPUT
    }

    private final List<CoverStateThirdView> pages = new ArrayList<>();

    public BaseCoverLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * Puts the page on top and shows the layer.
     */
    public void addCoverView(CoverStateThirdView page) {
        CoverStateThirdView top = getTopView();
        if (top == page) {
            boolean wasHidden = getVisibility() != View.VISIBLE;
            show();
            if (wasHidden) {
                page.onShow();
            }
            return;
        }
        if (top != null) {
            top.onHide();
        }
        pages.remove(page);
        removeView(page);
        pages.add(page);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
        page.onShow();
    }

    /**
     * Shows the layer again with the page of this tag on top; false when no page has the tag.
     */
    public boolean addToCover(String tag) {
        CoverStateThirdView page = findByTag(tag);
        if (page == null) {
            return false;
        }
        addCoverView(page);
        return true;
    }

    @Nullable
    public CoverStateThirdView getTopView() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE && !pages.isEmpty();
    }

    /**
     * Hides the layer; its pages stay.
     */
    public void onHide() {
        CoverStateThirdView top = getTopView();
        if (top != null && getVisibility() == View.VISIBLE) {
            top.onHide();
        }
        setVisibility(View.GONE);
    }

    /**
     * Removes the top page; the page below is shown, or the layer hides when none is left.
     */
    public void popTop() {
        CoverStateThirdView top = getTopView();
        if (top != null) {
            remove(top);
        }
    }

    public void hideCoverByTag(String tag) {
        CoverStateThirdView page = findByTag(tag);
        if (page != null) {
            remove(page);
        }
    }

    /**
     * The top page handles back first; if it does not, it is closed.
     */
    public boolean onBackPressed() {
        CoverStateThirdView top = getTopView();
        if (top == null) {
            return false;
        }
        if (!top.onBackPressed()) {
            popTop();
        }
        return true;
    }

    private void remove(CoverStateThirdView page) {
        boolean wasTop = page == getTopView();
        pages.remove(page);
        removeView(page);
        if (wasTop && getVisibility() == View.VISIBLE) {
            page.onHide();
            CoverStateThirdView top = getTopView();
            if (top != null) {
                top.onShow();
            }
        }
        if (pages.isEmpty()) {
            setVisibility(View.GONE);
        }
    }

    private void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    @Nullable
    private CoverStateThirdView findByTag(String tag) {
        for (CoverStateThirdView page : pages) {
            if (TextUtils.equals(tag, page.tag())) {
                return page;
            }
        }
        return null;
    }
}
