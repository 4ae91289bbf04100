/*
 * Lists saved news items with pull-to-refresh, paged pull-up loading, opening of an item and
 * removal from the saved list. refresh and the refresh listener ask NewsCollectController for page
 * 1. initData replaces mData with that page and initMoreData appends later ones. For bulk removal,
 * selectAll and setDefaultState write a status flag on each item. deleteSelected gathers the ids
 * flagged 1 into the delete field, which the confirmation dialog passes to deleteCollection.
 */
package com.midanor.hngovernment.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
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
import com.midanor.dtdataengine.bean.NewsCollectionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.NewsCollectionAdapter;
import com.midanor.hngovernment.controller.NewsCollectController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class NewsCollectionFragment extends BaseFragment implements NewsCollectionAdapter.OnCollectionClick,
        NewsCollectionAdapter.OnItemClick, View.OnClickListener {

    private XRefreshView mXRefreshView;
    private RecyclerView mRvNews;
    private LinearLayout mLlEmpty;
    private NewsCollectionAdapter mNewsCollectionAdapter;
    private LinearLayout mLlBottom;
    private TextView mTvSelectAll;
    private TextView mTvDeleteAll;
    /**
     * Given to the adapter through setData in initData and appended to in initMoreData; selection
     * and item clicks also look up rows here by index.
     */
    private List<NewsCollectionInfo.DataBeanXX.DataBeanX> mData = new ArrayList<>();
    private Handler mHandler = new Handler();
    private NewsCollectController mNewsCollectController;
    /**
     * 1-based page number; reset to 1 on refresh and incremented before each load-more request.
     */
    private int pageNo = 1;
    private int pageCount = 10;
    /**
     * Total from the latest non-empty first-page response; compared with mData.size() to decide
     * whether load-more fetches.
     */
    private int total;
    /**
     * Comma-joined ids built by deleteSelected and read later by the dialog's confirm button.
     */
    private String delete;
    private XRefreshViewFooter viewFooter;

    @Override
    public int initLayout() {
        return R.layout.fragment_news_collection;
    }

    @Override
    public void findView(View view) {
        mXRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview_news);
        mRvNews = (RecyclerView) view.findViewById(R.id.rv_news_record);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_news_empty);
        mLlBottom = (LinearLayout) view.findViewById(R.id.ll_store_bottom);
        mTvSelectAll = (TextView) view.findViewById(R.id.tv_select_all);
        mTvDeleteAll = (TextView) view.findViewById(R.id.tv_delete_all);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Creates the adapter that initListener attaches its callbacks to, so it must exist before
        // initListener runs.
        initListView();
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setAutoLoadMore(true);
        viewFooter = new XRefreshViewFooter(mActivity);

        mXRefreshView.enableReleaseToLoadMore(true);
        mXRefreshView.enableRecyclerViewPullUp(true);
        mXRefreshView.enablePullUpWhenLoadCompleted(true);
        // updateView checks this for null, so a call made before initView does nothing.
        mNewsCollectController = new NewsCollectController(this);
    }

    @Override
    public void initListener() {
        mNewsCollectionAdapter.setOnCollectionClick(this);
        mNewsCollectionAdapter.setOnItemClick(this);
        mTvSelectAll.setOnClickListener(this);
        mTvDeleteAll.setOnClickListener(this);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Refresh restarts at page 1 and fetches after a 1000 ms delay.
                pageNo = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNewsCollectController.fetchNewsCollection(1, pageNo, pageCount, mXRefreshView);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // More pages exist while the loaded count is below total. With total 23 and
                // pageCount 10, pages 2 and 3 are fetched (10 -> 20 -> 23), and the next pull-up
                // only shows the toast.
                if (mData.size() < total) {
                    mXRefreshView.setLoadComplete(false);
                    pageNo++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNewsCollectController.fetchMoreNewsCollection(1, pageNo, pageCount, mXRefreshView);
                        }
                    }, 1000);
                } else {
                    // No more data: after 500 ms mark loading complete and show a toast.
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
        if (mNewsCollectController != null) {
            refresh();
        }
    }

    /**
     * Reloads page 1 at once, without the delay pull-to-refresh uses; needs the controller created
     * in initView.
     */
    public void refresh() {
        pageNo = 1;
        mNewsCollectController.fetchNewsCollection(1, pageNo, pageCount, mXRefreshView);
    }

    private void initListView() {
        mNewsCollectionAdapter = new NewsCollectionAdapter(mActivity);
        mRvNews.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvNews.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For an item the adapter has bound, its position is below the item count, so each
                // item gets a 10 dp bottom gap.
                if (parent.getChildAdapterPosition(view) < (parent.getAdapter().getItemCount())) {
                    outRect.bottom = Tools.dp2px(10);
                }
            }
        });
        mRvNews.setAdapter(mNewsCollectionAdapter);
    }

    /**
     * Hides the refresh container and the list, and shows the empty view.
     */
    public void showEmpty() {
        mLlEmpty.setVisibility(View.VISIBLE);
        mXRefreshView.setVisibility(View.GONE);
        mRvNews.setVisibility(View.GONE);
    }

    /**
     * Clears mData before any check, so a null, missing or empty response leaves it empty and
     * shows the empty view. With rows, total is stored: if it differs from the row count,
     * load-more is re-enabled and the footer attached, otherwise loading is marked complete. The
     * rows then go into mData, the adapter is given the list and notified, and the list jumps to
     * the top.
     */
    public void initData(NewsCollectionInfo data) {
        mData.clear();
        if (data == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvNews.setVisibility(View.GONE);
            return;
        } else {
            if (data.getData() == null) {
                mLlEmpty.setVisibility(View.VISIBLE);
                mXRefreshView.setVisibility(View.GONE);
                mRvNews.setVisibility(View.GONE);
                return;
            } else {
                if (data.getData().getData() == null || data.getData().getData().size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXRefreshView.setVisibility(View.GONE);
                    mRvNews.setVisibility(View.GONE);
                    return;
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                    mXRefreshView.setVisibility(View.VISIBLE);
                    mRvNews.setVisibility(View.VISIBLE);
                    total = data.getData().getTotal();
                    if (total != data.getData().getData().size()) {
                        mXRefreshView.setLoadComplete(false);
                        mNewsCollectionAdapter.setCustomLoadMoreView(viewFooter);
                    } else {
                        mXRefreshView.setLoadComplete(true);
                    }
                    mData.addAll(data.getData().getData());
                    mNewsCollectionAdapter.setData(mData);
                    mNewsCollectionAdapter.notifyDataSetChanged();
                    mRvNews.scrollToPosition(0);
                }
            }
        }
    }

    /**
     * Appends a later page; a response missing any level is ignored.
     */
    public void initMoreData(NewsCollectionInfo newsCollectionInfo) {
        if (newsCollectionInfo != null && newsCollectionInfo.getData() != null && newsCollectionInfo.getData().getData() != null) {
            mData.addAll(newsCollectionInfo.getData().getData());
            mNewsCollectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns per-item selection on or off in the adapter and redraws; does nothing before the
     * adapter exists.
     */
    public void setShowSelect(boolean show) {
        if (mNewsCollectionAdapter != null) {
            mNewsCollectionAdapter.setShowSelect(show);
            mNewsCollectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the bar holding select-all and delete; has no effect before findView has run.
     */
    public void setShowBottom(boolean show) {
        if (mLlBottom != null) {
            if (show) {
                mLlBottom.setVisibility(View.VISIBLE);
            } else {
                mLlBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCollectionCLick(View targetView) {
        mNewsCollectController.deleteCollection(targetView.getTag() + "");
    }

    @Override
    public void onItemClick(View targetView, int position) {
        // Adds the stored access token as a query parameter. A url a?x=1 with token T becomes
        // a?x=1&token=T, and a url a becomes a?token=T; an empty stored token adds nothing.
        String token = SharedPreferencesUtil.getString("access_token", "");
        String url = mData.get(position).getData().getUrl();
        String extra = token.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + "token=" + token;
        // The title goes into a shared static field on OpenUrlUtil, set just before the page is
        // opened.
        OpenUrlUtil.mTitle = "新闻详情";
        OpenUrlUtil.openUrl(mActivity, url + extra);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the monitoring agent and traces the handler between enterMethod and
        // exitMethod.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/NewsCollectionFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/NewsCollectionFragment#onClick", null);
        switch (view.getId()) {
            case R.id.tv_select_all:
                selectAll();
                break;
            case R.id.tv_delete_all:
                deleteSelected();
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Sets status 1, the value deleteSelected looks for, on every item; an empty list does
     * nothing.
     */
    private void selectAll() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).getData().setStatus(1);
        }
        if (mNewsCollectionAdapter != null) {
            mNewsCollectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cannot be dismissed by tapping outside; only the confirm button calls deleteCollection with
     * the ids held in delete.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("确定取消所选内容的收藏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/NewsCollectionFragment$3", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/NewsCollectionFragment$3#onClick", null);
                        mNewsCollectController.deleteCollection(delete);
                        UserTraceMachine.exitMethod();
                    }
                }).setCancelable(false)
                .create().show();
    }

    private void deleteSelected() {
        // Joins the ids of items with status 1, each followed by a comma, so ids 3 and 7 give
        // "3,7,". With nothing selected the string is empty and a toast is shown instead of the
        // dialog.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            if (1 == mData.get(i).getData().getStatus()) {
                stringBuilder.append(mData.get(i).getId() + ",");
            }
        }
        delete = stringBuilder.toString();
        if (Tools.isEmpty(delete)) {
            Tools.showToast("请选择需要删除的内容");
        } else {
            showDeleteDialog();
        }
    }

    //默认全部没有选中
    public void setDefaultState() {
        // Resets every item's status to 0 and redraws; an empty list does nothing.
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).getData().setStatus(0);
        }
        if (mNewsCollectionAdapter != null) {
            mNewsCollectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops delayed fetches and toasts that are still pending.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
