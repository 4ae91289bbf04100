/*
 * A static guide page: it supplies only its layout and leaves the view, listener and update hooks
 * empty, so what the page shows comes from the layout alone.
 */
package com.midanor.dtguide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtguide.R;

public class FirstFragment extends BaseFragment {

    @Override
    public int initLayout() {
        return R.layout.dtguide_fragment_first;
    }

    @Override
    public void findView(View rootView) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void updateView() {

    }
}
