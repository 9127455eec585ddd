// Stand-in for the RollViewPager library: a banner ViewPager that turns to the next page every setPlayDelay ms.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * While the view is attached to a window and the delay is above 0, the next page (wrapping to
 * the first) is shown every delay ms when the adapter has more than one page.
 */
public class RollPagerView extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mPlayDelay;
    private int mAnimationDuration;
    private boolean mAttached;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, mPlayDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        // XML attributes reach only ViewPager here, while the library's RollPagerView is a
        // RelativeLayout wrapping its own ViewPager and a hint of dots, and reads its play delay
        // and hint settings from those attributes.
        super(context, attrs);
    }

    public void setPlayDelay(int delay) {
        mPlayDelay = delay;
        restartPlay();
    }

    /** Kept only; page turns use the pager's own scroll animation. */
    public void setAnimationDurtion(int duration) {
        mAnimationDuration = duration;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        restartPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private void restartPlay() {
        mHandler.removeCallbacks(mTurn);
        if (mAttached && mPlayDelay > 0) {
            mHandler.postDelayed(mTurn, mPlayDelay);
        }
    }
}
