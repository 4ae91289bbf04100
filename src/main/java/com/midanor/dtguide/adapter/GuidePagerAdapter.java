/*
 * Feeds the guide's fragments, in list order, to a ViewPager through FragmentPagerAdapter, which
 * asks getItem only for pages it has not yet attached.
 */
package com.midanor.dtguide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.midanor.dtbase.base.BaseFragment;

import java.util.List;

/**
 * The first-run guide's pages, one fragment each.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so later changes to the caller's list reach getCount and getItem.
     */
    private final List<BaseFragment> mFragments;

    public GuidePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
}
