/*
 * Shows the "my orders" page. It makes the empty-state view visible and loads no order data. Both
 * back controls close the page, and touch and lifecycle events are passed on to
 * ApplicationStateMonitor after the base class handles them.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.hngovernment.R;

@Instrumented
public class AskOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvBack;
    private TextView tvTitle;
    private LinearLayout llEmpty;
    /**
     * Layout for this page, used by the base activity.
     */
    @Override
    protected int initLayout() {
        return R.layout.activity_ask_order;
    }

    @Override
    protected void findView() {
        // Views are cached here because initView and initListener use them, and they would be null
        // if this had not run.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("我的订单");
        // Shown unconditionally, since nothing here fills a list.
        llEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    /**
     * Only the two back controls get this listener, so every click finishes the activity without
     * checking the view id. The monitor and trace calls record the click around that.
     */
    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AskOrderActivity", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AskOrderActivity#onClick", null);        finish();
UserTraceMachine.exitMethod();    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is dispatched normally first, then reported, and the dispatch result is
        // returned unchanged.
        boolean result = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return result;
    }

    /**
     * Each lifecycle hook below runs the base class first and then notifies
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
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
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
