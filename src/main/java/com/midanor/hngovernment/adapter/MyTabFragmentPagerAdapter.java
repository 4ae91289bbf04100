/*
 * Adapts two parallel lists to a tab pager. The fragment list alone sets the page count, and
 * getPageTitle reads the title at the same index, so the titles list needs at least as many
 * entries as there are fragments.
 */
package com.midanor.hngovernment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tab bar: one fragment per tab, the tab's title beside it.
 */
public class MyTabFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are kept as passed and not copied, so changes the caller makes later show through
     * here.
     */
    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public MyTabFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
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
     * If titles is shorter than fragments, a position past its end throws
     * IndexOutOfBoundsException.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
