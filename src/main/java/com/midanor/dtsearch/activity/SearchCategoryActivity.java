/*
 * Shows search hits for one category and pages through them 18 at a time. The query word, city
 * code and category code come in through the launching intent. initView sets up the adapter and
 * sends the first search. Responses come back through initRecycleView for the first page and
 * loadMore for later pages; both pick the result group whose category code matches mType. mStartNo
 * is shared between those callbacks and the pull-to-load handler: it grows only after a full page,
 * and the pull widget allows load-more only while more hits may exist. Clicks and lifecycle events
 * are also reported to a monitoring agent.
 */
package com.midanor.dtsearch.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtsearch.R;
import com.midanor.dtsearch.adapter.ContentAdapter;
import com.midanor.dtsearch.controller.SearchController;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLClassicFrameLayout;

import java.util.List;

/**
 * 详情页
 */
@Instrumented
public class SearchCategoryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRvApp;
    private TextView mTvTitle;
    private TextView mTvBack;
    private ContentAdapter mContentAdapter;
    private List<SearchInfo.DataBean.ResultsBean.HitsBean> mData;
    private ImageView mIvBack;
    private String mType; //应用，指南，专题，新闻的类型
    private SearchController mSearchController;
    private String mWord;
    private String mCityCode;
    private PtrLClassicFrameLayout mPtr;
    /**
     * Offset sent with every search request. It starts at 0 and grows by PAGE_SIZE after each full
     * page, giving 0, 18, 36 and so on.
     */
    private int mStartNo = 0;// 开始位置
    private static final int PAGE_SIZE = 18;// 每次最多返回结果数

    @Override
    protected int initLayout() {
        return R.layout.dtsearch_activity_app_search_result;
    }

    @Override
    protected void findView() {
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mRvApp = (RecyclerView) findViewById(R.id.rv_search);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mPtr = (PtrLClassicFrameLayout) findViewById(R.id.ptr);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // initPtr runs first so the pull widget starts with paging switched off until a response
        // shows a full page.
        initPtr();
        mWord = getIntent().getStringExtra("word");
        mType = getIntent().getStringExtra("type");
        mCityCode = getIntent().getStringExtra("cityCode");
        // This must come after reading mType, since the title is chosen from it.
        setName(mType);
        mSearchController = new SearchController(this);
        mRvApp.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same category code and controller instance that this screen uses
        // for searching.
        mContentAdapter = new ContentAdapter(this, mType);
        mContentAdapter.setSearchController(mSearchController);
        mRvApp.setAdapter(mContentAdapter);
        // This is the first page, so mStartNo is still 0 here.
        mSearchController.search(mWord, mCityCode, PAGE_SIZE, mStartNo, mType);
    }

    private void setName(String type) {
        // Maps the category code to a title: 01 app, 02 guide, 03 news, 04 special topic. Any
        // other code leaves the title as it is.
        switch (type) {
            case "01":
                mTvTitle.setText("应用");
                break;
            case "02":
                mTvTitle.setText("指南");
                break;
            case "03":
                mTvTitle.setText("新闻");
                break;
            case "04":
                mTvTitle.setText("专题");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    /**
     * 分页
     */
    private void initPtr() {
        // Only load-more does any work; the pull-to-refresh callback is empty. Each load sends the
        // current mStartNo, which the previous full page has already moved forward.
        mPtr.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mSearchController.search(mWord, mCityCode, PAGE_SIZE, mStartNo, mType);
            }
        });
        // Paging starts switched off; initRecycleView and loadMore turn it on.
        mPtr.setMode(PtrFrameLayout.Mode.NONE);
    }

    /**
     * Handles the first page by finding the result group whose category code equals mType and
     * replacing mData with its hits. A group with fewer than PAGE_SIZE hits ends paging, while a
     * full group moves mStartNo forward and enables load-more. For example, 18 hits gives mStartNo
     * 18 and LOAD_MORE, while 7 hits gives mode NONE with mStartNo left at 0. If no group matches,
     * mData keeps its earlier value.
     */
    public void initRecycleView(SearchInfo.DataBean data) {
        if (data.getResults() != null) {
            if (data.getResults().size() > 0) {
                for (int i = 0; i < data.getResults().size(); i++) {
                    if (data.getResults().get(i).getCategoryCode().equals(mType)) {
                        if (data.getResults().get(i).getHits().size() < PAGE_SIZE) {
                            mPtr.setMode(PtrFrameLayout.Mode.NONE);
                        } else {
                            mStartNo += PAGE_SIZE;
                            mPtr.setMode(PtrFrameLayout.Mode.LOAD_MORE);
                        }
                        mData = data.getResults().get(i).getHits();
                    }
                }
            }
        }
        // This runs even when no group matched, so the adapter is always refreshed with whatever
        // mData holds.
        mContentAdapter.setData(mData);
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the pull animation once a load-more request has finished.
     */
    public void loadMoreFinish() {
        mPtr.refreshComplete();
    }

    /**
     * Uses the same matching and paging rule as initRecycleView, but appends the hits to mData
     * instead of replacing it, so the list grows page by page. For example, with mStartNo at 18, a
     * reply of 18 hits makes it 36 and keeps load-more on, while a reply of 4 hits switches paging
     * off.
     */
    public void loadMore(SearchInfo.DataBean data) {
        if (data.getResults() != null) {
            if (data.getResults().size() > 0) {
                for (int i = 0; i < data.getResults().size(); i++) {
                    if (data.getResults().get(i).getCategoryCode().equals(mType)) {
                        if (data.getResults().get(i).getHits().size() < PAGE_SIZE) {
                            mPtr.setMode(PtrFrameLayout.Mode.NONE);
                        } else {
                            mStartNo += PAGE_SIZE;
                            mPtr.setMode(PtrFrameLayout.Mode.LOAD_MORE);
                        }
                        mData.addAll(data.getResults().get(i).getHits());
                    }
                }
            }
        }
        mContentAdapter.setData(mData);
        mContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Both back views close the screen. The trace calls around finish() record the click for
        // the monitoring agent.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchCategoryActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchCategoryActivity#onClick", null);
        finish();
        UserTraceMachine.exitMethod();
    }

    /**
     * Redraws the current rows without changing mData. The null check covers a call made before
     * initView has built the adapter.
     */
    public void updateSubscribeData() {
        if (mContentAdapter != null) {
            mContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The result from super is kept and returned, so reporting the event to the monitor does
        // not change how the touch is handled.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * This override and each lifecycle override after it call super first, then report the same
     * event to the monitoring agent.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }

}
