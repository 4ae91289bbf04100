/*
 * Shows the user's saved topic collection as a paged list with pull-to-refresh, load-more,
 * multi-select and batch removal. refresh and the pull-down handler reset pageNo to 1 and ask
 * ThemeCollectController for the first page, while load-more raises pageNo and asks for the next
 * one. initData replaces mData with a first page and initMoreData appends a later page. Each
 * item's status field doubles as its selection flag: selectAll sets it to 1 and setDefaultState to
 * 0. deleteSelected collects the ids of items marked 1 into delete, which the confirm dialog then
 * passes to deleteCollection.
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
import com.midanor.dtdataengine.bean.SubjectCollectionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.SubjectCollectionAdapter;
import com.midanor.hngovernment.controller.ThemeCollectController;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题收藏界面
 */
@Instrumented
public class SubjectCollectionFragment extends BaseFragment implements SubjectCollectionAdapter.OnCollectionClick, SubjectCollectionAdapter.OnItemClick, View.OnClickListener {
    private XRefreshView mXRefreshView;
    private RecyclerView mRvSubject;
    private LinearLayout mLlEmpty;
    private SubjectCollectionAdapter mSubjectCollectionAdapter;
    /**
     * Rows shown in the list; initData clears and refills it, initMoreData appends to it, and
     * onItemClick, selectAll, setDefaultState and deleteSelected read it by position.
     */
    private List<SubjectCollectionInfo.DataBeanXX.DataBeanX> mData = new ArrayList<>();
    private ThemeCollectController mThemeCollectController;
    /**
     * Main-thread handler for the delayed fetches and load-complete updates; onDestroy empties its
     * queue.
     */
    private Handler mHandler = new Handler();
    /**
     * Load-more footer, created in initView and attached to the adapter only when initData sees
     * that the total exceeds the first page.
     */
    private XRefreshViewFooter viewFooter;
    private LinearLayout mLlBottom;
    private TextView mTvSelectAll;
    /**
     * Comma-separated ids chosen by deleteSelected, kept here so the dialog's confirm button can
     * send them later.
     */
    private String delete;
    private TextView mTvDeleteAll;
    //当前页数
    private int pageNo = 1;
    //请求条数
    private int pageCount = 10;
    /**
     * Row count reported with the latest first page; onLoadMore compares mData.size() against it
     * to decide whether another page exists.
     */
    private int total;

    @Override
    public int initLayout() {
        return R.layout.fragment_theme_collection;
    }

    @Override
    public void findView(View rootView) {
        mXRefreshView = (XRefreshView) rootView.findViewById(R.id.xrefreshview_theme);
        mRvSubject = (RecyclerView) rootView.findViewById(R.id.rv_theme_record);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_subject_empty);
        mLlBottom = (LinearLayout) rootView.findViewById(R.id.ll_store_bottom);
        mTvSelectAll = (TextView) rootView.findViewById(R.id.tv_select_all);
        mTvDeleteAll = (TextView) rootView.findViewById(R.id.tv_delete_all);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initListener registers callbacks on the adapter created in initListView, so it assumes
        // this method has already run.
        initListView();
        initXRefreshView();
        viewFooter = new XRefreshViewFooter(mActivity);
        // The controller is created last; updateView skips refreshing until it exists.
        mThemeCollectController = new ThemeCollectController(this);
    }

    @Override
    public void initListener() {
        mSubjectCollectionAdapter.setOnCollectionClick(this);
        mSubjectCollectionAdapter.setOnItemClick(this);
        mTvSelectAll.setOnClickListener(this);
        mTvDeleteAll.setOnClickListener(this);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down always restarts from page one, and the request goes out one second
                // later.
                pageNo = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument, 2, is passed unchanged in every fetch in this class.
                        mThemeCollectController.fetchSubjectCollection(2, pageNo, pageCount, mXRefreshView);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with 10 rows loaded and a total of 25, the check passes, pageNo becomes
                // 2 and the second page is requested; once all 25 are loaded, the else branch
                // marks loading complete and shows a "no more" toast after half a second.
                if (mData.size() < total) {
                    // Clears the complete state so the footer can show loading again.
                    mXRefreshView.setLoadComplete(false);
                    pageNo++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mThemeCollectController.fetchMoreSubjectCollection(2, pageNo, pageCount, mXRefreshView);
                        }
                    }, 1000);

                } else {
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
        if (mThemeCollectController != null) {
            // Reloads from page one whenever the base class asks for an update, but only once
            // initView has created the controller.
            refresh();
        }
    }

    public void refresh() {
        pageNo = 1;
        mThemeCollectController.fetchSubjectCollection(2, pageNo, pageCount, mXRefreshView);
    }

    private void initListView() {
        mSubjectCollectionAdapter = new SubjectCollectionAdapter(mActivity);
        mRvSubject.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSubject.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // An attached child's adapter position is always below the item count, so each row
                // gets a 10dp bottom gap, the last one included.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount()) {
                    outRect.bottom = Tools.dp2px(10);
                }
            }
        });
        mRvSubject.setAdapter(mSubjectCollectionAdapter);
    }

    private void initXRefreshView() {
        // The header stays pinned for one second, and pull-up loading stays possible after loading
        // completes, which lets onLoadMore's else branch run again.
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setAutoLoadMore(true);
        mXRefreshView.enableReleaseToLoadMore(true);
        mXRefreshView.enableRecyclerViewPullUp(true);
        mXRefreshView.enablePullUpWhenLoadCompleted(true);
    }

    /**
     * Hides both list containers and shows the empty layout, with the same effect as initData's
     * empty branches.
     */
    public void showEmpty() {
        mLlEmpty.setVisibility(View.VISIBLE);
        mXRefreshView.setVisibility(View.GONE);
        mRvSubject.setVisibility(View.GONE);
    }

    public void initData(SubjectCollectionInfo data) {
        // Cleared before the checks, so any call discards earlier pages even when the response
        // turns out to be empty.
        mData.clear();
        // A null response, a missing envelope, and a null or empty item list all lead to the empty
        // layout.
        if (data == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvSubject.setVisibility(View.GONE);
        } else if (data.getData() == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvSubject.setVisibility(View.GONE);
        } else if (data.getData().getData() == null || data.getData().getData().size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            mRvSubject.setVisibility(View.GONE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mXRefreshView.setVisibility(View.VISIBLE);
            mRvSubject.setVisibility(View.VISIBLE);
            total = data.getData().getTotal();
            // Example: a total of 25 with a first page of 10 leaves loading open and attaches the
            // footer; a total of 7 with 7 rows marks loading complete.
            if (total != data.getData().getData().size()) {
                mXRefreshView.setLoadComplete(false);
                mSubjectCollectionAdapter.setCustomLoadMoreView(viewFooter);
            } else {
                mXRefreshView.setLoadComplete(true);
            }
            mData.addAll(data.getData().getData());
            mSubjectCollectionAdapter.setData(mData);
            mSubjectCollectionAdapter.notifyDataSetChanged();
            // Jumps back to the top because the list now starts again from page one.
            mRvSubject.scrollToPosition(0);
        }
    }

    public void initMoreData(SubjectCollectionInfo subjectCollectionInfo) {
        // A null response or a missing item list is ignored, so already loaded rows stay as they
        // are.
        if (subjectCollectionInfo != null && subjectCollectionInfo.getData() != null
                && subjectCollectionInfo.getData().getData() != null) {
            mData.addAll(subjectCollectionInfo.getData().getData());
            mSubjectCollectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the adapter's selection UI; the guard covers calls made before initView creates the
     * adapter.
     */
    public void setShowSelect(boolean showSelect) {
        if (mSubjectCollectionAdapter != null) {
            mSubjectCollectionAdapter.setShowSelect(showSelect);
            mSubjectCollectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the select-all and delete bar; the guard covers calls made before findView.
     */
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
    public void onCollectionCLick(View view) {
        // Removes one collection at once, without the dialog; concatenation turns the view's tag
        // into the id text, and a null tag becomes the text null.
        mThemeCollectController.deleteCollection(view.getTag() + "");
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every field is read from the nested data object of the clicked row.
        int type = mData.get(position).getData().getType();
        String url = mData.get(position).getData().getUrl();
        String title = "专题详情";
        int pageId = mData.get(position).getData().getPageId();
        Long specialId = mData.get(position).getData().getSpecialId();
        String token = SharedPreferencesUtil.getString("access_token", "");
        // An empty token stays empty; otherwise it becomes a query string, so a stored token abc
        // gives ?token=abc.
        if (token.isEmpty()) {
            token = "";
        } else {
            token = "?token=" + token;
        }
        // This default city code is used when none is stored.
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        // Both static title fields get the fixed text "topic details" before either page opens.
        OpenUrlUtil.mTitle = title;
        OpenUrlUtil.mName = title;
        // Type 1 opens the topic page by its ids, type 2 opens the stored url, and any other type
        // does nothing.
        if (type == 1) {
            OpenUrlUtil.openSubject(mActivity, specialId, pageId, cityCode, token);
        } else if (type == 2) {
            OpenUrlUtil.openUrl(mActivity, url);
        }
    }

    @Override
    public void onClick(View view) {
        // The tracing calls bracket the dispatch; exitMethod has to stay after the switch so that
        // each enterMethod is paired.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/SubjectCollectionFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/SubjectCollectionFragment#onClick", null);
        switch (view.getId()) {
            case R.id.tv_select_all:
                selectAll();
                break;
            case R.id.tv_delete_all:
                deleteSelected();
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    private void selectAll() {
        // Does nothing on an empty list.
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Status 1 is the mark that deleteSelected looks for.
            mData.get(i).getData().setStatus(1);
        }
        if (mSubjectCollectionAdapter != null) {
            mSubjectCollectionAdapter.notifyDataSetChanged();
        }
    }

    private void showDeleteDialog() {
        // Asks whether to cancel the selected collections; the dialog is not cancelable, so the
        // user must press one of its buttons.
        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("确定取消所选内容的收藏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, i);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/SubjectCollectionFragment$3", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/SubjectCollectionFragment$3#onClick", null);
                        // Sends the id string built by the most recent deleteSelected call.
                        mThemeCollectController.deleteCollection(delete);
                        UserTraceMachine.exitMethod();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private void deleteSelected() {
        StringBuilder stringBuilder = new StringBuilder();
        //使用for循环取出要删除的id
        for (int i = 0; i < mData.size(); i++) {
            if (1 == mData.get(i).getData().getStatus()) {
                // Example: selecting the items with ids 5 and 9 gives "5,9,", with the trailing
                // comma left in place.
                stringBuilder.append(mData.get(i).getId() + ",");
            }
        }
        delete = stringBuilder.toString();
        // When nothing is selected the string stays empty, so a toast asks the user to choose
        // items and no dialog opens.
        if (Tools.isEmpty(delete)) {
            Tools.showToast("请选择需要删除的内容");
        } else {
            showDeleteDialog();
        }
    }

    public void setDefaultState() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Status 0 clears the selection mark on every row.
            mData.get(i).getData().setStatus(0);
        }
        if (mSubjectCollectionAdapter != null) {
            mSubjectCollectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending delayed fetches and toasts so they do not run after the fragment is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
