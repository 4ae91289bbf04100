/*
 * Shows a paged, pull-to-refresh list of office records for status code 2, with an empty-state
 * image when no records come back. A TestOfficeRecordController bound to this fragment fetches the
 * pages, and its results come back through updateData for page 1 and loadMoreData for later pages.
 * mPageNo and mDataSize carry paging state between those calls and the refresh listener, which
 * uses the size of the last batch to decide whether another page exists. Delayed UI work goes
 * through one Handler whose pending tasks are cleared in onDestroyView.
 */
package com.midanor.hngovernment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.DetailOfficeRecordActivity;
import com.midanor.hngovernment.adapter.TestOfficeRecordAdapter;
import com.midanor.hngovernment.controller.TestOfficeRecordController;

import java.util.ArrayList;
import java.util.List;

public class OfficeDoneFragment extends BaseFragment implements
        TestOfficeRecordAdapter.OnRecordClickListener {
    /**
     * Kept in the fragment instance rather than the view, so the refresh header can show the
     * previous refresh time after the view is rebuilt.
     */
    private long mLastRefreshTime;
    private XRefreshView xrvRecords;
    private RecyclerView rvRecords;
    private TestOfficeRecordController mOfficeDoneController;
    private TestOfficeRecordAdapter mOfficeRecordAdapter;
    private final int mPageSize = 10;
    /**
     * Last page that arrived; raised only when loadMoreData receives a result, so a request that
     * never returns does not skip a page.
     */
    private int mPageNo = 1;
    /**
     * Size of the latest batch; a value below mPageSize means the server has no further pages.
     */
    private int mDataSize = 0;
    private Handler mHandler = new Handler();
    private LinearLayout llEmpty;
    private ImageView ivEmpty;

    @Override
    public int initLayout() {
        return R.layout.fragment_test_office;
    }

    @Override
    public void findView(View view) {
        rvRecords = (RecyclerView) view.findViewById(R.id.rv_records);
        xrvRecords = (XRefreshView) view.findViewById(R.id.xrv_records);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The controller is given this fragment so it can deliver results.
        mOfficeDoneController = new TestOfficeRecordController(this);
        mOfficeRecordAdapter = new TestOfficeRecordAdapter(new ArrayList<>(),
                mActivity, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvRecords.setAdapter(mOfficeRecordAdapter);
        rvRecords.setLayoutManager(linearLayoutManager);
        //开启下拉刷新和上拉加载功能
        xrvRecords.setPullRefreshEnable(true);
        xrvRecords.setPullLoadEnable(true);
        //恢复上次刷新时间
        xrvRecords.restoreLastRefreshTime(mLastRefreshTime);
    }

    /**
     * 获取数据
     *
     * @param refreshAll 是否刷新整个列表
     */
    private void fetchData(boolean refreshAll) {
        // A full refresh resets paging to page 1; the list then gets replaced through updateData.
        if (refreshAll) {
            mPageNo = 1;
            mOfficeDoneController.fetchApasList(0, 2, mPageSize, "", "");
        } else {
            // Asks for the page after the last one received, for example page 2 when mPageNo is 1,
            // with 10 records per page.
            mOfficeDoneController.getMoreApasList(0, 2, mPageSize, mPageNo + 1, "", "");
        }
    }

    @Override
    public void initListener() {
        //设置下拉刷新上拉加载监听
        xrvRecords.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The reload starts after 2 seconds, when the refresh indicator is stopped and its
                // time saved for restoreLastRefreshTime.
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
                // A short last batch means no more pages; for example a first page of 7 records
                // gives 7 < 10, so after 1 second the footer stops and a "no more" toast shows
                // instead of a request.
                if (mDataSize < mPageSize) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrvRecords.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 1000);
                } else {
                    // A full batch of exactly 10 may be the last one; the next request then gets
                    // an empty list, which sets mDataSize to 0 so the following pull says there is
                    // no more.
                    fetchData(false);
                }
            }
        });
    }

    @Override
    public void updateView() {
        if (mOfficeDoneController != null) {
            // Reloads from page 1 each time this runs, once initView has created the controller.
            fetchData(true);
        }
    }

    @Override
    public void showRecordDetail(OfficeListInfo.DataBean dataBean) {
        Intent intent = new Intent(mActivity, DetailOfficeRecordActivity.class);
        // Only the project id of the tapped record is passed on to the detail screen.
        intent.putExtra("projectId",dataBean.getProjId());
        startActivity(intent);
    }

    /**
     * 根据条件重置数据
     *
     * @param newData 新数据
     */
    public void updateData(List<OfficeListInfo.DataBean> newData) {
        // A null list changes nothing, neither the adapter nor the visibility.
        if (newData != null) {
            mDataSize = newData.size();
            mOfficeRecordAdapter.refreshData(newData);
            // An empty first page hides the list and its refresh wrapper and shows the
            // done-records empty image; any data brings the list back.
            if (newData.isEmpty()) {
                xrvRecords.setVisibility(View.GONE);
                rvRecords.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setImageResource(R.drawable.img_office_done_empty);
            } else {
                xrvRecords.setVisibility(View.VISIBLE);
                rvRecords.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载更多数据
     *
     * @param moreData 更多数据
     */
    public void loadMoreData(List<OfficeListInfo.DataBean> moreData) {
        if (moreData != null) {
            // Advances the page only after the data arrives, keeping mPageNo equal to the last
            // page received.
            mPageNo++;
            mDataSize = moreData.size();
            mOfficeRecordAdapter.loadMoreData(moreData);
        }
    }

    public void stopLoadMore() {
        // Ends the load-more footer state without changing mPageNo or mDataSize.
        xrvRecords.stopLoadMore();
    }

    @Override
    public void onDestroyView() {
        // Drops pending delayed tasks so none of them touches the destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
