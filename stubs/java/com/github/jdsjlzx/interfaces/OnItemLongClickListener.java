// Stand-in for the LRecyclerView library: item long-click callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    /** position is the inner adapter's position (headers not counted). */
    void onItemLongClick(View view, int position);
}
