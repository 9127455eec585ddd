/*
 * Feeds a fixed list of BaseFragment tabs to a FragmentPagerAdapter. Page count and page order
 * follow the list given to the constructor.
 */
package com.galrizo.pile.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galrizo.pile.base.BaseFragment;

import java.util.List;

/**
 * Pages over the main screen's tab fragments.
 */
public class MachinePagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> list;

    public MachinePagerAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time. FragmentPagerAdapter calls getItem only when no
        // fragment is already attached for that position.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
