// Stand-in for the LRecyclerView library: called when the list's last row shows after a scroll.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
