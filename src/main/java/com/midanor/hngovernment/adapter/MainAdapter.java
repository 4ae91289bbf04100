package com.midanor.hngovernment.adapter;

import android.support.v4.app.FragmentManager;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtguide.adapter.GuidePagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each (the guide's pager adapter does the work).
 */
public class MainAdapter extends GuidePagerAdapter {

    public MainAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
