// Stand-in for the LRecyclerView library: a RecyclerView with pull-to-refresh and load-more.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Refresh: a finger that goes down while the list is at its top and is lifted at least
 * PULL_DP lower, with the list still at its top, calls the refresh listener.
 * Load more: when a scroll comes to rest with the adapter's last row on screen, the load-more
 * listener is called, unless setNoMore(true) was set or a refresh or load is still running.
 * refreshComplete ends either. No header or footer is drawn; the look settings are only kept.
 */
public class LRecyclerView extends RecyclerView {

    private static final int PULL_DP = 60;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;

    private float mDownY;
    private boolean mDownAtTop;

    private int mRefreshProgressStyle;
    private int mArrowImageId;
    private int[] mHeaderViewColors;
    private int[] mFooterViewColors;
    private String[] mFooterViewHints;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /** Ends the running refresh or load-more. */
    public void refreshComplete(int pageSize) {
        mRefreshing = false;
        mLoadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingMore = false;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        mArrowImageId = resId;
    }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mHeaderViewColors = new int[]{indicatorColor, hintColor, backgroundColor};
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mFooterViewColors = new int[]{indicatorColor, hintColor, backgroundColor};
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        mFooterViewHints = new String[]{loading, noMore, noNetwork};
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pull = ev.getY() - mDownY;
                if (mDownAtTop && !canScrollVertically(-1)
                        && pull >= PULL_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (!mPullRefreshEnabled || mRefreshListener == null || mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        mRefreshListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null
                || mNoMore || mLoadingMore || mRefreshing) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last == adapter.getItemCount() - 1) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
