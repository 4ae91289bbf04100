/*
 * Shows a splash image saved in app storage, starts a fetch of splash data and asks for the
 * phone-state permission. After a fixed delay it moves on to the guide screen on the first launch
 * and to the main screen on later launches. initView creates mHandler and the navigation Runnable.
 * onStart cancels any pending run and requests the permission, and both the grant callback and the
 * denial callback post that Runnable, so navigation happens whichever answer the user gives.
 * Downloaded images are written to one file in getFilesDir, which initSplashView reads at the next
 * start.
 */
package com.midanor.hngovernment.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtguide.activity.GuideActivity;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.SplashController;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@Instrumented
public class SplashActivity extends BaseActivity {

    /**
     * The delay in milliseconds is counted from the permission answer, not from launch. For
     * example, an answer at time t sends the user on at t + 3000 ms.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 3000;
    public static final String SPLASH_IMG = "splash.jpg";
    private static final int REQUEST_CODE = 1212; //读取手机状态请求码

    private Handler mHandler;
    private ImageView mIvSplash;
    private Runnable mRunnable;
    private SplashController mSplashController;
    /**
     * Read in initView; it stays true until the first navigation stores false.
     */
    private boolean mIsFirstOpen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        /**APM*/
        ApplicationStateMonitor.getInstance().activityCreated(this, savedInstanceState);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/SplashActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/SplashActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        //判断是否是由图标启动（true为切图标）
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT means the launch only brought an existing task
            // forward, so this new splash closes itself and the task stays on its current screen.
            finish();
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void findView() {
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Defaults to true when the key has never been written, so a fresh install takes the guide
        // path.
        mIsFirstOpen = SharedPreferencesUtil.getBoolean("isFirstOpen", true);
        mSplashController = new SplashController(this);
        initSplashView();
        // The image already saved on disk is displayed before this fetch starts.
        mSplashController.fetchSplashData();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsFirstOpen) {
                    // The flag is cleared before navigating, so the guide is shown only once.
                    SharedPreferencesUtil.putBoolean("isFirstOpen", false);
                    turnToActivity(GuideActivity.class);
                } else {
                    turnToActivity(MainActivity.class);
                }
            }
        };
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onStart() {
        ApplicationStateMonitor.getInstance().activityStart(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/SplashActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/SplashActivity#onStart", null);
        super.onStart();
        /*动态申请权限*/
        requestPermission();
        ActivityTraceMachine.exitMethod();
    }

    private void requestPermission() {
        // Needs mHandler and mRunnable from initView. Removing an earlier post means repeated
        // onStart calls leave only the post made by the next permission answer.
        mHandler.removeCallbacks(mRunnable);
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .requestCode(REQUEST_CODE)
                .send();
    }

    /**
     * 回调权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the platform result to AndPermission, which calls the annotated method whose
        // request code matches.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(REQUEST_CODE)
    private void getReadPhoneYes(List<String> grantedPermissions) {
        // 申请权限成功，延时跳转
        mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGTH);
    }

    @PermissionNo(REQUEST_CODE)
    private void getReadPhoneNo(List<String> deniedPermissions) {
        // 权限被拒绝，同样延时跳转
        mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGTH);
    }

    /*下载闪屏图片*/
    public void downloadSplashImg(String url) {
        // The application context ties the load to the application rather than this activity, so
        // it can finish after the splash closes; the bitmap is saved, not displayed.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveBitmap(resource);
                    }
                });
    }


    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/SplashActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/SplashActivity#onResume", null);
        super.onResume();
        ActivityTraceMachine.exitMethod();
    }


    /*保存闪屏图片*/
    private void saveBitmap(Bitmap bitmap) {
        // Each save overwrites the same single file that initSplashView reads.
        File f = new File(getFilesDir(), SPLASH_IMG);
        try {
            FileOutputStream out = new FileOutputStream(f);
            // The quality value 90 is ignored for PNG, since that format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initSplashView() {
        File f = new File(getFilesDir(), SPLASH_IMG);
        // Memory and disk caching are skipped, so a file replaced by saveBitmap is read fresh
        // rather than served from Glide's cached copy of the old file.
        Glide.with(getApplicationContext())
                .load(f)
                .animate(R.anim.splash_alpha)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvSplash);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every callback and message stops a pending delayed navigation from firing
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass dispatch result is kept and returned after the monitor has seen the
        // event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // BaseActivity's onDestory hook, separate from the onDestroy override above; it reports to
        // the monitor after the base call.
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
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
