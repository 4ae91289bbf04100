/*
 * Shows the detail of one registration table from the credit red/black list data. The table
 * arrives as a JSON string in the "data" intent extra and is parsed with Gson into a TablesBean.
 * It is then handed to OtherInfoDetailAdapter, which lays out one card per table row inside a
 * vertical RecyclerView. When the parse gives null or the table has no rows, the list is hidden
 * and the empty text is shown instead. The back icon and back text both finish the activity, and
 * lifecycle callbacks report to ApplicationStateMonitor.
 */
package com.midanor.dtcredit.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcredit.R;
import com.midanor.dtcredit.adapter.OtherInfoDetailAdapter;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;
import com.google.gson.Gson;

/**
 * 信用红黑名单 其他登记表格详情
 */
@Instrumented
public class OtherInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private RecyclerView mRvInfoDetail;
    private TextView mTvEmpty;
    /**
     * Parsed table from the intent. It stays null when the parse yields nothing, which initRvView
     * treats the same as a table with no rows.
     */
    private LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean mTable;
    private OtherInfoDetailAdapter mInfoDetailAdapter;

    @Override
    protected int initLayout() {
        return R.layout.dtcredit_activity_info_detail;
    }

    @Override
    protected void findView() {
        this.mIvBack = (ImageView) findViewById(R.id.iv_left);
        this.mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        this.mTvTitle = (TextView) findViewById(R.id.tv_title);
        this.mRvInfoDetail = (RecyclerView) findViewById(R.id.rv_info_detail);
        this.mTvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        this.mTvTitle.setText("信息详情");
        // Relies on findView having run, since getIntentData ends by filling either mRvInfoDetail
        // or mTvEmpty.
        getIntentData();

    }

    @Override
    protected void initListener() {
        this.mIvBack.setOnClickListener(this);
        this.mTvBack.setOnClickListener(this);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            Gson gson = new Gson();
            String data = getIntent().getStringExtra("data");
            // Every later step reads rows from this one parsed object; nothing else is taken from
            // the intent.
            mTable = (LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean) GsonInstrumentation.fromJson(gson, data, LegalCreditRedListInfo.DataBean.UnitsBean.TablesBean.class);
            initRvView();
        }
    }

    private void initRvView() {

        // A null table, null rows and zero rows all lead to the empty view, so the adapter below
        // only ever receives a table with at least one row.
        if (mTable == null || mTable.getRows() == null || mTable.getRows().size() == 0) {
            showEmptyView();
        } else {
            mInfoDetailAdapter = new OtherInfoDetailAdapter(this, mTable);
            mRvInfoDetail.setLayoutManager(new LinearLayoutManager(this));
            // The check against getItemCount holds for every position a child can report, so every
            // card, the last one included, gets a bottom gap of Tools.dp2px(10).
            mRvInfoDetail.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount()) {
                        outRect.bottom = Tools.dp2px(10);
                    }
                }
            });
            mRvInfoDetail.setAdapter(mInfoDetailAdapter);
        }
    }

    /**
     * Only swaps visibility: the list leaves the layout and the empty text appears, and no adapter
     * is touched.
     */
    public void showEmptyView() {
        mRvInfoDetail.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
       ClickViewStateMonitor.getInstance().onViewClick(view); UserTraceMachine.startTracing("com/midanor/dtcredit/activity/OtherInfoDetailActivity", this); UserTraceMachine.enterMethod("com/midanor/dtcredit/activity/OtherInfoDetailActivity#onClick", null);
        // Only the back icon and back text have this listener, so any click that reaches here
        // closes the screen.
        finish();
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatch runs first and its result is returned as is; the monitor sees the event
        // afterwards.
        boolean returnValue = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,event);
        return returnValue;
    }

    @Override
    public void onDestory() {
        // Like the lifecycle overrides below, this calls super and then notifies
        // ApplicationStateMonitor of the matching state.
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
