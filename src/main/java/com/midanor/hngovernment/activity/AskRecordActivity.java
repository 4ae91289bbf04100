/*
 * Shows a paged list of the user's complaint, advice or consultation records. The record type
 * comes from the "id" query parameter of a VIEW intent. initView reads the type, sets the title,
 * builds the list and asks AskRecordController for the first page. Results arrive through the
 * IAskRecord callbacks updateData and loadMoreDate, which reset or advance mPageNo and store
 * mDataSize, and onLoadMore checks mDataSize to decide whether another page exists. Tapping a
 * record opens AskDetailRecordActivity with that record's fields, and each lifecycle override
 * reports the event to a monitoring singleton.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.AskInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.AskRecordAdapter;
import com.midanor.hngovernment.controller.AskRecordController;
import com.midanor.hngovernment.inter.IAskRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 咨询、投诉、建议记录
 */
@Instrumented
public class AskRecordActivity extends BaseActivity implements
        IAskRecord,
        AskRecordAdapter.OnRecordClickListener{

    public static final String RECORD_TYPE = "record type";
    /**
     * Record type codes compared with mRecordType; getIntentData parses the intent's id parameter
     * into this value.
     */
    public static final int COMPLAIN_RECORD = 0X01;
    public static final int ADVICE_RECORD = 0X02;
    public static final int CONSULTATION_RECORD = 0X03;
    /**
     * Sent as the page size with every request and used as the full-page threshold: a page shorter
     * than this ends paging.
     */
    private final int mPageSize = 6;
    private XRefreshView xrvRecords;
    /**
     * 0 matches none of the type codes, so without a valid id fetchData sends no request and the
     * title keeps its layout text.
     */
    private int mRecordType = 0;
    /**
     * Last page loaded: updateData sets it to 1 and loadMoreDate increments it, so load-more
     * always asks for mPageNo+1.
     */
    private int mPageNo = 1;
    private RecyclerView rvRecords;
    private AskRecordAdapter mAdapter;
    private AskRecordController mController;
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBack;
    private String mTitle;
    private ImageView ivTitleRight;
    private TextView tvRight;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private RelativeLayout rlWarning;
    /**
     * Item count of the most recent page, first or load-more. It starts at 0.
     */
    private int mDataSize = 0;

    private String mAppId;
    /**
     * Stored after each pull refresh; initData passes it to restoreLastRefreshTime, where it is
     * still 0 on first creation.
     */
    private long mLastRefreshTime;
    /**
     * Runs the delayed refresh and load-more work; onDestory removes all its pending callbacks.
     */
    private Handler mHandler = new Handler();

    @Override
    public int initLayout() {
        return R.layout.activity_user_ask_record;
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvRight = findViewById(R.id.tv_title_right);
        ivBack = findViewById(R.id.iv_back);
        ivTitleRight = findViewById(R.id.iv_title_right);
        rvRecords = findViewById(R.id.rv_records);
        xrvRecords = findViewById(R.id.xrv_records);
        llEmpty = findViewById(R.id.ll_complain_empty);
        ivEmpty = findViewById(R.id.iv_empty);
        rlWarning = findViewById(R.id.rl_warning);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Order matters: mRecordType must be parsed before initTitle and initData read it.
        getIntentData();
        initTitle();
        initData();
    }

    @Override
    protected void initListener() {
        // Both back controls only finish the activity; the UserTraceMachine calls bracket the
        // click for tracing.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AskRecordActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AskRecordActivity$1#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AskRecordActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AskRecordActivity$2#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        xrvRecords.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Keeps the refresh header visible for 2 seconds, then closes it, records the
                // refresh time and reloads page one.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xrvRecords.stopRefresh();
                        mLastRefreshTime = xrvRecords.getLastRefreshTime();
                        fetchData(true);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // A short last page means nothing is left: 4 items < 6 closes the footer with a
                // toast after 1 second, while 6 items requests the next page.
                if (mDataSize < mPageSize) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrvRecords.stopLoadMore();
                            Tools.showToast("没有更多了");
                        }
                    }, 1000);
                } else {
                    fetchData(false);
                }
            }
        });
    }

    private void initData() {
        mController = new AskRecordController(this);
        // The adapter starts with an empty list and takes this activity as its
        // OnRecordClickListener, so taps reach showRecordDetail.
        mAdapter = new AskRecordAdapter(new ArrayList<AskInfo.DataBean.AskBean>(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvRecords.setAdapter(mAdapter);
        rvRecords.setLayoutManager(linearLayoutManager);

        // Requests page one, then shows the controller's dialog and enables both pull directions.
        fetchData(true);
        mController.showDialog();
        xrvRecords.setPullRefreshEnable(true);
        xrvRecords.setPullLoadEnable(true);

        xrvRecords.restoreLastRefreshTime(mLastRefreshTime);
    }

    private void initTitle() {
        tvRight.setVisibility(View.GONE);
        switch (mRecordType) {
            case COMPLAIN_RECORD:
                tvTitle.setText("投诉记录");
                // Only the complaint type shows the warning banner.
                rlWarning.setVisibility(View.VISIBLE);
                break;
            case ADVICE_RECORD:
                tvTitle.setText("建议记录");
                break;
            case CONSULTATION_RECORD:
                tvTitle.setText("咨询记录");
                break;
            default:

                break;
        }
        // The right icon is set for every type, including an unknown one.
        ivTitleRight.setImageResource(R.drawable.screen);
    }

    /**
     * refreshAll reloads the first page of mPageSize records. Otherwise it requests page mPageNo+1
     * of mPageSize, e.g. page 2 of 6 after the first load. An unknown type sends nothing.
     */
    private void fetchData(boolean refreshAll) {
        // Each type has its own first-page and next-page controller calls; all pass 0 first and
        // three empty strings last.
        switch (mRecordType) {
            case COMPLAIN_RECORD:
                if (refreshAll) {
                    mController.getComplainRecords(0, mPageSize, "", "", "");
                } else {
                    mController.getMoreComplainRecords(0, mPageNo+1, mPageSize, "", "", "");
                }
                break;
            case ADVICE_RECORD:
                if (refreshAll) {
                    mController.getAdviceRecords(0, mPageSize, "", "", "");
                } else {
                    mController.getMoreAdviceRecords(0, mPageNo+1, mPageSize, "", "", "");
                }
                break;
            case CONSULTATION_RECORD:
                if (refreshAll) {
                    mController.getConsultationRecords(0, mPageSize, "", "", "");
                } else {
                    mController.getMoreConsultationRecords(0, mPageNo+1, mPageSize, "", "", "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取传递过来的值
     */
    private void getIntentData() {
        // Only an ACTION_VIEW intent whose id parameter is non-empty changes mRecordType.
        Intent getValue = getIntent();
        if (getValue != null) {
            String action = getValue.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = getValue.getData();
                if (uri != null && uri.getQueryParameter("id") != null) {
                    try {
                        if (!Tools.isEmpty(uri.getQueryParameter("id"))) {
                            // All whitespace is stripped first, so " 2 " parses as 2; a
                            // non-numeric id throws NumberFormatException, which is caught and
                            // leaves the type at 0.
                            final String id = uri.getQueryParameter("id").replaceAll("\\s*", "");
                            mRecordType = Integer.valueOf(id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public void showRecordDetail(AskInfo.DataBean.AskBean askBean) {
        Intent intent = new Intent(this, AskDetailRecordActivity.class);
        Bundle args = new Bundle();
        args.putString(AskDetailRecordActivity.CODE, askBean.getAskCode());
        args.putString(AskDetailRecordActivity.SUBMIT_TIME, askBean.getSubmitTime());
        args.putString(AskDetailRecordActivity.SUBMIT_TITLE, askBean.getTitle());
        args.putString(AskDetailRecordActivity.SUBMIT_CONTENT, askBean.getContent());
        args.putString(AskDetailRecordActivity.REPLY_DEPART, askBean.getReplyDepartment());
        args.putString(AskDetailRecordActivity.REPLY_TIME, askBean.getReplyTime());
        args.putString(AskDetailRecordActivity.REPLY_CONTENT, askBean.getReplyContent());
        // Detail type codes: complaint 4, advice 5, consultation 3; for an unknown type no TYPE
        // extra is added.
        switch (mRecordType) {
            case COMPLAIN_RECORD:
                args.putInt(AskDetailRecordActivity.TYPE, 4);
                break;
            case ADVICE_RECORD:
                args.putInt(AskDetailRecordActivity.TYPE, 5);
                break;
            case CONSULTATION_RECORD:
                args.putInt(AskDetailRecordActivity.TYPE, 3);
                break;
        }
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void updateData(List<AskInfo.DataBean.AskBean> newData) {
        // Replaces the list and resets paging, so a refresh after three load-mores starts again
        // from page 1.
        mAdapter.refreshData(newData);
        mPageNo = 1;
        mDataSize = newData.size();
        // An empty result hides the list and shows an image for the current type; an unknown type
        // uses the complaint image.
        if (newData.isEmpty()) {
            xrvRecords.setVisibility(View.GONE);
            rvRecords.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            if (mRecordType == COMPLAIN_RECORD) {
                ivEmpty.setImageResource(R.drawable.img_complain_empty);
            } else if (mRecordType == ADVICE_RECORD) {
                ivEmpty.setImageResource(R.drawable.img_advice_empty);
            } else if (mRecordType == CONSULTATION_RECORD) {
                ivEmpty.setImageResource(R.drawable.img_consultation_empty);
            } else {
                ivEmpty.setImageResource(R.drawable.img_complain_empty);
            }
        } else {
            xrvRecords.setVisibility(View.VISIBLE);
            rvRecords.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreDate(List<AskInfo.DataBean.AskBean> moreData) {
        // A null page changes nothing, so the next load-more asks for the same page number again.
        if (moreData != null) {
            mPageNo++;
            mDataSize = moreData.size();
            mAdapter.loadMoreData(moreData);
        }
    }

    @Override
    public void stopLoadMore() {
        // Closes the load-more footer.
        xrvRecords.stopLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The normal dispatch runs first; the monitor then sees the event and the original result
        // is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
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
