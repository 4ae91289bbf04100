/*
 * Acts as an invisible entry point for incoming links. It reads the intent's URI and sets a static
 * App flag for the tab to open, or forwards the URI to AppBridgeActivity. It finishes in onCreate
 * right after routing, so it never stays on screen. Without usable intent data it just opens the
 * main activity through the router.
 */
package com.midanor.hngovernment.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dthybrid.AppBridgeActivity;
import com.midanor.dtrouter.Routers;

@Instrumented
public class RouteActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ApplicationStateMonitor.getInstance().activityCreated(this,savedInstanceState);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/RouteActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/RouteActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        // Routing must start before finish() so the next screen is launched from this activity.
        resolveIntent();
        finish();
        ActivityTraceMachine.exitMethod();
    }

    private void resolveIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri routeUri = intent.getData();
            if (routeUri != null) {
                String host = routeUri.getHost();
                String path = routeUri.getPath();
                if (host != null && host.contains("MainActivity")) {
                    if (path != null) {
                        if (path.contains("Home")) {
                            App.sOtherAppToHomeFragment = true;
                        } else if (path.contains("Service")) {
                            App.sOtherAppToPeopleFragment = true;
                        } else if (path.contains("Find")) {
                            App.sOtherAppToFindFragment = true;
                        } else if (path.contains("Mine")) {
                            App.sOtherAppToMineFragment = true;
                        }
                    }
                    Routers.open(this, "router://MainActivity");
                } else if (host != null && host.contains("appBridge")) {
                    turnToActivityWithUri(AppBridgeActivity.class, routeUri);
                }
            } else {
                Routers.open(this, "router://MainActivity");
            }
        } else {
            Routers.open(this, "router://MainActivity");
        }

    }

    /**
     * Forwards the whole URI unchanged as the intent data with ACTION_VIEW, leaving the target to
     * parse it.
     */
    private void turnToActivityWithUri(Class name, Uri uri) {
        Intent intent = new Intent(this, name);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean boRet = super.dispatchTouchEvent(e);
        ApplicationStateMonitor.getInstance()
                .activityDispatchTouchEvent(this, e);
        return boRet;
    }
    /**
     * Plain method here, not an override; onDestroy calls it after super to report destruction.
     */
    public void onDestory() {
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestory();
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
