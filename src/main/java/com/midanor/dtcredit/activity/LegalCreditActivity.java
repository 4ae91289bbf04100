/*
 * Shows a legal entity's credit summary: company name, an update time, and red-list and black-list
 * counts as badges. initView asks LegalCreditController for the legal person's details.
 * initLegalCreditParam takes those details and sends the enterprise name as the query for credit
 * info. initLegalCreditInfo then fills the badges and stores the company id in shared preferences
 * under "legal_company_id", or on failure clears it and disables the company row. Taps open the
 * company details, or the credit record screen at page 0 or 1.
 */
package com.midanor.dtcredit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DateUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcredit.R;
import com.midanor.dtcredit.controller.LegalCreditController;
import com.midanor.dtdataengine.bean.LegalCreditInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.body.LegalCreditBody;
import com.owater.library.CircleTextView;

@Instrumented
public class LegalCreditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvBack;
    private RelativeLayout mRlCompanyInfo;
    private TextView mTvCompanyName;
    private TextView mTvUpdateTime;
    private ImageView mIvArrow;
    private RelativeLayout mRlCompanyRedList;
    private CircleTextView mTvCompanyRedListNumber;
    private RelativeLayout mRlCompanyBlackList;
    private CircleTextView mTvCompanyBlackListNumber;
    private LegalCreditController mLegalCreditController;
    /**
     * Set from the enterprise name in initLegalCreditParam and null until then; passed as the
     * "companyName" extra to LegalCompanyInfoActivity.
     */
    private String mCompanyName;
    private int mRedListNum;
    private int mBlackListNum;
    /**
     * Company id from the credit response, also kept in shared preferences under
     * "legal_company_id".
     */
    private String mCompanyId;

    @Override
    protected int initLayout() {
        return R.layout.dtcredit_activity_legal_credit;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mRlCompanyInfo = (RelativeLayout) findViewById(R.id.rl_company_info);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mTvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mRlCompanyRedList = (RelativeLayout) findViewById(R.id.rl_company_red_list);
        mTvCompanyRedListNumber = (CircleTextView) findViewById(R.id.tv_red_list_number);
        mRlCompanyBlackList = (RelativeLayout) findViewById(R.id.rl_company_black_list);
        mTvCompanyBlackListNumber = (CircleTextView) findViewById(R.id.tv_black_list_number);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("我的信用");
        // The update time shown is the device's current time when the screen is built, not a value
        // from the response.
        String currentTime = DateUtil.getCurrentTime();
        mTvUpdateTime.setText(currentTime);
        // The controller is created with this activity before the first request; onResume checks
        // it for null, so refetching starts only once it exists.
        mLegalCreditController = new LegalCreditController(this);
        mLegalCreditController.getLegalInfo();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mRlCompanyInfo.setOnClickListener(this);
        mRlCompanyRedList.setOnClickListener(this);
        mRlCompanyBlackList.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtcredit/activity/LegalCreditActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtcredit/activity/LegalCreditActivity#onResume", null);
        super.onResume();
        // Data is requested again on each resume once the controller exists, so the name and
        // counts are reloaded whenever the screen returns to the foreground.
        if (mLegalCreditController != null) {
            mLegalCreditController.getLegalInfo();
        }
        ActivityTraceMachine.exitMethod();
    }

    public void initLegalCreditParam(LegalPersonalInfo legalPersonalInfo) {
        // Missing info or data is ignored: no name is shown and no credit query is sent.
        if (legalPersonalInfo != null && legalPersonalInfo.getData() != null) {
            mCompanyName = legalPersonalInfo.getData().getEnterpriseName();
            mTvCompanyName.setText(mCompanyName);
            LegalCreditBody legalCreditBody = new LegalCreditBody();
            // Only the enterprise name (setQymc) is filled; the four other identifier fields are
            // sent as empty strings, not null.
            legalCreditBody.setQymc(mCompanyName);
            legalCreditBody.setTyshxydm("");
            legalCreditBody.setGsdjm("");
            legalCreditBody.setSwdjh("");
            legalCreditBody.setZzjgdm("");
            mLegalCreditController.getLegalCreditInfo(legalCreditBody);
        }
    }

    public void initLegalCreditInfo(LegalCreditInfo legalCreditInfo) {
        // A null response or null data takes the else branch, which clears the stored id and
        // disables the company row.
        if (legalCreditInfo != null && legalCreditInfo.getData() != null) {
            // Re-enables the company row and arrow in case an earlier failed response disabled
            // them through showErrorView.
            mRlCompanyInfo.setClickable(true);
            mIvArrow.setVisibility(View.VISIBLE);
            mRedListNum = legalCreditInfo.getData().getHongmdsl();
            mBlackListNum = legalCreditInfo.getData().getHeimdsl();
            mCompanyId = legalCreditInfo.getData().getId();
            // Overwritten on each successful response and removed on failure, so no stale id
            // remains after a failed load.
            SharedPreferencesUtil.putString("legal_company_id", mCompanyId);
            // A zero count hides its badge; otherwise the number is shown as text, e.g. a
            // getHongmdsl of 3 shows "3" on the red-list badge. The black-list badge follows the
            // same rule.
            if (mRedListNum == 0) {
                mTvCompanyRedListNumber.setVisibility(View.GONE);
            } else {
                mTvCompanyRedListNumber.setVisibility(View.VISIBLE);
                mTvCompanyRedListNumber.setText(mRedListNum + "");
            }
            if (mBlackListNum == 0) {
                mTvCompanyBlackListNumber.setVisibility(View.GONE);
            } else {
                mTvCompanyBlackListNumber.setVisibility(View.VISIBLE);
                mTvCompanyBlackListNumber.setText(mBlackListNum + "");
            }
        } else {
            SharedPreferencesUtil.clearData("legal_company_id");
            showErrorView();
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtcredit/activity/LegalCreditActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtcredit/activity/LegalCreditActivity#onClick", null);
        int i = v.getId();
        if (i == R.id.iv_left || i == R.id.tv_rightOfLeft) {
            finish();
        } else if (i == R.id.rl_company_info) {
            Bundle bundle = new Bundle();
            // mCompanyName may still be null if the legal info has not loaded yet; it is passed as
            // is.
            bundle.putString("companyName", mCompanyName);
            turnToNextActivity(LegalCompanyInfoActivity.class, bundle);
        } else if (i == R.id.rl_company_red_list) {
            // Both list rows open LegalCreditRecordActivity; the "position" extra is 0 for the red
            // list and 1 for the black list.
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            turnToNextActivity(LegalCreditRecordActivity.class, bundle);
        } else if (i == R.id.rl_company_black_list) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", 1);
            turnToNextActivity(LegalCreditRecordActivity.class, bundle);
        }
        UserTraceMachine.exitMethod();
    }

    public void showErrorView() {
        // Disabling the row and hiding the arrow is the only error feedback; badges already shown
        // are left as they were.
        mRlCompanyInfo.setClickable(false);
        mIvArrow.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first and its result returned unchanged; the monitor only
        // observes it afterwards.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Each remaining lifecycle override calls super first and then reports the matching state to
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
