/*
 * Shows the signed-in user's feedback list with pull-to-refresh and paged load-more, or a login
 * prompt when no user is signed in. Each resume resets to page 1, shows the controller's cached
 * JSON if there is any, then asks FeedbackController for a fresh first page. Results come back
 * through getFeedbackContent or parseJson, which refill the shared data list and switch between
 * the list and the empty view. Load-more asks for the next page; getMoreFeedbackContent or
 * parseMoreJson stage it in moreInfo and send message 0 so mHandler appends it. Lifecycle, touch
 * and click callbacks are also reported to the monitoring agent.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.FeedbackAdapter;
import com.midanor.hngovernment.controller.FeedbackController;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

@Instrumented
public class FeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "FeedbackActivity";
    private static final int REQUEST_ADD=1;//添加
    private static final int REQUEST_LOGIN=2;
    private TextView tvHeaderLeft, tvHeaderRight;
    private ImageView ivBack;
    private RelativeLayout llNoLogin;
    private TextView btnLogin;
    private ListView lvFeedback;
    private LinearLayout llEmpty;
    private TextView tvHeaderTitle;

    /**
     * Holds only the most recently fetched extra page; it is cleared before each fill and then
     * copied into data by mHandler.
     */
    private ArrayList<FeedbackInfo.DataBean.FeedbackDoListBean> moreInfo = new ArrayList<>();
    /**
     * The adapter is built on this exact list, so it is changed in place with clear/addAll;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<FeedbackInfo.DataBean.FeedbackDoListBean> data=new ArrayList<>();
    private FeedbackAdapter feedbackAdapter;
    /**
     * page is the last 1-based page merged into data, and count is the page size sent with every
     * request.
     */
    private int page=1;
    private int count=10;
    /**
     * The server's total item count, compared with data.size() in onLoadMore. Example: with total
     * 23 and count 10, pages 1 and 2 give 20 items, and 20 < 23 so page 3 is requested; afterwards
     * 23 < 23 is false, so the next load-more only shows the no-more toast.
     */
    private int total;
    private XRefreshView refreshView;
    /**
     * Saved when a pull-refresh starts and handed back to refreshView in initView.
     */
    private long lastRefreshTime;
    private FeedbackController feedbackController;
    /**
     * Passed to updateFeedback; set true only when initFeedback finds no cached JSON, and false
     * for pull-refresh and load-more.
     */
    private boolean needShowDialog;
    /**
     * Both are set only in onScrollStateChanged.
     */
    private int lastVisibleItem;
    private boolean isBottom;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. It also runs the delayed refresh and load-more runnables, which is why
     * onDestroy clears it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            switch (msg.what){
                case 0:
                    // An empty page ends load-more with a "no more" toast; otherwise the rows are
                    // appended after the ones already shown, and the adapter is refreshed before
                    // the footer is stopped.
                    if (moreInfo.size() > 0) {
                        data.addAll(moreInfo);
                        feedbackAdapter.notifyDataSetChanged();
                        refreshView.stopLoadMore();
                    } else {
                        refreshView.stopLoadMore();
                        Tools.showToast("没有更多了");
                    }
                    break;
                default:;
            }

        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void findView() {
        tvHeaderTitle = (TextView)findViewById(R.id.tv_title);
        tvHeaderRight = (TextView)findViewById(R.id.tv_title_right);
        tvHeaderLeft = (TextView)findViewById(R.id.tv_back);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        llNoLogin = (RelativeLayout)findViewById(R.id.rl_noLogin);
        refreshView = (XRefreshView) findViewById(R.id.lv_feedback_list);
        lvFeedback = (ListView)findViewById(R.id.lv_feedback);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        btnLogin=(TextView)findViewById(R.id.btn_login);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvHeaderTitle.setText("意见反馈");
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        // Uses the field's current value, which is zero until a pull-refresh has stored a time.
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        // The adapter is created once and bound to data; any later call only refreshes it.
        if(feedbackAdapter==null){
            feedbackAdapter=new FeedbackAdapter(data);
            lvFeedback.setAdapter(feedbackAdapter);
        }else {
            feedbackAdapter.notifyDataSetChanged();
        }

        // Until this runs, getDataFromServer and getMoreDataFromServer do nothing, because both
        // check for a null controller.
        feedbackController = new FeedbackController(this);
    }

    @Override
    protected void initListener() {
        btnLogin.setOnClickListener(this);
        lvFeedback.setOnItemClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // Going back to page 1 makes the result replace data instead of adding to it. The
                // request runs 1000 ms later through mHandler.
                needShowDialog=false;
                page=1;
                lastRefreshTime = refreshView.getLastRefreshTime();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromServer();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                needShowDialog = false;
                // Load-more asks the server only while fewer items are shown than the server
                // reported.
                if(data.size()<total){
                    // getMoreDataFromServer asks for page + 1; page is raised only when that page
                    // arrives, so a failed load-more asks for the same page again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMoreDataFromServer();
                        }
                    }, 1000);
                }else {
                    // Even with nothing left to load, the footer is stopped after the same 1000 ms
                    // delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 1000);
                }
            }
        });
        tvHeaderRight.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvHeaderLeft.setOnClickListener(this);
        lvFeedback.setOnScrollListener(this);
    }


    /**
     * Without a login, the prompt is shown and the refresh view, which wraps the list, is hidden;
     * no request is made.
     */
    private void initData(){
        if(!Tools.isLogin()) {
            llNoLogin.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }else {
            initFeedback();
        }
    }

    /**
     * Shows the cached result right away if there is one, then always asks the server for page 1.
     */
    private void initFeedback() {
        llNoLogin.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // This local string shadows the data list field inside this method.
        String data=feedbackController.queryAll();
        if(!TextUtils.isEmpty(data)){
            needShowDialog = false;
            parseJson(data);
        }else {
            needShowDialog=true;
        }
        getDataFromServer();
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/FeedbackActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/FeedbackActivity#onResume", null);
        super.onResume();
        // Resetting on every resume means that returning from another screen reloads only the
        // first page, dropping any pages loaded before.
        page=1;
        initData();
        ActivityTraceMachine.exitMethod();
    }

    public void getDataFromServer(){
        if(feedbackController!=null){
            feedbackController.updateFeedback(needShowDialog, page,count,refreshView);
        }
    }

    /**
     * On success the list is replaced by the returned page and total is updated. An empty page, or
     * a failure, shows the empty view and hides the list; a failure also toasts the server's error
     * detail.
     */
    public void getFeedbackContent(FeedbackInfo feedbackInfo) {
        if(feedbackInfo.isSuccess()){
            data.clear();
            data.addAll(feedbackInfo.getData().getFeedbackDoList());
            total=feedbackInfo.getData().getTotal();
            if(!data.isEmpty()){
                llEmpty.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                feedbackAdapter.notifyDataSetChanged();
            }else {
                llEmpty.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
        }else {
            llEmpty.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            Tools.showToast(feedbackInfo.getErrorDetail());
        }
    }

    /**
     * Works like getFeedbackContent but starts from a JSON string. Malformed JSON shows the empty
     * view with no toast, and the raw JSON is logged at error level first.
     */
    public void parseJson(String data) {
        Gson gson=new Gson();
        Log.e(TAG, data);
        try {
        FeedbackInfo feedbackInfo = (FeedbackInfo) GsonInstrumentation.fromJson(gson, data, FeedbackInfo.class);
        if(feedbackInfo.isSuccess()){
            this.data.clear();
            this.data.addAll(feedbackInfo.getData().getFeedbackDoList());
            this.total=feedbackInfo.getData().getTotal();
            if(!this.data.isEmpty()){
                llEmpty.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                feedbackAdapter.notifyDataSetChanged();
            }else {
                llEmpty.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
        }else {
            llEmpty.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            Tools.showToast(feedbackInfo.getErrorDetail());
        }
        }catch (JsonSyntaxException e){
        llEmpty.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the page after the last merged one; page itself changes only when that page
     * arrives.
     */
    public void getMoreDataFromServer(){
        if(feedbackController!=null){
            feedbackController.getMoreFeedback(page + 1,count,refreshView);
        }
    }

    /**
     * The page counts as loaded only if isSuccess() is true and the result code is the string "0".
     * Example: page 2 asks for 3; on success page becomes 3 and message 0 appends the rows.
     */
    public void parseMoreJson(String data) {
        Gson gson=new Gson();
        FeedbackInfo feedbackInfo = (FeedbackInfo) GsonInstrumentation.fromJson(gson, data, FeedbackInfo.class);
        String result = feedbackInfo.getResultCode();
        if (feedbackInfo.isSuccess() && "0".equals(result)) {
            page++;
            moreInfo.clear();
            moreInfo.addAll(feedbackInfo.getData().getFeedbackDoList());
            total = feedbackInfo.getData().getTotal();
            // The append happens in mHandler, not here, so adapter changes happen on the handler's
            // thread.
            mHandler.sendEmptyMessage(0);
        } else {
            Tools.showToast(feedbackInfo.getErrorDetail());
        }
    }

    /**
     * The same as parseMoreJson, but for an already parsed FeedbackInfo.
     */
    public void getMoreFeedbackContent(FeedbackInfo feedbackInfo) {
        if (feedbackInfo.isSuccess() && "0".equals(feedbackInfo.getResultCode())) {
            page++;
            moreInfo.clear();
            moreInfo.addAll(feedbackInfo.getData().getFeedbackDoList());
            total = feedbackInfo.getData().getTotal();
            mHandler.sendEmptyMessage(0);
        } else {
            Tools.showToast(feedbackInfo.getErrorDetail());
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/FeedbackActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/FeedbackActivity#onClick", null);
        // The right header text also gets this listener, but it has no case here, so its click is
        // only reported to the agent.
        switch (v.getId()){
            case R.id.btn_login:
                login();
                break;
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
        }
        UserTraceMachine.exitMethod();
    }

    private void login() {
        Routers.open(this, "router://LoginActivity");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickViewStateMonitor.getInstance().onViewItemClick(parent, view, position, id);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/FeedbackActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/FeedbackActivity#onItemClick", null);
        FeedbackInfo.DataBean.FeedbackDoListBean feedbackInfo;
        // The row bean is read from the row view's tag under key R.string.FeedbackInfo and sent to
        // SuggestDetailActivity as the extra "FeedbackInfo".
        feedbackInfo = (FeedbackInfo.DataBean.FeedbackDoListBean) view.getTag(R.string.FeedbackInfo);
        Intent intent = new Intent(this, SuggestDetailActivity.class);
        intent.putExtra("FeedbackInfo", feedbackInfo);
        startActivity(intent);
        UserTraceMachine.exitMethod();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_ADD&&resultCode== RESULT_OK){
            page=1;
            count = 10;
            showAlertDialog();
            lvFeedback.smoothScrollToPosition(0);
            initData();
        }else if (requestCode == REQUEST_LOGIN) {
            page = 1;
            count = 10;
            // Unlike the add branch, this one checks lvFeedback for null before scrolling.
            if (lvFeedback != null) {
                lvFeedback.smoothScrollToPosition(0);
            }
            initData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // When scrolling stops, isBottom is true if the last visible position is the last index in
        // data. Example: with 10 items and last visible position 9, it is true.
        lastVisibleItem = absListView.getLastVisiblePosition();
        if (scrollState == SCROLL_STATE_IDLE) {
            isBottom = (data.size() - 1 == lastVisibleItem);
            Log.e("StateChanged", "-----------------" + isBottom);
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending delayed refresh and load-more runnables and any queued message 0, so
        // none of them touch views after destroy.
        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
    }

    private void showAlertDialog(){
        Tools.showToast("感谢您的反馈，我们会尽快处理。");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first; the agent is told afterwards, and the dispatch result is
        // returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * This and the lifecycle overrides below call the superclass first, then tell
     * ApplicationStateMonitor about the matching state.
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
