// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a layout around
// a list that asks for more rows when the list is scrolled to its end. The first commit was built
// against the shrunk library, so its callers use the shrunk names: C = setEnableLoadMore,
// D = setEnableRefresh, F = setOnLoadMoreListener, m = finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout {
    private boolean enableLoadMore = true;
    private boolean enableRefresh = true;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore();
                }
            });
        }
    }

    /** Asks the listener for more rows, once until finishLoadMore. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loading || loadMoreListener == null) return false;
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isLoading() {
        return loading;
    }

    public SmartRefreshLayout C(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    public SmartRefreshLayout D(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public SmartRefreshLayout F(OnLoadMoreListener listener) {
        return setOnLoadMoreListener(listener);
    }

    public SmartRefreshLayout m() {
        return finishLoadMore();
    }
}
