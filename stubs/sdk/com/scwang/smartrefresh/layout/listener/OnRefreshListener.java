// Stand-in for the SmartRefreshLayout 1.1 API (not served): a small working pull-to-refresh layout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called once a pull down at the top of the content is released far enough.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
