package com.midanor.dtbase.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens: onCreate sets the status bar, inflates initLayout() and then runs
 * findView, initView and initListener in that order. onDestory() is the screens' own tear-down
 * hook, run from onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private boolean mChangeStatusBar = true;
    private ProgressDialog mProgressDialog;

    protected abstract int initLayout();

    protected void findView() {}

    protected void initView(@Nullable Bundle savedInstanceState) {}

    protected void initListener() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        statusBarColor();
        setContentView(initLayout());
        findView();
        initView(savedInstanceState);
        initListener();
    }

    /** Gives the status bar the app's colour unless setChangeStatusBar(false) was called. */
    public void statusBarColor() {
        Window window = getWindow();
        if (mChangeStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            SetStatusBarLightMode(true);
        }
    }

    /** true: the screen keeps a coloured status bar; false: its content may draw behind it. */
    public void setChangeStatusBar(boolean changeStatusBar) {
        mChangeStatusBar = changeStatusBar;
        if (changeStatusBar) {
            statusBarColor();
        } else {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** true: dark status-bar icons for a light bar; false: light icons. */
    public void SetStatusBarLightMode(boolean lightMode) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Opens cls and closes this screen. */
    public void turnToActivity(Class<?> cls) {
        turnToActivity(cls, null);
    }

    public void turnToActivity(Class<?> cls, Bundle bundle) {
        turnToNextActivity(cls, bundle);
        finish();
    }

    /** Opens cls on top of this screen. */
    public void turnToNextActivity(Class<?> cls) {
        turnToNextActivity(cls, null);
    }

    public void turnToNextActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void turnToActivityNoFinish(Class<?> cls) {
        turnToNextActivity(cls);
    }

    public void showDialog() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void onDestory() {}

    @Override
    protected void onDestroy() {
        dismissDialog();
        onDestory();
        super.onDestroy();
    }
}
