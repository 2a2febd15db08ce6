// Stand-in for SmartRefreshLayout: the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();

    void finishLoadmore(int delayed);
}
