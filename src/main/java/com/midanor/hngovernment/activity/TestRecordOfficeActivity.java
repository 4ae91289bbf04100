/*
 * Lists office records in a RecyclerView inside an XRefreshView, fetched page by page through
 * TestOfficeRecordController. initData creates the controller and an empty adapter, requests page
 * one and shows the controller's dialog. updateData replaces rows, loadMoreData appends them, and
 * stopLoadMore closes the load-more footer. A pull-down waits two seconds and then refetches the
 * first page; load-more either requests the next page or, when the last batch was short, only
 * shows a no-more toast. Tapping a row opens DetailOfficeRecordActivity with that record's project
 * id.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.TestOfficeRecordAdapter;
import com.midanor.hngovernment.controller.TestOfficeRecordController;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事记录
 */

@Instrumented
public class TestRecordOfficeActivity extends BaseActivity implements TestOfficeRecordAdapter.OnRecordClickListener {
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvRight;
    private ImageView ivBack;
    private ImageView ivTitleRight;
    private String mAppId;
    private String mTitle;

    private RecyclerView rvRecords;
    private TestOfficeRecordAdapter mOfficeRecordAdapter;
    private TestOfficeRecordController mController;

    /**
     * Set only when a delayed pull refresh runs; until then it keeps its default of 0, and it is
     * not saved across activity instances.
     */
    private long mLastRefreshTime;
    /**
     * Created with the activity on the main thread, so the delayed refresh and toast runnables run
     * on the UI thread. onDestory clears it.
     */
    private Handler mHandler = new Handler();
    private XRefreshView xrvRecords;
    private LinearLayout llEmpty;

    /**
     * Requested batch size. Any batch smaller than this is taken as the last page.
     */
    private final int mPageSize = 10;
    /**
     * Number of the last page loaded. A full refresh resets it to 1, and it advances only when
     * loadMoreData receives a non-null list.
     */
    private int mPageNo = 1;
    /**
     * Size of the most recent batch, set by updateData or loadMoreData, which onLoadMore compares
     * against mPageSize.
     */
    private int mDataSize = 0;

    @Override
    public int initLayout() {
        return R.layout.activity_office_record;
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvRight = findViewById(R.id.tv_title_right);
        ivBack = findViewById(R.id.iv_back);
        ivTitleRight = findViewById(R.id.iv_title_right);

        rvRecords = findViewById(R.id.rv_records);
        xrvRecords = findViewById(R.id.xrv_records);
        llEmpty = findViewById(R.id.ll_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getIntentData();
        initTitle();
        initData();
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordOfficeActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOfficeActivity$1#onClick",
                        null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordOfficeActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordOfficeActivity$2#onClick",
                        null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        xrvRecords.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The refresh indicator is closed and the first page requested only after a fixed
                // 2000 ms delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xrvRecords.stopRefresh();
                        mLastRefreshTime = xrvRecords.getLastRefreshTime();
                        fetchData(true);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: page one returns 10 rows, so mDataSize is 10 and load-more requests
                // page 2. If page 2 returns 4 rows, mDataSize becomes 4, and the next load-more
                // only shows the toast after 1000 ms without sending a request. An empty first
                // page gives 0 and the same toast.
                if (mDataSize < mPageSize) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrvRecords.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 1000);
                } else {
                    fetchData(false);
                }
            }
        });
    }

    private void initData() {
        // The controller must exist before fetchData, which calls it. The request is sent before
        // the dialog is shown.
        mController = new TestOfficeRecordController(this);
        mOfficeRecordAdapter = new TestOfficeRecordAdapter(new ArrayList<OfficeListInfo.DataBean>(), this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvRecords.setAdapter(mOfficeRecordAdapter);
        rvRecords.setLayoutManager(linearLayoutManager);
        fetchData(true);
        mController.showDialog();

        xrvRecords.setPullRefreshEnable(true);
        xrvRecords.setPullLoadEnable(true);
        // On a freshly created activity, mLastRefreshTime is still 0 here.
        xrvRecords.restoreLastRefreshTime(mLastRefreshTime);
    }

    private void initTitle() {
        tvRight.setVisibility(View.GONE);
        tvTitle.setText("办事记录");
        ivTitleRight.setImageResource(R.drawable.screen);
    }

    private void fetchData(boolean refreshAll) {
        if (refreshAll) {
            // A full refresh restarts paging at 1 and asks for the first mPageSize rows.
            mPageNo = 1;
            mController.fetchApasList(0, 0, mPageSize, "", "");
        } else {
            // Load-more asks for page mPageNo + 1, but mPageNo itself moves only in loadMoreData,
            // so after a request that returns nothing the next load-more asks for the same page
            // again.
            mController.getMoreApasList(0, 0, mPageSize, mPageNo + 1, "", "");
        }

    }

    private void getIntentData() {
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra("appId");
            mTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void showRecordDetail(OfficeListInfo.DataBean data) {
        //办事详情
        Intent intent = new Intent(this, DetailOfficeRecordActivity.class);
        intent.putExtra("projectId", data.getProjId());
        startActivity(intent);
    }

    public void updateData(List<OfficeListInfo.DataBean> data) {
        // A null list is ignored and the current rows stay. An empty list hides the refresh view
        // and the list and shows llEmpty instead.
        if (data != null) {
            mDataSize = data.size();
            mOfficeRecordAdapter.refreshData(data);
            xrvRecords.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
            llEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            rvRecords.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void loadMoreData(List<OfficeListInfo.DataBean> data) {
        if (data != null) {
            // Rows are appended rather than replaced. The load-more footer is closed separately
            // through stopLoadMore.
            mPageNo++;
            mDataSize = data.size();
            mOfficeRecordAdapter.loadMoreData(data);
        }
    }

    public void stopLoadMore() {
        xrvRecords.stopLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatches normally first, then reports the touch, and returns super's result unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Drops the pending delayed refresh and toast runnables so they cannot touch the views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * This hook and those below call super first and then report the state to
     * ApplicationStateMonitor.
     */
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
