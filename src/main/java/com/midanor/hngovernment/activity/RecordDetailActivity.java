/*
 * Lists the message records of one app, identified by the "appId" intent extra, in a RecyclerView
 * inside an XRefreshView that supports pull-to-refresh and load-more. MyMessageController requests
 * pages by number and size. The public initData replaces the list and records the server total,
 * and initMoreData appends to it. Refresh and onResume reset to page 1, while load-more advances
 * the page only while fewer rows than the total are held. Delayed requests go through a Handler
 * that onDestroy clears, and the title-bar icon toggles a small popup.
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
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBack;
    private ImageView ivTitleRight;
    private RecyclerView rvMessageRecord;
    private XRefreshView xrefreshview;
    private PopupWindow popupWindow;
    private TextView tvHandling;
    private TextView tvHandled;
    private String mTitle;
    private MyMessageController mMyMessageController;
    private MessageAdapter mMessageAdapter;
    /**
     * The same list instance is handed to MessageAdapter, so mutating it and calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData = new ArrayList<>();
    /**
     * Total row count reported by the last initData call. It is 0 until a first result arrives, so
     * load-more reports there is nothing more until then.
     */
    private int total;
    private XRefreshViewFooter viewFooter;
    /**
     * 1-based page number, read by the delayed runnables at the moment they run rather than when
     * they were posted.
     */
    private int page = 1;
    private String mAppId;
    /**
     * Page size sent with every request.
     */
    private int count = 10;
    /**
     * Posts the delayed fetches; it lives on the main thread, and onDestroy drops anything still
     * pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Both refresh and load-more set this to false; only getMoreMessageDetail receives it.
     */
    private boolean needShowDialog=true;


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

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getIntentData();
        tvTitle.setText(mTitle);
        mMyMessageController = new MyMessageController(this);
        mMessageAdapter = new MessageAdapter(this, mData, true);
        rvMessageRecord.setLayoutManager(new LinearLayoutManager(this));
        rvMessageRecord.setAdapter(mMessageAdapter);
        // Keeps the refresh header pinned for 1000 ms after a refresh completes.
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(true);
        // Created once here but attached to the adapter as its load-more footer only when initData
        // sees fewer rows than the total.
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
                needShowDialog=false;
                // Resetting before the 1-second delay means the runnable fetches page 1 even
                // though it reads the field later.
                page = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyMessageController != null) {
                            mMyMessageController.getMessageDetail(mAppId, page, count, xrefreshview);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                needShowDialog=false;
                // Example with total 25 and count 10: holding 20 rows moves the page from 2 to 3
                // and fetches it; holding 25 takes the else branch.
                if (mData.size() < total) {
                    page++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMyMessageController != null) {
                                mMyMessageController.getMoreMessageDetail(mAppId, page, count,needShowDialog, xrefreshview);
                            }
                        }
                    }, 1000);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Ends the footer's loading state even though no request was made,
                            // then tells the user there is nothing more.
                            xrefreshview.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 500);
                }
            }
        });
    }

    private boolean popwIsShow() {
        // Null-safe, because the popup does not exist until the first call to showPopW.
        return popupWindow != null && popupWindow.isShowing();
    }

    private void showPopW() {
        // The popup and its listeners are built on first use and reused for every later toggle.
        if (popupWindow == null) {
            View popwView = LayoutInflater.from(this).inflate(R.layout.popw_handle, null, false);
            int width = Tools.dp2px(88);
            int height = Tools.dp2px(95);
            popupWindow = new PopupWindow(popwView, width, height);
            tvHandling = (TextView) popwView.findViewById(R.id.tv_ppw_handing);
            tvHandled = (TextView) popwView.findViewById(R.id.tv_ppw_handled);
            tvHandling.setOnClickListener(this);
            tvHandled.setOnClickListener(this);
        }
        // Shifts the 88dp-wide popup 65dp to the left of the icon's left edge, so it opens below
        // the icon and extends toward the screen's interior.
        int off = Tools.dp2px(65);
        popupWindow.showAsDropDown(ivTitleRight, -off, 0);
    }

    private void getIntentData() {
        // When an extra is missing, the title or the app id stays null and is passed along as
        // null.
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("title");
            mAppId = getIntent().getStringExtra("appId");
        }
    }

    public void initData(MessageInfo datas) {
        if (datas != null) {
            if (datas.getData() != null) {
                // The total is stored even when the row list is null, so load-more compares
                // against the new total.
                total = datas.getData().getTotal();
                if (datas.getData().getData() != null) {
                    // Example: total 25 with 10 rows returned attaches the footer; a full 10-of-10
                    // result leaves it off.
                    if (total != datas.getData().getData().size()) {
                        mMessageAdapter.setCustomLoadMoreView(viewFooter);
                    }
                }
                // Clearing makes this a replacement, which is why it serves both the first page
                // and a refresh.
                mData.clear();
                if (datas.getData().getData() != null) {
                    mData.addAll(datas.getData().getData());
                }
                mMessageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        // The monitor and trace start before super.onResume, unlike the other lifecycle overrides,
        // which notify after super.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/RecordDetailActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/RecordDetailActivity#onResume", null);
        super.onResume();
        if (mMyMessageController != null) {
            // Reloads the first page every time the activity resumes.
            page = 1;
            // Because page is reset, initData later replaces any pages that were appended before
            // the activity left the foreground.
            mMyMessageController.getMessageDetail(mAppId, page, count, xrefreshview);
        }
        ActivityTraceMachine.exitMethod();
    }


    @Override
    protected void onDestroy() {
        // Drops queued refresh and load-more runnables so that none of them fires after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/RecordDetailActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/RecordDetailActivity#onClick", null);
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_right:
                // Tapping the icon opens the popup when it is hidden and dismisses it when it is
                // showing.
                if (!popwIsShow()) {
                    showPopW();
                } else {
                    popupWindow.dismiss();
                }
                break;
        }
        UserTraceMachine.exitMethod();
    }

    public void initMoreData(MessageInfo datas) {
        // Rows are appended only when every level of the response is present; total is not updated
        // here.
        if (datas != null && datas.getData() != null && datas.getData().getData() != null) {
            mData.addAll(datas.getData().getData());
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base dispatch runs first, and the monitor is notified without changing the returned
        // result.
        boolean result = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return result;
    }


    //页面销毁
    @Override
    public void onDestory() {
        // This and the following overrides call the base class first and then report the matching
        // event to ApplicationStateMonitor.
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
    public void onStop(){
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }


}
