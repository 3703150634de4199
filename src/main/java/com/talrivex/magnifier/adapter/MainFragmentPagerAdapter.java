/*
 * Pages through a fragment list the caller supplies, one page per entry, in list order. The
 * adapter holds the caller's list object rather than a copy, so the page count always follows that
 * list's current size.
 */
package com.talrivex.magnifier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a fixed list of fragments.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * This is the same lookup as getItem, for callers outside the pager. An out-of-range position
     * throws from List.get.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
