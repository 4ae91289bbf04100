/*
 * Shows a payment-record screen made of a ListView bound to a TestPayRecordAdapter, a fixed title
 * and a screen icon in the title bar. initView reads the intent extras, sets the title and creates
 * the adapter, in that order. initData later replaces the held MessageInfo rows and asks the
 * adapter to redraw. Both back controls finish the activity, and lifecycle, touch and click events
 * are reported to the APM monitors.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.TestPayRecordAdapter;
import com.midanor.dtdataengine.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录
 */

@Instrumented
public class TestRecordPayActivity extends BaseActivity {
    private ListView lvAdviceRecord;
    /**
     * Created in initListView during initView. initData uses it, so initData must not run before
     * initView.
     */
    private TestPayRecordAdapter mAdviceRecordAdapter;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvRight;
    private ImageView ivBack;
    private ImageView ivTitleRight;
    /**
     * Read from the intent extras, and null when they are absent.
     */
    private String mAppId;
    private String mTitle;
    /**
     * Rows from the last initData call, cleared and refilled in place and never reassigned.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_user_all_record;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lvAdviceRecord = (ListView) findViewById(R.id.lv_advice_record);
        ivTitleRight = findViewById(R.id.iv_title_right);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getIntentData();
        initTitle();
        initListView();
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace opened by startTracing and enterMethod is closed by exitMethod after
                // finish() has been called.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordPayActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordPayActivity$1#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordPayActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordPayActivity$2#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * The adapter is created here, before any initData call can notify it.
     */
    private void initListView() {
        mAdviceRecordAdapter = new TestPayRecordAdapter(this, 2);
        lvAdviceRecord.setAdapter(mAdviceRecordAdapter);
    }

    private void initTitle() {
        tvRight.setVisibility(View.GONE);
        tvTitle.setText("支付记录");
        // The right-hand title slot shows the screen icon instead of the text button hidden above.
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.screen);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra("appId");
            mTitle = getIntent().getStringExtra("title");
        }
    }

    /**
     * Requires data, its getData() result and the inner list all to be non-null. The rows are
     * replaced rather than appended, and the adapter is then told to redraw.
     */
    public void initData(MessageInfo data) {
        mData.clear();
        mData.addAll(data.getData().getData());
        mAdviceRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatches normally first, then reports the touch, and returns super's result unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * This hook and those below call super first and then report the matching state to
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
