/*
 * About screen showing a title, the app version and a hidden check-update action. initView fills
 * in the texts and creates the UpdateController that the check-update tap later calls, and
 * updateApp turns a VersionInfo into a launch of UpdateActivity. Each click handler records the
 * tap and wraps its work in a user trace, and every lifecycle override reports to
 * ApplicationStateMonitor after calling super.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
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
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.VersionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.UpdateController;

@Instrumented
public class AboutUsActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBack;
    /**
     * Bound to the title bar's right-hand view, which this screen uses as its check-update button.
     */
    private TextView tvCheckUpdate;
    private TextView tvVersionCode;

    /**
     * Built in initView and used by the check-update listener, so initView must run before that
     * tap can be handled.
     */
    private UpdateController mUpdateController;

    @Override
    public int initLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCheckUpdate = (TextView) findViewById(R.id.tv_title_right);
        tvVersionCode = (TextView) findViewById(R.id.tv_app_version);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("关于我们");
        // While the view stays INVISIBLE it receives no taps, so the update listener below fires
        // only if the view is made visible.
        tvCheckUpdate.setVisibility(View.INVISIBLE);
        tvCheckUpdate.setText("检查更新");
        // The label is the version name plus a fixed suffix; for a version name of 1.0 it reads
        // 版本：1.0 followed by that suffix.
        tvVersionCode.setText("版本：" + Tools.getVersionName(this) + ".2018080202");
        mUpdateController = new UpdateController(this);
    }

    @Override
    protected void initListener() {
        // Each listener follows the same steps: report the click, start a trace named after the
        // listener class, enter the method, do the work, then exit the method trace.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AboutUsActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AboutUsActivity$1#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        // The back arrow closes the screen in the same way as the back text.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AboutUsActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AboutUsActivity$2#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
        tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AboutUsActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AboutUsActivity$3#onClick", null);
                // Inside the listener, this refers to the anonymous listener rather than the
                // activity, which is why AboutUsActivity.this supplies the context here.
                mUpdateController.update(Tools.getVersionName(AboutUsActivity.this), true);
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Does nothing when the info or its data is null; otherwise it passes the download URL and the
     * version to UpdateActivity as the extras url and version, which that screen must read under
     * those keys.
     */
    public void updateApp(VersionInfo versionInfo) {
        if (versionInfo != null && versionInfo.getData() != null) {
            Intent updateIntent = new Intent(this, UpdateActivity.class);
            updateIntent.putExtra("url", versionInfo.getData().getDownloadUrl());
            updateIntent.putExtra("version", versionInfo.getData().getVersion());
            startActivity(updateIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent decides whether the touch is consumed, and that result is returned after the
        // monitor is told, so reporting has no effect on dispatch.
        boolean ispatchTouchEvent = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return ispatchTouchEvent;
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
