/*
 * Hosts two child pages, a news page and a subject page, in a pager driven by a two-tab header.
 * Setup runs as separate BaseFragment steps: findView binds the header and the pager, initView
 * builds the fragment list and the adapter, and initListener attaches the tab clicks. A tab click
 * and setCurrentViewPager each recolor the tab titles, swap which underline is visible and move
 * the pager. Index 0 is news and index 1 is subject, matching the order in which the pages are
 * added to the list. updateView forwards update requests to whichever page is showing.
 */
package com.midanor.hngovernment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MainAdapter;
import com.midanor.dtbase.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FindFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mLlFindNews;
    private TextView mTvFindNews;
    private View mVFindNewsBottom;
    private LinearLayout mLlFindSubject;
    private TextView mTvFindSubject;
    private View mVFindSubjectBottom;
    private NoScrollViewPager mNsvpFindView;
    /**
     * Last index chosen by a tab click; setCurrentViewPager moves the pager without updating this
     * field.
     */
    private int position;
    private List<BaseFragment> mFragmentList;

    @Override
    public int initLayout() {
        return R.layout.fragment_find;
    }

    @Override
    public void findView(View rootView) {
        mLlFindNews = (LinearLayout) rootView.findViewById(R.id.ll_find_news);
        mTvFindNews = (TextView) rootView.findViewById(R.id.tv_find_news);
        mVFindNewsBottom = rootView.findViewById(R.id.v_find_news_bottom);
        mLlFindSubject = (LinearLayout) rootView.findViewById(R.id.ll_find_subject);
        mTvFindSubject = (TextView) rootView.findViewById(R.id.tv_find_subject);
        mVFindSubjectBottom = rootView.findViewById(R.id.v_find_subject_bottom);
        mNsvpFindView = (NoScrollViewPager) rootView.findViewById(R.id.nsvp_find_view);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initFragment();
        initViewPager();
    }

    @Override
    public void initListener() {
        mLlFindNews.setOnClickListener(this);
        mLlFindSubject.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        if (mNsvpFindView != null) {
            // Only the page at the pager's current item is told to update, so the other page is
            // not refreshed by this call. It relies on initView having built mFragmentList.
            mFragmentList.get(mNsvpFindView.getCurrentItem()).updateView();
        }
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        // The add order defines the page indexes, news at 0 and subject at 1, which the click
        // handler and setCurrentViewPager rely on.
        mFragmentList.add(new NewsFragment());
        mFragmentList.add(new SubjectFragment());
    }

    private void initViewPager() {
        mNsvpFindView.setNoScroll(true);
        mNsvpFindView.setAdapter(new MainAdapter(getChildFragmentManager(), mFragmentList));
        mNsvpFindView.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        // Tracing calls wrap the click handling, and exitMethod at the end closes the enterMethod
        // opened here.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/FindFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/FindFragment#onClick", null);
        switch (view.getId()) {
            case R.id.ll_find_news://资讯
                mTvFindNews.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                mTvFindSubject.setTextColor(getResources().getColor(R.color.black_333));
                mVFindNewsBottom.setVisibility(View.VISIBLE);
                mVFindSubjectBottom.setVisibility(View.INVISIBLE);
                position = 0;
                mNsvpFindView.setCurrentItem(position, false);
                break;
            case R.id.ll_find_subject://专题
                mTvFindSubject.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                mTvFindNews.setTextColor(getResources().getColor(R.color.black_333));
                mVFindNewsBottom.setVisibility(View.INVISIBLE);
                mVFindSubjectBottom.setVisibility(View.VISIBLE);
                position = 1;
                mNsvpFindView.setCurrentItem(position, false);
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 设置当前显示的ViewPager
     *
     * @param position
     */
    public void setCurrentViewPager(int position) {
        // Any value other than 0 gets the subject tab styling, while the raw position is still
        // passed to the pager; for example, 1 highlights the subject tab and shows page 1.
        if (position == 0) {
            // The null checks let this run before findView has bound the views, in which case the
            // styling is skipped.
            if (mVFindNewsBottom != null) {
                mVFindNewsBottom.setVisibility(View.VISIBLE);
            }
            if (mVFindSubjectBottom != null) {
                mVFindSubjectBottom.setVisibility(View.INVISIBLE);
            }

            if (mTvFindNews != null) {
                mTvFindNews.setTextColor(getResources().getColor(R.color.blue_2c7cff));
            }
            if (mTvFindSubject != null) {
                mTvFindSubject.setTextColor(getResources().getColor(R.color.black_333));
            }
        } else {
            if (mVFindNewsBottom != null) {
                mVFindNewsBottom.setVisibility(View.INVISIBLE);
            }
            if (mVFindSubjectBottom != null) {
                mVFindSubjectBottom.setVisibility(View.VISIBLE);
            }

            if (mTvFindNews != null) {
                mTvFindNews.setTextColor(getResources().getColor(R.color.black_333));
            }
            if (mTvFindSubject != null) {
                mTvFindSubject.setTextColor(getResources().getColor(R.color.blue_2c7cff));
            }
        }

        if (mNsvpFindView != null) {
            mNsvpFindView.setCurrentItem(position, false);
        }
    }
}
