/*
 * Shows a two-column grid of services passed in by the caller as a JSON string. initView decodes
 * the "data" extra into a list of ExhibitionServiceBean, sets the fixed header title, and hands
 * the list to MoreServiceAdapter. The back icon and back text both close the screen. Lifecycle and
 * touch events are passed on to ApplicationStateMonitor after the base class handles them.
 */
package com.midanor.hngovernment.activity;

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
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MoreServiceAdapter;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description : 更多服务
 **/
@Instrumented
public class MoreServiceActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private RecyclerView rvMore;
    /**
     * Decoded once from the intent in getIntentData and handed to the adapter when it is built;
     * later changes here are not reapplied.
     */
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;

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
        // getIntentData must run before initRecycleView, because the adapter takes mData when it
        // is built.
        getIntentData();
        initHeaderTitle();
        initRecycleView();

    }

    private void initRecycleView() {
        // Two services per row.
        rvMore.setLayoutManager(new GridLayoutManager(this,2));
        rvMore.setAdapter(new MoreServiceAdapter(this,mData));
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private void initHeaderTitle(){
        tvTitle.setText("更多服务");
    }

    private void getIntentData() {
        Gson gson = new Gson();
        String data = getIntent().getStringExtra("data");
        // The anonymous TypeToken subclass keeps the generic List element type, which Gson needs
        // to build ExhibitionServiceBean objects rather than plain maps.
        Type type = new TypeToken<List<ServiceInfo.DataBean.ExhibitionServiceBean>>() {

        }.getType();
        // Decodes with Gson through the GsonInstrumentation wrapper; the result is cast to the
        // list type named by the TypeToken.
        mData = (List<ServiceInfo.DataBean.ExhibitionServiceBean>) GsonInstrumentation.fromJson(gson, data, type);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MoreServiceActivity",this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MoreServiceActivity#onClick",null);
        // Both back views lead to the same finish; clicks on any other view fall through and only
        // the tracing calls run.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
            finish();
            break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * The touch is dispatched first and its result returned unchanged; the monitor is told
     * afterwards, and each lifecycle override below also calls super before reporting to
     * ApplicationStateMonitor.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return result;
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
