/*
 * Shows a two-column grid of exhibition items for an exhibition id that arrives as a query
 * parameter of an ACTION_VIEW intent URI. initView reads the id, sets up the grid over the shared
 * mData list, creates ExhibitionController and reads the stored city code. Every onResume then
 * calls fetchData with the city code and the id, and updateView swaps the list contents in place.
 * Both back views finish the activity through the shared onClick. Touch and lifecycle events are
 * reported to ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MoreServiceAdapter;
import com.midanor.hngovernment.controller.ExhibitionController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ExhibitionActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private RecyclerView rvMore;
    /**
     * Stays null unless the activity was opened by an ACTION_VIEW intent whose URI has an
     * exhibitionid parameter; fetchData then receives null.
     */
    private String exhibitionid;
    private ExhibitionController exhibitionController;
    private String cityCode;

    private MoreServiceAdapter adapter;
    /**
     * Shared with the adapter; updateView clears and refills this same instance, so it must not be
     * reassigned.
     */
    private List<ExhibitionInfo.DataBean> mData = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_more_service;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        rvMore = (RecyclerView) findViewById(R.id.rv_more);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must run before the controller is created, because onResume, the first place the id is
        // used, reads it right away.
        getIntentData();
        initHeaderTitle();
        initRecycleView();

        exhibitionController = new ExhibitionController(this);

        // Falls back to the built-in default code when no city has been stored.
        cityCode = SharedPreferencesUtil.getString("cityCode","419900");
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initRecycleView() {
        adapter = new MoreServiceAdapter(this,mData);
        rvMore.setLayoutManager(new GridLayoutManager(this,2));
        rvMore.setAdapter(adapter);
    }

    private void initHeaderTitle() {
        tvTitle.setText("不知道是什么服务");
    }

    /**
     * Any other action, or a VIEW intent with no data URI, leaves the id null. equals on the
     * constant side keeps a null action from throwing.
     */
    private void getIntentData(){
        Intent getValue = getIntent();
        String action = getValue.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getValue.getData();
            if (uri != null) {
                exhibitionid = uri.getQueryParameter("exhibitionid");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click and opens a trace span; exitMethod at the end closes it on every path
        // through the switch.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/ExhibitionActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/ExhibitionActivity#onClick", null);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/ExhibitionActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/ExhibitionActivity#onResume", null);
        super.onResume();
        // The fetch runs on every resume, not just the first, so returning to this screen reloads
        // the grid. It is skipped if initView has not yet created the controller.
        if (exhibitionController != null){
            exhibitionController.fetchData(cityCode,exhibitionid);
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null info or null data list keeps the current grid. A non-null empty list clears it,
     * unlike ExhibitionCategoryActivity, which ignores empty results.
     */
    public void updateView(ExhibitionInfo exhibitionInfo) {
        if (exhibitionInfo != null && exhibitionInfo.getData() != null){
            mData.clear();
            mData.addAll(exhibitionInfo.getData());
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return dispatchTouchEvent;
    }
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
