/*
 * Shows a paged list of messages with pull-to-refresh and pull-up loading. updateView either shows
 * a login prompt or asks MyMessageController for page 1. initData replaces mData with a first page
 * and initMoreData appends a later one. mData is the same list given to MessageAdapter, so each
 * change to it is followed by notifyDataSetChanged. page, total and count hold the paging state
 * the refresh listener reads, and the title-bar icon toggles a small popup.
 */
package com.midanor.hngovernment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MessageAdapter;
import com.midanor.hngovernment.controller.MyMessageController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MyMessageFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivTitleRight;
    private LinearLayout llEmpty;
    private XRefreshView xrefreshview;
    private RecyclerView rvMessageRecord;
    private TextView mTvTip;
    private TextView mTvLogin;
    private TextView tvHandling;
    private TextView tvHandled;
    private MessageAdapter mMessageAdapter;
    private MyMessageController mMyMessageController;
    /**
     * Given by reference to MessageAdapter and never reassigned in this class; it is only cleared
     * and refilled, so the adapter keeps seeing the current rows.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData = new ArrayList<>();
    /**
     * 1-based number of the last page requested; reset to 1 on refresh and in updateView, and
     * incremented before each load-more request.
     */
    private int page = 1;
    /**
     * Item count reported by the latest first-page response; onLoadMore compares mData.size()
     * against it.
     */
    private int total;
    /**
     * Page size sent with every request.
     */
    private int count = 10;
    private PopupWindow popupWindow;
    private XRefreshViewFooter viewFooter;
    /**
     * Passed to getMoreMessage; both refresh-listener callbacks set it to false before posting a
     * request.
     */
    private boolean needShowDialog = true;

    /**
     * Runs the delayed requests and toasts posted by the refresh listener; cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    public int initLayout() {
        return R.layout.activity_user_message;
    }

    @Override
    public void findView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvBack = (TextView) view.findViewById(R.id.tv_back);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) view.findViewById(R.id.iv_title_right);

        // INVISIBLE rather than GONE, so the hidden back controls still take up their space in the
        // title bar.
        ivBack.setVisibility(View.INVISIBLE);
        tvBack.setVisibility(View.INVISIBLE);
        mTvTip = (TextView) view.findViewById(R.id.tv_tip);

        rvMessageRecord = (RecyclerView) view.findViewById(R.id.rv_message_record);
        xrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvLogin = (TextView) view.findViewById(R.id.tv_login);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("动态");
        mMyMessageController = new MyMessageController(this);
        // The adapter receives mData itself, which is why later code changes mData and then only
        // notifies.
        mMessageAdapter = new MessageAdapter(mActivity, mData);
        rvMessageRecord.setHasFixedSize(true);
        rvMessageRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        rvMessageRecord.setAdapter(mMessageAdapter);

        xrefreshview.setPinnedTime(1000);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(true);
        // Built here, but attached to the adapter only in initData, when the list size differs
        // from total.
        viewFooter = new XRefreshViewFooter(mActivity);

        xrefreshview.enableReleaseToLoadMore(true);
        xrefreshview.enableRecyclerViewPullUp(true);
        xrefreshview.enablePullUpWhenLoadCompleted(true);

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);

        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Refresh restarts at page 1 and sends the request after a 1000 ms delay.
                needShowDialog = false;
                page = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMyMessageController.message(page, count, xrefreshview);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                needShowDialog = false;
                // More pages exist while the loaded count is below total. With total 25 and count
                // 10, pull-ups fetch pages 2 and 3 (size 10 -> 20 -> 25), and the next pull-up
                // takes the else branch.
                if (mData.size() < total) {
                    xrefreshview.setLoadComplete(false);
                    // page is advanced here, before the delayed runnable reads it.
                    page++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMyMessageController.getMoreMessage(page, count, needShowDialog,xrefreshview);
                        }
                    }, 1000);
                } else {
                    // No more data: after 500 ms mark loading complete, stop the load-more state
                    // and show a toast.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrefreshview.setLoadComplete(true);
                            xrefreshview.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * True only when a popup has been built and is on screen now.
     */
    private boolean popwIsShow() {
        return (popupWindow != null && popupWindow.isShowing());
    }


    /**
     * Builds a new 88x95 dp popup on each call and anchors it below ivTitleRight, shifted 65 dp to
     * the left. Its two option views use this fragment as their click listener.
     */
    private void showPopW() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popw_handle, null, false);
        int popW = Tools.dp2px(88);
        int popH = Tools.dp2px(95);
        popupWindow = new PopupWindow(view, popW, popH);
        tvHandling = (TextView) view.findViewById(R.id.tv_ppw_handing);
        tvHandled = (TextView) view.findViewById(R.id.tv_ppw_handled);
        tvHandling.setOnClickListener(this);
        tvHandled.setOnClickListener(this);
        int offset = Tools.dp2px(65);
        popupWindow.showAsDropDown(ivTitleRight, -offset, 0);
    }

    /**
     * A null response shows the empty view. Otherwise total is read from the response and the
     * footer is attached when the row count differs from it. mData is then replaced, or the empty
     * view is shown if the list is null or empty. getData() is dereferenced without a check, so it
     * must be non-null whenever messageInfo is.
     */
    public void initData(MessageInfo messageInfo) {
        if (messageInfo == null) {
            llEmpty.setVisibility(View.VISIBLE);
            xrefreshview.setVisibility(View.GONE);
        } else {
            total = messageInfo.getData().getTotal();
            if (messageInfo.getData().getData() == null || total == messageInfo.getData().getData().size()) {
            } else {
                mMessageAdapter.setCustomLoadMoreView(viewFooter);
            }
            // Old rows are dropped whatever the new response holds.
            mData.clear();
            if (messageInfo.getData().getData() == null || messageInfo.getData().getData().isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
                xrefreshview.setVisibility(View.GONE);
            } else {
                llEmpty.setVisibility(View.GONE);
                xrefreshview.setVisibility(View.VISIBLE);
                mData.addAll(messageInfo.getData().getData());
                mMessageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed requests and toasts, so none of them runs after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void updateView() {
        // Returns early when there is no activity yet, or when initView has not yet created the
        // controller.
        if (mActivity == null || mMyMessageController == null) {
            return;
        }
        // Logged out: hide the list and show the empty view with its login link instead of the
        // tip.
        if (!Tools.isLogin()) {
            xrefreshview.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.GONE);
            // Logged in: reload from page 1.
            page = 1;
            mMyMessageController.message(page, count, xrefreshview);
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the monitoring agent and wraps the handler in a trace; the
        // exitMethod call at the end closes what enterMethod opened.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/MyMessageFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/MyMessageFragment#onClick", null);
        switch (view.getId()) {
            case R.id.tv_login:
                Routers.open(mActivity, "router://LoginActivity");
                break;
            case R.id.iv_title_right:
                // The title-bar icon toggles the popup: it dismisses the popup if it is showing,
                // otherwise it builds a new one.
                if (popwIsShow()) {
                    popupWindow.dismiss();
                } else {
                    showPopW();
                }
                break;
        }
        UserTraceMachine.exitMethod();
    }

    //上拉加载
    public void initMoreData(MessageInfo messageInfo) {
        // Appends a later page; a response missing any level is ignored.
        if (messageInfo != null && messageInfo.getData() != null && messageInfo.getData().getData() != null) {
            mData.addAll(messageInfo.getData().getData());
            mMessageAdapter.notifyDataSetChanged();
        }
    }
}
