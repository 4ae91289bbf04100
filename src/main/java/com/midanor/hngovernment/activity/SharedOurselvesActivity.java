/*
 * Shows a share screen with a QR code that encodes a download link, plus an invitation entry that
 * opens a web page carrying the user's token. During initView both link fields are filled first
 * and the QR bitmap is drawn from shareLink afterwards, so getQrCode depends on that order and on
 * the views bound in findView. Clicks on the two back views close the screen. The invitation view
 * opens invitationLink for a logged-in user and routes to the login screen otherwise, and each
 * lifecycle and touch override reports to ApplicationStateMonitor after the superclass call.
 */
package com.midanor.hngovernment.activity;

import android.graphics.Bitmap;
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
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.R;
import com.google.zxing.WriterException;

import io.github.xudaojie.qrcodelib.zxing.encoding.EncodingHandler;

@Instrumented
@Router("SharedOurselvesActivity")
public class SharedOurselvesActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView mIvErweima;
    /**
     * Assigned once in initView from a chain of string comparisons; this is the text that
     * getQrCode encodes.
     */
    private String shareLink;
    /**
     * Built once in initView with the access token read at that moment, so a token stored after
     * the screen opened is not picked up until the screen is created again.
     */
    private String invitationLink;
    private TextView tvInvitation;

    /**
     * Encodes shareLink as a square QR bitmap 300 dp wide, converted to pixels for the encoder. On
     * a WriterException the trace is printed and the image view keeps whatever the layout gave it.
     */
    private void getQrCode() {
        try {
            Bitmap qrCode = EncodingHandler.createQRCode(shareLink, Tools.dp2px(300));
            mIvErweima.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int initLayout() {
        return R.layout.activity_share_us_person;
    }

    @Override
    protected void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mIvErweima = (ImageView) findViewById(R.id.iv_erweima);
        tvInvitation = (TextView) findViewById(R.id.tv_invitation);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("分享我们");
        // 根据当前服务器地址选择分享链接
        if ("portal.example".equals("dev.example")) {
            shareLink = "http://203.0.113.20/app-dev/";
        } else if ("portal.example".equals("203.0.113.14")) {
            shareLink = "http://portal.example/d";
        } else if ("portal.example".equals("portal.example")) {
            shareLink = "http://portal.example/d";
        } else if ("portal.example".equals("203.0.113.57")) {
            shareLink = "http://203.0.113.20/app-test/";
        } else {
            shareLink = "http://203.0.113.20/app-prod/";
        }
        initInvitationUrl();
        // Runs last, after shareLink has been assigned above, so the encoder receives the chosen
        // link rather than a null field.
        getQrCode();
    }

    private void initInvitationUrl() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        // Every branch appends the stored token as the token query parameter of the same page
        // address, so the comparison chain does not change the result.
        if ("portal.example".equals("dev.example")) {
            invitationLink = "http://dev.example:18080/invitation/#/?token=" + token;
        } else if ("portal.example".equals("203.0.113.14")) {
            invitationLink = "http://dev.example:18080/invitation/#/?token=" + token;
        } else if ("portal.example".equals("portal.example")) {
            invitationLink = "http://dev.example:18080/invitation/#/?token=" + token;
        } else if ("portal.example".equals("203.0.113.57")) {
            invitationLink = "http://dev.example:18080/invitation/#/?token=" + token;
        } else {
            invitationLink = "http://dev.example:18080/invitation/#/?token=" + token;
        }
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvInvitation.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The click is reported and a user trace is opened before the switch; exitMethod at the
        // end closes the trace for every id, including ids the switch does not handle.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SharedOurselvesActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SharedOurselvesActivity#onClick", null);
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invitation:
                // Login state is checked at click time, whereas the token inside invitationLink
                // was captured in initView.
                if (Tools.isLogin()) {
                    OpenUrlUtil.openUrl(this, invitationLink);
                } else {
                    Routers.open(this, "router://LoginActivity");
                }

                break;
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass dispatch runs first, so the monitor sees the event after the views have
        // handled it; the dispatch result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Overrides BaseActivity's onDestory hook, which is a different method from the platform
        // onDestroy; the monitor is notified after the base class has run.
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
