package com.midanor.dtuser.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.AuthIdentityController;

/**
 * Shown after a personal ID-card authentication went through (AuthIdentityController), with the
 * server's answer from the extra "authStatus". Leaving it refreshes the stored auth level and opens
 * where the authentication was asked from: the hybrid page's auth screen, the other app, the main
 * screen (quick access) or the profile.
 */
@Instrumented
public class AuthIdentitySuccessActivity extends BaseActivity implements View.OnClickListener {

    private AuthIdentityController mAuthIdentityController;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_auth_identity_success;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("身份信息认证");
        String authStatus = getIntent().getStringExtra("authStatus");
        if (authStatus != null) {
            ((TextView) findViewById(R.id.tv_pass)).setText(authStatus);
        }
        mAuthIdentityController = new AuthIdentityController(this);
    }

    @Override
    protected void initListener() {
        ImageView ivBack = findViewById(R.id.iv_left);
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_rightOfLeft).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        complete();
    }

    @Override
    public void onBackPressed() {
        complete();
    }

    private void complete() {
        mAuthIdentityController.refreshUserInfo();
        if (App.sAuthFromHybird) {
            Routers.open(this, "router://ChooseAuthWayActivity");
        } else if (App.sAuthFromOtherApp) {
            Routers.open(this, "router://AppBridgeActivity");
            App.sAuthFromOtherApp = false;
        } else if (App.sIsQuickAccess) {
            Routers.open(this, "router://MainActivity");
        } else {
            Routers.open(this, "router://PersonInfoActivity");
        }
        finish();
    }
}
