/*
 * Shows the signed-in user's message list in a RecyclerView wrapped by an XRefreshView that
 * supports pull-to-refresh and paged load-more. Pages are requested through MyMessageController,
 * passing the current page, the page size and the refresh view. Results come back through
 * initData, which replaces the list, and initMoreData, which appends to it. Both write into mData,
 * the same list the adapter renders. Signed-out users see the empty view with a login button
 * instead of a request, and requests are posted with a delay on mHandler, whose pending callbacks
 * are cleared in onDestroy.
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
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MessageAdapter;
import com.midanor.hngovernment.controller.MyMessageController;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
@Instrumented
public class MyMessageActivity extends BaseActivity implements View.OnClickListener
{


    private ImageView ivBack;
    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivTitleRight;
    private RecyclerView rvMessageRecord;
    private MessageAdapter mMessageAdapter;
    /**
     * The same list instance is handed to MessageAdapter, so the adapter sees every change here
     * once notifyDataSetChanged is called.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData = new ArrayList<>();
    private PopupWindow popupWindow;
    private TextView tvHandling;//待办
    private TextView tvHandled;
    /**
     * Total item count reported by the last first-page result; load-more compares mData.size()
     * against it to decide whether another page exists.
     */
    private int total;
    private TextView mTvTip;
    private XRefreshView xrefreshview;
    /**
     * One-based page index: reset to 1 on refresh and resume, and incremented before each
     * load-more request.
     */
    private int page = 1;
    private int count = 10;
    private MyMessageController mMyMessageController;
    private XRefreshViewFooter viewFooter;
    private LinearLayout llEmpty;
    /**
     * Cleared by both refresh and load-more, so it is already false when getMoreMessage receives
     * it.
     */
    private boolean needShowDialog = true;
    private TextView mTvLogin;
    /**
     * Runs the delayed request and "no more" runnables on the thread that created the activity.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int initLayout() {
        return R.layout.activity_user_message;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        rvMessageRecord = (RecyclerView) findViewById(R.id.rv_message_record);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("动态");
        mMyMessageController = new MyMessageController(this);
        mMessageAdapter = new MessageAdapter(this,mData);
        // Fixed-size mode lets the RecyclerView skip relayout of itself when only adapter contents
        // change.
        rvMessageRecord.setHasFixedSize(true);
        rvMessageRecord.setLayoutManager(new LinearLayoutManager(this));
        rvMessageRecord.setAdapter(mMessageAdapter);

        // Keeps the refresh header pinned for 1000 ms after a refresh finishes.
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(true);
        // The footer is only created here; initData attaches it to the adapter only when the first
        // page is smaller than the total.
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
        mTvLogin.setOnClickListener(this);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh(boolean isPullDown) {
                // Page is reset before the delayed request, so the runnable reads 1 when it fires
                // 1000 ms later.
                needShowDialog = false;
                page = 1;
                mHandler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        // Guards against the runnable firing while the controller reference is
                        // unset.
                        if (mMyMessageController != null) {
                            mMyMessageController.message(page, count,xrefreshview);
                        }
                    }
                },1000);

            }
            @Override
            public void onLoadMore(boolean isSilence) {
                needShowDialog = false;
                // Example with total 25 and count 10: sizes 10 and 20 each request another page
                // (pages 2 and 3), and size 25 takes the else branch.
                if (mData.size()<total) {
                    // Clears any earlier "load complete" state so the footer can load again.
                    xrefreshview.setLoadComplete(false);
                    page ++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMyMessageController != null) {
                                mMyMessageController.getMoreMessage(page, count,needShowDialog,xrefreshview);
                            }

                        }
                    },1000);
                }else{
                    // Ends the load-more animation after 500 ms and tells the user there is
                    // nothing further.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrefreshview.setLoadComplete(true);
                            xrefreshview.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    },500);

                }
            }
        });
    }

    /**
     * True only when a popup has been created and is currently on screen.
     */
    private boolean popwIsShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Builds a new 88×95 dp popup on every open, rebinding both option views to this activity's
     * click handler.
     */
    private void showPopW() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.popw_handle, null, false);
        int popwWidth = Tools.dp2px(88);
        int popwHeight = Tools.dp2px(95);
        popupWindow = new PopupWindow(view1, popwWidth, popwHeight);

        tvHandling = (TextView) view1.findViewById(R.id.tv_ppw_handing);
        tvHandled = (TextView) view1.findViewById(R.id.tv_ppw_handled);
        tvHandling.setOnClickListener(this);
        tvHandled.setOnClickListener(this);

        int dx = Tools.dp2px(65);
        // Drops the popup below the title-right icon, shifted 65 dp to the left.
        popupWindow.showAsDropDown(ivTitleRight, -dx, 0);
    }

    /**
     * Replaces the list with a first-page result; a null result, or one with a null or empty item
     * list, shows the empty view and hides the refresh view.
     */
    public void initData(MessageInfo messageInfo) {
        if (messageInfo == null) {
            llEmpty.setVisibility(View.VISIBLE);
            xrefreshview.setVisibility(View.GONE);
        }else {
            total = messageInfo.getData().getTotal();
            // Example: total 25 with 10 items attaches the load-more footer; total 10 with 10
            // items does not.
            if (messageInfo.getData().getData()!=null&&total!=messageInfo.getData().getData().size()){
                mMessageAdapter.setCustomLoadMoreView(viewFooter);
            }

            // Cleared before the empty check so no earlier rows stay in the shared list; on the
            // empty path the list view is hidden rather than notified.
            mData.clear();
            if (messageInfo.getData().getData()==null||messageInfo.getData().getData().isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
                xrefreshview.setVisibility(View.GONE);
                return;
            }
            llEmpty.setVisibility(View.GONE);
            xrefreshview.setVisibility(View.VISIBLE);
            mData.addAll(messageInfo.getData().getData());
            mMessageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume()
    {
        // Monitor and trace calls run before super.onResume, and exitMethod closes the trace after
        // the reload decision.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/MyMessageActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/MyMessageActivity#onResume", null);
        super.onResume();
        // Signed out: the list is hidden and the login button replaces the tip text, with no
        // request sent.
        if (!Tools.isLogin()) {
            xrefreshview.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.GONE);
        }else {
            mTvTip.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.GONE);
            if (mMyMessageController != null) {
                // Reloads the first page on every resume, as the replace path shows it alone.
                page = 1;
                mMyMessageController.message(page,count,xrefreshview);
            }
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public void onDestroy() {
        // Removes pending delayed requests and toasts so none run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (popwIsShow()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // The trace is opened before the switch and closed after it; every case ends in break, so
        // exitMethod always runs.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MyMessageActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MyMessageActivity#onClick", null);
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_login:
                Routers.open(this,"router://LoginActivity");
                break;
            case R.id.iv_title_right:
                // The title-right icon toggles the popup: opens it when hidden, dismisses it when
                // shown.
                if (!popwIsShow()) {
                    showPopW();
                } else  {
                    popupWindow.dismiss();
                }
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Appends a further page; a null result or a null item list at any level leaves the list
     * unchanged.
     */
    public void initMoreData(MessageInfo messageInfo) {
       if (messageInfo!=null && messageInfo.getData()!=null && messageInfo.getData().getData()!=null) {
            mData.addAll(messageInfo.getData().getData());
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Super dispatch runs first, and its result is returned unchanged after the monitor is
        // told of the event.
        boolean touchevent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return touchevent;
    }

    /**
     * Each lifecycle override below calls super first, then reports the new state to
     * ApplicationStateMonitor.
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
