package com.midanor.dtbase.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the view is inflated from initLayout(), then findView, initView and
 * initListener run; updateView() loads the fragment's data, once when its view is ready and again
 * whenever the host asks (tab switches, refreshes).
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    /** Set by the host to ask the next updateView for a reload rather than a cached answer. */
    public boolean mForceLoad;

    public abstract int initLayout();

    public void findView(View rootView) {}

    public void initView(@Nullable Bundle savedInstanceState) {}

    public void initListener() {}

    public void updateView() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(initLayout(), container, false);
        findView(rootView);
        initView(savedInstanceState);
        initListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateView();
    }
}
