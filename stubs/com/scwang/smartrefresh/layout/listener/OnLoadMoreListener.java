// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (not served): told when the list wants
// more rows.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(SmartRefreshLayout refreshLayout);
}
