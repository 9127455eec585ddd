// Stand-in for the LRecyclerView library: item click callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the inner adapter's position (headers not counted). */
    void onItemClick(View view, int position);
}
