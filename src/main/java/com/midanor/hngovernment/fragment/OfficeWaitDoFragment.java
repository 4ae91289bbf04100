/*
 * Shows a paged, pull-to-refresh list of office records for status code 1, with its own
 * empty-state image when none come back. A TestOfficeRecordController bound to this fragment shows
 * a dialog during setup and fetches the pages. Its results come back through updateData for page 1
 * and loadMoreData for later ones. mPageNo and mDataSize carry paging state between those calls
 * and the refresh listener, which reads the size of the last batch to decide whether another page
 * exists. All delayed UI work goes through one Handler, whose pending tasks are cleared in
 * onDestroyView.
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

public class OfficeWaitDoFragment extends BaseFragment implements
        TestOfficeRecordAdapter.OnRecordClickListener {
    /**
     * Lives in the fragment instance, so the refresh header can show the previous refresh time
     * after the view is rebuilt.
     */
    private long mLastRefreshTime;
    private XRefreshView xrvRecords;
    private RecyclerView rvRecords;
    private TestOfficeRecordController mOfficeWaitDoController;
    private TestOfficeRecordAdapter mOfficeRecordAdapter;
    private final int mPageSize = 10;
    /**
     * Last page that arrived; raised only in loadMoreData, so a request that never returns leaves
     * it unchanged.
     */
    private int mPageNo = 1;
    /**
     * Size of the latest batch; anything below mPageSize is taken to mean there are no further
     * pages.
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
        // The controller gets this fragment as the receiver of its results.
        mOfficeWaitDoController = new TestOfficeRecordController(this);
        mOfficeRecordAdapter = new TestOfficeRecordAdapter(new ArrayList<>(),
                mActivity, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvRecords.setAdapter(mOfficeRecordAdapter);
        rvRecords.setLayoutManager(linearLayoutManager);
        // Calls the controller's showDialog while the view is being set up, before any fetch is
        // made.
        mOfficeWaitDoController.showDialog();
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
        // A full refresh resets paging to page 1, and the list is replaced through updateData.
        if (refreshAll) {
            mPageNo = 1;
            mOfficeWaitDoController.fetchApasList(0, 1, mPageSize, "", "");
        } else {
            // Requests the page after the last one received, for example page 3 when mPageNo is 2,
            // with 10 records per page.
            mOfficeWaitDoController.getMoreApasList(0, 1, mPageSize, mPageNo + 1, "", "");
        }
    }

    @Override
    public void initListener() {
        //设置下拉刷新上拉加载监听
        xrvRecords.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The reload starts after 2 seconds; the refresh indicator is stopped and its time
                // saved first.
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
                // A batch shorter than a page ends paging; for example 4 records give 4 < 10, so
                // after 1 second the footer stops and a "no more" toast appears with no request.
                if (mDataSize < mPageSize) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrvRecords.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 1000);
                } else {
                    // A full batch of 10 may still be the last; an empty next page then sets
                    // mDataSize to 0 and the next pull reports no more.
                    fetchData(false);
                }
            }
        });
    }

    @Override
    public void updateView() {
        if (mOfficeWaitDoController != null) {
            //重置mPageNo的值,让其回到第一页数据状态
            fetchData(true);
        }
    }

    @Override
    public void showRecordDetail(OfficeListInfo.DataBean dataBean) {
        // Opens the record detail screen, passing the tapped record's project id as its only
        // extra.
        Intent intent = new Intent(mActivity, DetailOfficeRecordActivity.class);
        intent.putExtra("projectId",dataBean.getProjId());
        startActivity(intent);
    }

    /**
     * 根据条件重置数据
     *
     * @param newData 新数据
     */
    public void updateData(List<OfficeListInfo.DataBean> newData) {
        // A null list is ignored; the adapter and visibility stay as they were.
        if (newData != null) {
            mDataSize = newData.size();
            mOfficeRecordAdapter.refreshData(newData);
            // An empty first page swaps the list for the wait-do empty image; any data restores
            // the list.
            if (newData.isEmpty()) {
                xrvRecords.setVisibility(View.GONE);
                rvRecords.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setImageResource(R.drawable.img_wait_do_empty);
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
            // The page number advances only once data arrives, so it always equals the last page
            // received.
            mPageNo++;
            mDataSize = moreData.size();
            mOfficeRecordAdapter.loadMoreData(moreData);
        }
    }

    public void stopLoadMore() {
        // Stops the load-more footer without touching paging state.
        xrvRecords.stopLoadMore();
    }

    @Override
    public void onDestroyView() {
        // Clears delayed refresh and toast tasks so none runs against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
