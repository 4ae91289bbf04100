/*
 * Shows the categories of an exhibition as a vertical list. Each row holds a title and its own
 * two-column grid of services, and the category id comes from the query parameter of an
 * ACTION_VIEW intent URI. initView reads the id, builds a CommonAdapter over mData, creates
 * ExhibitionController and reads the stored city code. Every onResume calls fetchMainData with
 * these, and updateView refills mData in place when a non-empty result comes back. Back views
 * finish the activity, and touch and lifecycle events are reported to ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.CommonAdapter;
import com.midanor.hngovernment.adapter.HomeCategoryAdapter;
import com.midanor.hngovernment.adapter.base.ViewHolder;
import com.midanor.hngovernment.controller.ExhibitionController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ExhibitionCategoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private RecyclerView rvMore;
    /**
     * Read only from the exhibitioniategoryid URI parameter, with that exact spelling; otherwise
     * it stays null and fetchMainData receives null.
     */
    private String exhibitioniategoryid;
    private ExhibitionController exhibitionController;
    private String cityCode;

    private CommonAdapter<ServiceInfo.DataBean> adapter;
    /**
     * The list instance owned by the adapter; updateView replaces its contents, never the
     * reference.
     */
    private List<ServiceInfo.DataBean> mData = new ArrayList<>();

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
        getIntentData();
        initHeaderTitle();
        initRecycleView();

        // The controller exists only after this point, so onResume's null check skips the fetch if
        // it runs earlier.
        exhibitionController = new ExhibitionController(this);


        // Uses the built-in default code when no city has been stored.
        cityCode = SharedPreferencesUtil.getString("cityCode","419900");

    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initRecycleView() {
        // item_home_main is bound per row: the category name goes into tv_category, and the row's
        // nested rv_homeCategory gets its own grid.
        adapter = new CommonAdapter<ServiceInfo.DataBean>(this,R.layout.item_home_main,mData) {
            @Override
            protected void convert(ViewHolder holder, ServiceInfo.DataBean more, int position) {
                holder.setText(R.id.tv_category,more.getExhibitionName());
                RecyclerView rvHomeCategory  = holder.getView(R.id.rv_homeCategory);
                // A new two-column layout manager and a new HomeCategoryAdapter are set on each
                // bind. A recycled row therefore drops the previous category's services and shows
                // only the current one's getExhibitionService list.
                rvHomeCategory.setLayoutManager(new GridLayoutManager(mContext,2));
                rvHomeCategory.setAdapter(new HomeCategoryAdapter(mContext,more.getExhibitionService()));
            }
        };
        // The outer list is vertical, and each category row scrolls its services inside its own
        // grid.
        rvMore.setLayoutManager(new LinearLayoutManager(this));
        rvMore.setAdapter(adapter);
    }

    private void initHeaderTitle() {
        tvTitle.setText("不知道是什么服务");
    }

    /**
     * Only an ACTION_VIEW intent with a data URI supplies the id; any other launch leaves it null.
     */
    private void getIntentData(){
        Intent getValue = getIntent();
        String action = getValue.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getValue.getData();
            if (uri != null) {
                exhibitioniategoryid = uri.getQueryParameter("exhibitioniategoryid");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported and a trace span is opened; exitMethod closes it after the switch
        // whichever branch ran.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/ExhibitionCategoryActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/ExhibitionCategoryActivity#onClick", null);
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
        // Reports the resume before the base class runs and opens an activity trace span, which
        // exitMethod closes at the end.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/ExhibitionCategoryActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/ExhibitionCategoryActivity#onResume", null);
        super.onResume();
        if (exhibitionController != null){
            // Runs on every resume, so coming back to the screen requests the categories again.
            exhibitionController.fetchMainData(cityCode,exhibitioniategoryid);
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null, missing or empty results are all ignored, so a failed or empty reload keeps the
     * categories already shown. Only a list with at least one entry replaces them.
     */
    public void updateView(ServiceInfo exhibitionCategoryInfo) {
        if (exhibitionCategoryInfo != null && exhibitionCategoryInfo.getData() != null && !exhibitionCategoryInfo.getData().isEmpty()){
            mData.clear();
            mData.addAll(exhibitionCategoryInfo.getData());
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
