/*
 * Shows a fixed user agreement under a header whose back icon and left header text both close the
 * screen. The view fields are assigned in findView, and initView and initListener read them, so
 * findView must run before both. Each click is reported to ClickViewStateMonitor and wrapped in a
 * UserTraceMachine enter/exit pair. Each lifecycle override and touch dispatch calls the
 * superclass first, then reports the same event to ApplicationStateMonitor.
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
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtuser.R;

/**
 * <p>
 * 用户协议页面
 */
@Instrumented
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both the back icon and the left header text are wired to the same close action in onClick.
     */
    private ImageView mIvBack;
    private TextView tvHeaderLeft;
    private TextView mTvHeaderTitle;
    private TextView mTvAgreement;

    @Override
    public int initLayout() {
        // The layout must contain the ids iv_left, tv_rightOfLeft, tv_title and tv_agreement, or
        // findView leaves a field null and initView or initListener fails on it.
        return R.layout.dtuser_activity_agreement;
    }

    @Override
    protected void findView() {
        mIvBack = findViewById(R.id.iv_left);
        tvHeaderLeft = findViewById(R.id.tv_rightOfLeft);
        mTvHeaderTitle = findViewById(R.id.tv_title);
        mTvAgreement = findViewById(R.id.tv_agreement);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The title and body are hard-coded here, so changing the agreement means editing this
        // method.
        mTvHeaderTitle.setText("用户协议");
        // The bare line-break pieces between numbered sections put extra spacing around each
        // section heading.
        String content = "欢迎您在“河南政务服务”注册，本网站注册用户，适用于“河南省政府门户网站”。\n" +
                "\r\n" +
                "1. 服务内容\n" +
                "\r\n" +
                "1.1服务的具体内容由”河南政务服务”根据实际情况提供。”河南政务服务”保留随时变更、中断或终止部分或全部网络服务的权利。目前为注册用户提供以下服务：\n" +
                "（一）统一申报：您可以登录本站进行审批项目的在线申报，并可查询审批过程信息。\n" +
                "（二）统一互动：在您提交咨询和投诉时，您注册的相关信息会自动填写，并且可以随时查询您提交问题的办理情况；\n" +
                "（三）网上支付：为注册用户提供相关办事事项的在线收费渠道，可调用第三方支付平台接口（支付宝等）实现网上支付。\n" +
                "（四）用户中心：提供与个人相关的个性化服务，包括网上办件的状态查看、内容检索和用户关联，以及热点事项推荐、我的积分、我的收藏、我的挂号、我的缴费等功能。\n" +
                "\r\n" +
                "2. 使用规则\n" +
                "\r\n" +
                "2.1 用户在”河南政务服务”注册时，需提供准确的个人资料，如个人资料有任何变动，请及时更新。\n\r\n" +
                "2.2 用户注册成功后，”河南政务服务”将给予每个用户一个用户帐号及相应的密码，该用户帐号和密码由用户负责保管；用户应当对以其用户帐号进行的所有活动和事件负法律责任。\n" +
                "\r\n" +
                "2.3 用户在”河南政务服务”注册后，必须遵循以下原则：\n" +
                "(a) 遵守中国有关的法律和法规；\n" +
                "(b) 不得为任何非法目的而使用网络服务系统；\n" +
                "(c) 遵守所有与网络服务有关的网络协议、规定和程序；\n" +
                "(d) 不得利用”河南政务服务”进行任何可能对互联网的正常运转造成不利影响的行为；\n" +
                "(e) 不得利用”河南政务服务”传输任何骚扰性的、中伤他人的、辱骂性的、恐吓性的、庸俗淫秽的或其他任何非法的信息资料；\n" +
                "(f) 不得利用”河南政务服务”进行任何不利于”河南政务服务”的行为；\n" +
                "(g) 如发现任何非法使用用户帐号或帐号出现安全漏洞的情况，应立即通告”河南政务服务”。\n" +
                "\r\n" +
                "3. 内容所有权\n" +
                "\r\n" +
                "3.1 “河南政务服务”提供的网络服务内容可能包括：文字、软件、声音、图片、录象、图表等。所有这些内容受版权、商标和其它财产所有权法律的保护。\n" +
                "\r\n" +
                "3.2 用户只有在获得”河南政务服务”或其他相关权利人的授权之后才能使用这些内容，而不能擅自复制、再造这些内容、或创造与内容有关的派生产品。\n" +
                "\r\n" +
                "4. 隐私保护\n" +
                "\r\n" +
                "4.1 保护用户隐私是”河南政务服务”的一项基本政策，”河南政务服务”保证不对外公开或向第三方提供用户注册资料及用户在使用网络服务时存储在”河南政务服务”的非公开内容，但下列情况除外：\n" +
                "(a) 事先获得用户的明确授权；\n" +
                "(b) 根据有关的法律法规要求；\n" +
                "(c) 按照相关政府主管部门的要求；\n" +
                "(d) 为维护社会公众的利益；\n" +
                "(e) 为维护”河南政务服务”的合法权益。\n" +
                "\r\n" +
                "5. 免责声明\n" +
                "\r\n" +
                "5.1 用户明确同意其使用”河南政务服务”网络服务所存在的风险将完全由其自己承担；因其使用”河南政务服务”网络服务而产生的一切后果也由其自己承担，”河南政务服务”对用户不承担任何责任。\n" +
                "\r\n" +
                "5.2 “河南政务服务”不担保网络服务一定能满足用户的要求，也不担保网络服务不会中断，对网络服务的及时性、安全性、准确性也都不作担保。";
        // The text is set once, so it is not reloaded while the screen stays open.
        mTvAgreement.setText(content);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        tvHeaderLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The click is reported and tracing is opened before the id check, so every click is
        // recorded, including ones that do not close the screen.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/UserAgreementActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/UserAgreementActivity#onClick", null);
        int i = view.getId();
        // Only these two ids close the screen; clicks on any other view just pass through the
        // trace calls.
        if (i == R.id.iv_left || i == R.id.tv_rightOfLeft) {
            finish();
        }
        // exitMethod pairs with enterMethod above; a return added between them would leave the
        // trace open.
        UserTraceMachine.exitMethod();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass dispatches first, so the returned value reflects normal handling, and the
        // monitor sees every event whether or not it was consumed.
        boolean rc = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return rc;
    }

    public void onDestory() {
        // Each lifecycle hook below calls super before notifying the monitor, so the monitor sees
        // the event after the base class has handled it.
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
