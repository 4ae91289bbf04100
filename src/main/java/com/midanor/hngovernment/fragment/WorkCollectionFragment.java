/*
 * Lists the user's collected work items in a RecyclerView wrapped by an XRefreshView, with paging,
 * multi-select and removal from the collection. refresh and the pull-down listener request page 1
 * through WorkCollectController; initData replaces mData with a first page and uses the reported
 * total to decide whether more pages remain, while load-more increments pageNo and initMoreData
 * appends. Selection lives in each item's status field: setlectAll sets it to 1, setDefaultState
 * to 0, and deleteSelected joins the ids with status 1 into a comma-terminated string held in
 * delete until the confirm dialog hands it to the controller. Tapping an item opens its URL with
 * the stored access token and an encoded excerpt appended.
 */
package com.midanor.hngovernment.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.WorkCollectionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.WorkCollectionAdapter;
import com.midanor.hngovernment.controller.WorkCollectController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class WorkCollectionFragment extends BaseFragment implements WorkCollectionAdapter.OnCollectionClick, WorkCollectionAdapter.OnItemClick, View.OnClickListener {

    /**
     * The one list handed to the adapter; initData clears and refills it, initMoreData appends to
     * it, and onItemClick and the selection methods index into it by adapter position.
     */
    private List<WorkCollectionInfo.DataBeanXX.DataBeanX> mData = new ArrayList<>();

    private XRefreshView mXRefreshView;
    private RecyclerView mRvWork;
    private WorkCollectionAdapter mWorkCollectionAdapter;
    private LinearLayout mLlEmpty;
    private LinearLayout mLlBottom;
    private TextView mTvSelectAll;
    private TextView mTvDeleteAll;

    private WorkCollectController mWorkCollectController;
    /**
     * Runs the delayed fetches and load-complete updates posted by the refresh listener; onDestroy
     * drops anything still pending.
     */
    private Handler mHandler = new Handler();

    private XRefreshViewFooter viewFooter;
    /**
     * Item count reported with the first page, compared with mData.size() in onLoadMore to decide
     * whether another page exists.
     */
    private int total;
    /**
     * One-based page index, reset to 1 by refresh and pull-down and advanced by one before each
     * load-more request.
     */
    private int pageNo = 1;
    private int pageCount = 10;

    @Override
    public int initLayout() {
        return R.layout.fragment_work_collection;
    }

    @Override
    public void findView(View view) {
        mXRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview_work);
        mRvWork = (RecyclerView) view.findViewById(R.id.rv_work_record);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_work_empty);
        mLlBottom = (LinearLayout) view.findViewById(R.id.ll_store_bottom);
        mTvSelectAll = (TextView) view.findViewById(R.id.tv_select_all);
        mTvDeleteAll = (TextView) view.findViewById(R.id.tv_delete_all);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initListView();
        initXRefreshView();
        viewFooter = new XRefreshViewFooter(mActivity);
        // The controller is created only here, so updateView skips refresh until initView has run.
        mWorkCollectController = new WorkCollectController(this);
    }

    @Override
    public void initListener() {
        mWorkCollectionAdapter.setOnCollectionClick(this);
        mWorkCollectionAdapter.setOnItemClick(this);
        mTvSelectAll.setOnClickListener(this);
        mTvDeleteAll.setOnClickListener(this);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Reset before the delayed fetch so a pull-down always reloads from the first
                // page, whatever load-more reached.
                pageNo = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWorkCollectController.fetchWorkCollection(4, pageNo, pageCount, mXRefreshView);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // With 10 items loaded and total 25, pageNo goes from 1 to 2 and page 2 is fetched
                // after one second; once mData.size() reaches 25 the else branch runs instead.
                if (mData.size() < total) {
                    mXRefreshView.setLoadComplete(false);
                    pageNo += 1;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWorkCollectController.fetchMoreWorkCollection(4, pageNo, pageCount, mXRefreshView);
                        }
                    }, 1000);
                } else {
                    // No more pages: after half a second the view is marked load-complete and a
                    // toast reports that there is nothing more.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mXRefreshView.setLoadComplete(true);
                            Tools.showToast("没有更多了");
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void updateView() {
        // Guards calls that arrive before initView has built the controller.
        if (mWorkCollectController != null) {
            refresh();
        }
    }

    public void refresh() {
        pageNo = 1;
        mWorkCollectController.fetchWorkCollection(4, pageNo, pageCount, mXRefreshView);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        mWorkCollectionAdapter = new WorkCollectionAdapter(mActivity);
        mRvWork.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvWork.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition < parent.getAdapter().getItemCount()) {
                    outRect.bottom = Tools.dp2px(10);
                }
            }
        });
        mRvWork.setAdapter(mWorkCollectionAdapter);
    }

    /**
     * 初始化上下啦刷新控件
     */
    private void initXRefreshView() {
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setAutoLoadMore(true);
        mXRefreshView.enableReleaseToLoadMore(true);
        mXRefreshView.enableRecyclerViewPullUp(true);
        mXRefreshView.enablePullUpWhenLoadCompleted(true);
    }


    /**
     * Switches to the empty layout by hiding both the refresh container and the list.
     */
    public void showEmpty() {
        mLlEmpty.setVisibility(View.VISIBLE);
        mXRefreshView.setVisibility(View.GONE);
        mRvWork.setVisibility(View.GONE);
    }

    public void initData(WorkCollectionInfo data) {
        // Cleared first, so every early return below also leaves the list empty.
        mData.clear();
        if (data == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvWork.setVisibility(View.GONE);
            return;
        }
        if (data.getData() == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvWork.setVisibility(View.GONE);
            return;
        }
        // The empty layout is shown when the response, its data wrapper or the item list is null,
        // or when the list has no items.
        if (data.getData().getData() == null || data.getData().getData().size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvWork.setVisibility(View.GONE);
            return;
        }
        mLlEmpty.setVisibility(View.GONE);
        mXRefreshView.setVisibility(View.VISIBLE);
        mRvWork.setVisibility(View.VISIBLE);
        total = data.getData().getTotal();
        int size = data.getData().getData().size();
        // With total 25 and a first page of 10, load-more stays enabled and the custom footer is
        // attached; with total 10 and 10 items the view is marked load-complete.
        if (total != size) {
            mXRefreshView.setLoadComplete(false);
            mWorkCollectionAdapter.setCustomLoadMoreView(viewFooter);
        } else {
            mXRefreshView.setLoadComplete(true);
        }
        mData.addAll(data.getData().getData());
        mWorkCollectionAdapter.setData(mData);
        mWorkCollectionAdapter.notifyDataSetChanged();
        // Returns to the top, since this call replaces the whole list.
        mRvWork.scrollToPosition(0);
    }

    public void initMoreData(WorkCollectionInfo workCollectionInfo) {
        // If the response is null at any level, the page is ignored, although onLoadMore has
        // already advanced pageNo.
        if (workCollectionInfo != null && workCollectionInfo.getData() != null && workCollectionInfo.getData().getData() != null) {
            mData.addAll(workCollectionInfo.getData().getData());
            mWorkCollectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the adapter's selection mode on or off and redraws every row.
     */
    public void setShowSelect(boolean showSelect) {
        if (mWorkCollectionAdapter != null) {
            mWorkCollectionAdapter.setShowSelect(showSelect);
            mWorkCollectionAdapter.notifyDataSetChanged();
        }
    }

    public void setShowBottom(boolean showBottom) {
        if (mLlBottom != null) {
            if (showBottom) {
                mLlBottom.setVisibility(View.VISIBLE);
            } else {
                mLlBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCollectionCLick(View clickView) {
        // Removes one item straight away, with no dialog; the trailing comma gives the same
        // comma-terminated id format that deleteSelected builds for several items.
        mWorkCollectController.deleteCollection(clickView.getTag() + ",");
    }

    @Override
    public void onItemClick(View clickView, int position) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        String isEmpty = "";
        // The token parameter is added only when an access token is stored, so logged-out users
        // get the bare URL plus the description.
        if (!token.isEmpty()) {
            isEmpty = "&token=" + token;
        }
        String url = mData.get(position).getData().getUrl();
        // Uri.encode keeps characters in the excerpt from breaking the query string; with token
        // abc the result is url + "&token=abc&des=" + encoded excerpt.
        String des = "&des=" + Uri.encode(mData.get(position).getData().getExcerpter());
        // Sets the shared static name on OpenUrlUtil before the page is opened.
        OpenUrlUtil.mName = "指南详情";
        OpenUrlUtil.openUrl(mActivity, url + isEmpty + des);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/WorkCollectionFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/WorkCollectionFragment#onClick", null);
        // Each tracing enterMethod is matched by the exitMethod after the switch, whichever button
        // was pressed.
        switch (v.getId()) {
            case R.id.tv_select_all:
                setlectAll();
                break;
            case R.id.tv_delete_all:
                deleteSelected();
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Sets status 1 on every loaded item; only items already in mData are affected, so pages not
     * yet loaded stay unselected.
     */
    private void setlectAll() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).getData().setStatus(1);
        }
        if (mWorkCollectionAdapter != null) {
            mWorkCollectionAdapter.notifyDataSetChanged();
        }
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("确定取消所选内容的收藏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/WorkCollectionFragment$3", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/WorkCollectionFragment$3#onClick", null);
                        // Reads the delete field at the moment the button is pressed;
                        // deleteSelected writes it just before showing this dialog.
                        mWorkCollectController.deleteCollection(delete);
                        UserTraceMachine.exitMethod();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Comma-terminated list of selected ids, written by deleteSelected and read by the dialog's
     * confirm button.
     */
    private String delete;

    private void deleteSelected() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            // Status 1 marks a selected item, matching the value set by setlectAll; an item with
            // id 7 contributes "7,".
            if (1 == mData.get(i).getData().getStatus()) {
                sb.append(mData.get(i).getId() + ",");
            }
        }
        delete = sb.toString();
        // When no item has status 1 the builder stays empty, so a prompt to select something is
        // shown instead of the dialog.
        if (Tools.isEmpty(delete)) {
            Tools.showToast("请选择需要删除的内容");
        } else {
            showDeleteDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every pending callback stops delayed fetches and toasts from running after
            // the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 每个item选中状态重置为不选中
     */
    public void setDefaultState() {
        // Does nothing when no items are loaded; otherwise each item goes back to status 0, the
        // value deleteSelected skips.
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).getData().setStatus(0);
        }
        if (mWorkCollectionAdapter != null) {
            mWorkCollectionAdapter.notifyDataSetChanged();
        }
    }
}
