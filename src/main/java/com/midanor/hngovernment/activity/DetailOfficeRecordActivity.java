/*
 * Shows the detail of one application record, identified by a project id passed as an intent
 * extra. initView reads the id, binds the process-node RecyclerView to the shared
 * detailOfficeNodes list and calls TestOfficeRecordController.getApasInfoDetail. showRecord then
 * fills the header text views, the short status label, the four time rows, the overdue flag and
 * the node list. The adapter calls back into doSendSms, which passes the project id and the
 * contact name saved by showRecord to the controller. Touch and lifecycle events go to the base
 * class first and are then reported to ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DateUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.OfficeInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.TestOfficeDetailAdapter;
import com.midanor.hngovernment.controller.TestOfficeRecordController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DetailOfficeRecordActivity extends BaseActivity implements TestOfficeDetailAdapter.OnReminderClickListener {

    /**
     * Intent extra key for the project id. initView sends no request when the extra is missing or
     * empty.
     */
    public static final String PROJECT_ID = "projectId";
    private TextView tvBack;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvProjectName; //事项名称
    private TextView tvProjectId; //申报号
    private TextView tvDepartmentName; //受理部门
    private TextView tvPassword; //密码
    private TextView tvSimpleStatus; //办理状态
    private TextView tvServiceName; //办件名称
    private TextView tvDetailStatus; //事项进程
    private TextView tvApplyMan; //申请人
    private TextView tvContactMan; //联系人
    private TextView tvPhone; //联系电话
    private TextView tvAddress; //地址
    private TextView tvCreateTime; //申报时间
    private TextView tvAcceptTime; //受理时间
    private TextView tvEndTime; //实际办结时间
    private TextView tvPromiseTime; //承诺办结时间
    private TextView tvOfficeHandleDelay; //办理延误
    private RecyclerView rvOfficeHandleProcessView; //办理进程顺序
    private String projectId;
    /**
     * Always taken from getContactMan, even when the legal representative is the one displayed. It
     * stays null until showRecord gets data, so an earlier doSendSms passes null.
     */
    private String contactName;
    private TestOfficeRecordController controller;
    private TestOfficeDetailAdapter testOfficeDetailAdapter;
    /**
     * The same list instance is handed to testOfficeDetailAdapter. showRecord clears and refills
     * it in place, so reassigning this field would leave the adapter showing the old list.
     */
    private List<OfficeInfo.DataBean.FlowBean.NodesBean.Nodes> detailOfficeNodes = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_detail_office_record;
    }

    @Override
    protected void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);
        tvProjectId = (TextView) findViewById(R.id.tv_project_id);
        tvDepartmentName = (TextView) findViewById(R.id.tv_department_name);
        tvPassword = (TextView) findViewById(R.id.tv_password);
        tvSimpleStatus = (TextView) findViewById(R.id.tv_status_simple);
        tvServiceName = (TextView) findViewById(R.id.tv_service_name);
        tvDetailStatus = (TextView) findViewById(R.id.tv_status_detail);
        tvApplyMan = (TextView) findViewById(R.id.tv_apply_man);
        tvContactMan = (TextView) findViewById(R.id.tv_contact_man);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvAcceptTime = (TextView) findViewById(R.id.tv_accept_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvPromiseTime = (TextView) findViewById(R.id.tv_promise_time);
        tvOfficeHandleDelay = (TextView) findViewById(R.id.tv_office_handle_delay);
        rvOfficeHandleProcessView = (RecyclerView) findViewById(R.id.rv_office_handle_process);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("办件详情");
        // Created before the id check so that doSendSms always has a controller, even when no
        // record was loaded.
        controller = new TestOfficeRecordController(this);
        if (getIntent() != null) {
            projectId = getIntent().getStringExtra(PROJECT_ID);
        }
        // The adapter is built over the still-empty node list and gets this activity as its
        // reminder listener; rows appear only after showRecord fills the list and notifies.
        testOfficeDetailAdapter = new TestOfficeDetailAdapter(this, detailOfficeNodes, this);
        // With nested scrolling off, the list does not take part in nested scrolling with its
        // parent and instead lays out inside it.
        rvOfficeHandleProcessView.setNestedScrollingEnabled(false);
        rvOfficeHandleProcessView.setLayoutManager(new LinearLayoutManager(this));
        rvOfficeHandleProcessView.setAdapter(testOfficeDetailAdapter);
        // A null or empty id shows a toast and leaves every field at its layout default.
        if (!TextUtils.isEmpty(projectId)) {
            controller.getApasInfoDetail(projectId);
        } else {
            Tools.showToast("申报号错误，无法找到相关数据。");
        }
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/DetailOfficeRecordActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/DetailOfficeRecordActivity$1#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/DetailOfficeRecordActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/DetailOfficeRecordActivity$2#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Fills the views from one record; a null dataBean changes nothing. Every text is a fixed
     * label plus the raw getter value, so a null field is shown as the text "null"; only the time
     * rows guard against empty values.
     */
    public void showRecord(OfficeInfo.DataBean dataBean) {
        if (dataBean != null) {
            contactName = dataBean.getContactMan();
            tvProjectName.setText(dataBean.getProjectName());
            tvDepartmentName.setText("受理部门：" + dataBean.getDeptName());
            showStatus(dataBean.getHandleState());
            tvProjectId.setText("申报号：" + dataBean.getProjId());
            tvPassword.setText("查询密码：" + dataBean.getProjPwd());
            tvServiceName.setText("办件名称：" + dataBean.getServiceName());
            tvDetailStatus.setText("事项进程：" + dataBean.getHandleState());
            tvApplyMan.setText("申请人/申请单位：" + dataBean.getApplyMan());

            // A non-empty legal representative replaces the contact person on this row, but
            // contactName still holds the contact person for SMS.
            if (TextUtils.isEmpty(dataBean.getLegalMan())) {
                tvContactMan.setText("联系人：" + dataBean.getContactMan());
            } else {
                tvContactMan.setText("法人代表：" + dataBean.getLegalMan());
            }
            tvPhone.setText("联系电话：" + dataBean.getPhone());
            tvAddress.setText("地址：" + dataBean.getAddress());

            showTime(tvCreateTime, "申报时间：", dataBean.getCreateTime());
            showTime(tvAcceptTime, "受理时间：", dataBean.getAcceptTime());
            showTime(tvPromiseTime, "承诺办结时间：", dataBean.getPromiseeTime());
            showTime(tvEndTime, "实际办结时间：", dataBean.getTransactTime());

            // Uses the raw strings, not the "-" placeholders, so an empty actual time counts as
            // still open.
            setDelayStatus(dataBean.getTransactTime(), dataBean.getPromiseeTime());
            // The node list is replaced only when the whole flow/nodes chain is present. Otherwise
            // the previous nodes stay, and the notify below redraws them unchanged.
            if (dataBean.getFlowBean() != null && dataBean.getFlowBean().getNodesBean() != null && dataBean.getFlowBean().getNodesBean().getNodesList() != null) {
                detailOfficeNodes.clear();
                detailOfficeNodes.addAll(dataBean.getFlowBean().getNodesBean().getNodesList());
            }
            testOfficeDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Despite its name, dataBean is the target TextView. A null or empty date is shown as "-", so
     * an empty accept time gives "受理时间：-".
     */
    private void showTime(TextView dataBean, String title, String date) {
        if (TextUtils.isEmpty(date)) {
            date = "-";
        }
        dataBean.setText(title + date);
    }


    private void showStatus(String handleStatus) {
        // A null state is mapped to "", which matches no case. This avoids the
        // NullPointerException that a switch on a null string would throw.
        switch (handleStatus == null ? "" : handleStatus) {
            case "草稿":
            case "收件":
            case "作废办结":
                tvSimpleStatus.setText("未办理");
                tvSimpleStatus.setTextColor(Color.parseColor("#666666"));
                break;
            case "办结":
            case "转办办结":
                tvSimpleStatus.setText("已办理");
                tvSimpleStatus.setTextColor(Color.parseColor("#21ba9c"));
                break;
            case "不予受理":
            case "退件":
                tvSimpleStatus.setText("驳回");
                tvSimpleStatus.setTextColor(Color.parseColor("#ff5151"));
                break;
            case "受理":
            case "预受理":
            case "在办":
            case "补齐补正":
            case "挂起":
                tvSimpleStatus.setText("办理中");
                tvSimpleStatus.setTextColor(Color.parseColor("#2997fd"));
                break;
            // Unknown or null states leave the label's text and colour as they were, so a reloaded
            // record with an unlisted state keeps the previous label.
            default:
        }
    }

    /**
     * Decides overdue or not by plain string comparison, which gives the right order only if both
     * times use the same fixed-width year-first format. With no promised time the record is never
     * overdue. With no actual finish time, the current time is compared against the promise.
     */
    private void setDelayStatus(String transactTime, String promiseeTime) {
        if (Tools.isEmpty(promiseeTime)) {
            tvOfficeHandleDelay.setText("未超时");
        } else if (Tools.isEmpty(transactTime)) {
            String nowStr = DateUtil.getThisDateTime();
            // compareTo > 0 means now sorts after the promise, which gives resultTime 0 and "已超时".
            // Equal strings give 0, then resultTime 1 and "未超时", so reaching the promised moment
            // exactly is not overdue.
            int compareTo = nowStr.compareTo(promiseeTime);
            int resultTime = compareTo > 0 ? 0 : 1;
            tvOfficeHandleDelay.setText(resultTime == 0 ? "已超时" : "未超时");
        } else {
            // The same rule applies to a finished record: finishing at exactly the promised time
            // (compareTo 0) counts as on time, and any later string counts as overdue.
            int compareTo = transactTime.compareTo(promiseeTime);
            int resultTime = compareTo > 0 ? 0 : 1;
            tvOfficeHandleDelay.setText(resultTime == 0 ? "已超时" : "未超时");
        }
    }

    @Override
    public void doSendSms() {
        controller.doSendSms(projectId, contactName);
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
