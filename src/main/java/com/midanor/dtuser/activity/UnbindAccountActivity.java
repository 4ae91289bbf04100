/*
 * Screen showing whether an Alipay account is bound, with an option to unbind it. On each resume
 * it asks UnbindAccountController to check authentication results. initData turns an
 * AuthResultInfo list into the isBind flag and into the icon, text and button state of the single
 * Alipay row. The unbind label opens UnbindAliPayActivity only when isBind is true, and the row
 * helpers also disable that label when the account is unbound. Clicks, touches and lifecycle
 * callbacks are reported to the monitoring agent.
 */
package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.UnbindAccountController;

import java.util.List;

/**
 * 第三方账户解绑
 */
@Instrumented
public class UnbindAccountActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    private ImageView mIvUnbindAliPay;
    private TextView mTvUnbindAliPayContent;
    private TextView mTvUnbindAliPayGo;
    private UnbindAccountController mUnbindAccountController;
    /**
     * Starts false and is set only in initData; onClick reads it to decide whether unbinding may
     * proceed.
     */
    private boolean isBind;
    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_unbind_account;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvUnbindAliPay = (ImageView) findViewById(R.id.iv_alipay_unbind);
        mTvUnbindAliPayContent = (TextView) findViewById(R.id.tv_unbind_alipay_content);
        mTvUnbindAliPayGo = (TextView) findViewById(R.id.tv_unbind_alipay);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("支付宝账号解绑");
        // The controller exists only from this point on, which is why onResume checks it for null
        // before use.
        mUnbindAccountController = new UnbindAccountController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvUnbindAliPayGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/UnbindAccountActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/UnbindAccountActivity#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.tv_unbind_alipay) {
            // A second gate besides the disabled label: with isBind false, a click does nothing
            // here.
            if (isBind) {
                turnToNextActivity(UnbindAliPayActivity.class);
            }
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    protected void onResume() {
        // Here, unlike the other lifecycle methods, the monitor and trace calls run before
        // super.onResume, and the auth check runs after it.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/UnbindAccountActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/UnbindAccountActivity#onResume", null);
        super.onResume();
        // Re-queries on every resume, so returning from the unbind screen refreshes the row.
        if (mUnbindAccountController != null) {
            mUnbindAccountController.checkAuthResult();
        }
        ActivityTraceMachine.exitMethod();
    }

    /**
     *  绑定解绑
     */
    public void initData(AuthResultInfo params) {
        // The channel 7 entry decides isBind and the row. Other channels do not override a bound
        // entry, so [channel 7 result 1, then channel 3] stays bound.
        List<AuthResultInfo.DataBean> data = params.getData();
        // A null or empty list goes to the else branch and shows the unbound row.
        if (data != null && data.size() != 0) {
            // Resets the flag each time new data arrives, so a previous bound state does not carry
            // over into this pass.
            isBind = false;
            for (int i = 0; i < data.size(); i++) {
                AuthResultInfo.DataBean dataBean = data.get(i);
                int authenticationChannel = dataBean.getAuthenticationChannel();
                int authenticationResult = dataBean.getAuthenticationResult();
                switch (authenticationChannel) {
                    // 支付宝认证渠道
                    case 7:
                        // Only result 1 counts as bound; 0, 2 and any other value give the unbound
                        // row. Each later channel 7 entry overwrites an earlier one, so [7 with 1,
                        // then 7 with 0] ends unbound.
                        if (authenticationResult == 0) {
                            isBind = false;
                            setAliUnbindState(mIvUnbindAliPay,mTvUnbindAliPayContent,mTvUnbindAliPayGo);
                        } else if (authenticationResult == 1) {
                            isBind = true;
                            setAliBindState(mIvUnbindAliPay,mTvUnbindAliPayContent,mTvUnbindAliPayGo);
                        } else if (authenticationResult == 2) {
                            isBind = false;
                            setAliUnbindState(mIvUnbindAliPay,mTvUnbindAliPayContent,mTvUnbindAliPayGo);
                        } else {
                            isBind = false;
                            setAliUnbindState(mIvUnbindAliPay,mTvUnbindAliPayContent,mTvUnbindAliPayGo);
                        }
                        break;
                    default:
                        // Any channel other than 7 shows the unbound row unless a channel 7
                        // entry has already marked it bound.
                        if (!isBind) {
                            // Order affects the interim UI: with [channel 3, then channel 7 result
                            // 1], the row is first drawn unbound and then redrawn bound.
                            setAliUnbindState(mIvUnbindAliPay,mTvUnbindAliPayContent,mTvUnbindAliPayGo);
                        }
                }
            }
        } else {
            // With no entries at all, the account is treated as unbound.
            isBind = false;
            setAliUnbindState(mIvUnbindAliPay,mTvUnbindAliPayContent,mTvUnbindAliPayGo);
        }
    }

    /**
     * @param iv 左侧icon
     * @param tv 中间内容
     * @param btn 右侧按钮
     */
    private void setAliUnbindState(ImageView iv , TextView tv , TextView btn){
        iv.setImageResource(R.drawable.dtuser_ic_alipay2);
        tv.setText("支付宝账号");
        btn.setText("未绑定");
        // Disabling the label stops its clicks from reaching onClick while the account is unbound.
        btn.setEnabled(false);
    }

    private void setAliBindState(ImageView iv , TextView tv , TextView btn){
        iv.setImageResource(R.drawable.dtuser_ic_alipay2);
        tv.setText("已绑定支付宝账号");
        btn.setText("解绑");
        // Enabling the label is what lets a click reach the isBind check in onClick.
        btn.setEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The monitor observes the event after super, and super's result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Super runs before the monitor call, and the remaining lifecycle methods below follow the
        // same order.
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
