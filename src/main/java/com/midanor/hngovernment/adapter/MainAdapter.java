package com.midanor.hngovernment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.midanor.dtbase.base.BaseFragment;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each.
 */
public class MainAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments;

    public MainAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
