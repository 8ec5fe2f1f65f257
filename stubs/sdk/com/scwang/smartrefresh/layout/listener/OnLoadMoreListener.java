// Stand-in for the SmartRefreshLayout 1.1 API (not served): a small working pull-to-refresh layout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called once a pull up at the end of the content is released far enough.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
