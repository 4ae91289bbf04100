/*
 * Shows the user's messages as a paged list with pull-down refresh and load-more at the bottom.
 * The controller fetches pages, and results come back through initData, which replaces the list
 * and records the total, and initMoreData, which appends to it. The adapter holds the same mData
 * list, so every update changes that list in place and then calls notifyDataSetChanged. Refreshing
 * or resuming resets page to 1. Loading more advances page only while fewer items are held than
 * total. The right title icon toggles a small popup, and lifecycle and touch events are reported
 * to an application state monitor.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MessageAdapter;
import com.midanor.hngovernment.controller.MyMessageController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RecordMyMessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBack;
    private RecyclerView rvMessageRecord;
    private TextView tvHandling;
    private TextView tvHandled;
    private PopupWindow popupWindow;
    private XRefreshView xrefreshview;
    private ImageView ivTitleRight;
    private MessageAdapter mMessageAdapter;//消息记录适配器
    private MyMessageController mMyMessageController;
    /**
     * The adapter is built with this exact list instance, so it must be cleared and filled in
     * place rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData = new ArrayList<>();
    private XRefreshViewFooter viewFooter;
    /**
     * 1-based page index sent with each request: reset to 1 on refresh and resume, incremented
     * once per load-more.
     */
    private int page = 1;
    /**
     * Page size sent with every request, 10 items.
     */
    private int count = 10;
    /**
     * Total item count reported by the first-page result; load-more stops once mData.size()
     * reaches it.
     */
    private int total;
    private LinearLayout llEmpty;
    /**
     * Cleared by both refresh and load-more callbacks and passed on to getMoreMessage.
     */
    private boolean needShowDialog = true;
    /**
     * Runs the delayed requests on the main thread; its pending callbacks are removed in
     * onDestroy.
     */
    private Handler mHandler = new Handler();//建立Handler

    @Override
    public int initLayout() {
        return R.layout.activity_user_message;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        rvMessageRecord = (RecyclerView) findViewById(R.id.rv_message_record);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("我的消息");
        mMyMessageController=new MyMessageController(this);
        mMessageAdapter = new MessageAdapter(this, mData);
        rvMessageRecord.setHasFixedSize(true);
        rvMessageRecord.setLayoutManager(new LinearLayoutManager(this));
        rvMessageRecord.setAdapter(mMessageAdapter);
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(true);
        // Created here but only installed as the adapter's load-more view on the first refresh.
        viewFooter = new XRefreshViewFooter(this);
        xrefreshview.enableReleaseToLoadMore(true);
        xrefreshview.enableRecyclerViewPullUp(true);
        xrefreshview.enablePullUpWhenLoadCompleted(true);

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Attaches the footer once; later refreshes see it already set and skip this.
                if (mMessageAdapter.getCustomLoadMoreView() == null) {
                    mMessageAdapter.setCustomLoadMoreView(viewFooter);
                }
                needShowDialog = false;
                // A refresh restarts paging at 1, the first page.
                page = 1;
                // The request runs 1000 ms later; the null check matters because onDestroy clears
                // the controller.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyMessageController != null) {
                            mMyMessageController.message(page, count, xrefreshview);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                needShowDialog = false;
                // Example with total 25 and count 10: 10 < 25 loads page 2, 20 < 25 loads page 3,
                // then 25 is not < 25, so the else branch reports no more.
                if (mData.size() < total) {
                    // Clears any earlier completed state so the footer can load again after a
                    // refresh brought in new data.
                    xrefreshview.setLoadComplete(false);
                    page++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMyMessageController != null) {
                                mMyMessageController.getMoreMessage(page, count, needShowDialog, xrefreshview);

                            }
                        }
                    }, 1000);
                } else {
                    // With nothing left, after 500 ms the footer is marked complete, its loading
                    // state is stopped and a toast is shown.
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

    private boolean popwIsShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Inflates a fresh view and PopupWindow on each call, sized 88 by 95 dp. It hangs below the
     * right title icon, shifted 65 dp to the left.
     */
    private void showPopW() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popw_handle, null, false);
        int width = Tools.dp2px(88.0F);
        int height = Tools.dp2px(95.0F);
        popupWindow = new PopupWindow(contentView, width, height);
        tvHandling = (TextView) contentView.findViewById(R.id.tv_ppw_handing);
        tvHandled = (TextView) contentView.findViewById(R.id.tv_ppw_handled);
        tvHandling.setOnClickListener(this);
        tvHandled.setOnClickListener(this);
        int xoff = Tools.dp2px(65.0F);
        popupWindow.showAsDropDown(ivTitleRight, -xoff, 0);
    }

    /**
     * A null result leaves list, total and views untouched. Otherwise the old items are dropped
     * first. An empty or null item list then hides the refresh view and shows the empty layout
     * instead.
     */
    public void initData(MessageInfo messageInfo) {
        if(messageInfo!=null){
            total = messageInfo.getData().getTotal();
            mData.clear();
            if(messageInfo.getData().getData()==null||messageInfo.getData().getData().isEmpty()){
                llEmpty.setVisibility(View.VISIBLE);
                xrefreshview.setVisibility(View.GONE);
            }else {
                llEmpty.setVisibility(View.GONE);
                xrefreshview.setVisibility(View.VISIBLE);
                mData.addAll(messageInfo.getData().getData());
                mMessageAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Reloads the first page every time the activity resumes, provided initView has already
     * created the controller.
     */
    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/RecordMyMessageActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/RecordMyMessageActivity#onResume", null);
        super.onResume();
        if (mMyMessageController != null) {
            page = 1;
            mMyMessageController.message(page, count, xrefreshview);
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed request so none fires after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mMyMessageController = null;
        super.onDestroy();
    }


    /**
     * Back icon and back text both finish the activity; the right icon shows the popup or
     * dismisses it if it is already visible.
     */
    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/RecordMyMessageActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/RecordMyMessageActivity#onClick", null);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_title_right:
                if (!popwIsShow()) {
                    showPopW();
                } else {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Appends a later page. Unlike initData it does not update total or the empty view, and a null
     * at any level is ignored.
     */
    public void initMoreData(MessageInfo messageInfo) {
        if(messageInfo!=null && messageInfo.getData()!=null && messageInfo.getData().getData()!=null){
            mData.addAll(messageInfo.getData().getData());
            mMessageAdapter.notifyDataSetChanged();
        }
    }
/**
 * Returns super's result unchanged; the monitor only observes the event.
 */
@Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean boRet = super.dispatchTouchEvent(e);
        ApplicationStateMonitor.getInstance()
                .activityDispatchTouchEvent(this, e);
        return boRet;
    }
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }
    /**
     * This override and the ones after it call super first and then report the lifecycle event to
     * the monitor.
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
