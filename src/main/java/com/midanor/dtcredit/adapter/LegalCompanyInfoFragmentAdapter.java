package com.midanor.dtcredit.adapter;

import android.support.v4.app.FragmentManager;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtguide.adapter.GuidePagerAdapter;

import java.util.List;

/**
 * The tabs of the company details and of the credit record: one fragment per page, the same pager
 * adapter as the guide's.
 */
public class LegalCompanyInfoFragmentAdapter extends GuidePagerAdapter {

    public LegalCompanyInfoFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
