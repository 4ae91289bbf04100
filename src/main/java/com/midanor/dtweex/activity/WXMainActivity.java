/*
 * Hosts one Weex page. It takes the "url" and "mainFile" intent extras, renders the template
 * returned by ZipFileUtil.readCache, and places the resulting view into the content layout when
 * onViewCreated fires. The lifecycle callbacks are reported to the APM monitors and forwarded to
 * whichever WXSDKInstance is current; a new intent replaces that instance. Back press uses a
 * two-press exit: a static flag that a handler clears after two seconds, and a broadcast of
 * EXIT_ACTION on the second press. A one-shot AMap location request starts in initView and is
 * released in onDestroy.
 */
package com.midanor.dtweex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtweex.R;
import com.midanor.dtweex.utils.ZipFileUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

@Instrumented
public class WXMainActivity extends BaseActivity implements IWXRenderListener{

    /**
     * The current instance; onNewIntent destroys it and assigns a new one, so lifecycle forwarding
     * always targets the latest page.
     */
    WXSDKInstance mWXSDKInstance;

    private String mUrl;
    private String mMainFile;
    private WXController mWXController;
    private LinearLayout mLlContent;
    /**
     * True between onStart and onStop.
     */
    private boolean isActive;
    /**
     * Static, so the pending-exit state is shared by every instance of this activity. It is set by
     * onBackPressed and cleared by ExitHandle.
     */
    private static boolean mIsExit = false;
    private ExitHandle mExitHandle = new ExitHandle();
    /**
     * Built once when the class initialises, so DataRepository.sApplication must already be set by
     * then. A package named com.example yields "com.example.action.exit".
     */
    private static  final String EXIT_ACTION = DataRepository.sApplication.getPackageName() + ".action.exit";
    // 高德定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    public static double[] location = new double[2];

    @Override
    protected int initLayout() {
        return R.layout.dtwx_activity_main;
    }

    @Override
    protected void findView() {
        // initView renders with this instance, so findView must have run first. The listener is
        // registered before any render so that onViewCreated reaches this activity.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        mLlContent = (LinearLayout) findViewById(R.id.content);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mMainFile = getIntent().getStringExtra("mainFile");
        }
        // If either extra is null or empty, no page is rendered, but the controller and location
        // request still start.
        if (!Tools.isEmpty(mUrl) && !Tools.isEmpty(mMainFile)) {
            // The template is passed as a string with no options and no init data. APPEND_ASYNC is
            // the render strategy.
            mWXSDKInstance.render("dtWeex",ZipFileUtil.readCache(this,mUrl,mMainFile),null,null,-1,-1, WXRenderStrategy.APPEND_ASYNC);
        }
        mWXController = new WXController(this);
        startLocation();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent below would still return the first intent and re-render the
        // old page.
        setIntent(intent);//重置intent
        // A fresh instance is created for each new intent. The earlier instance is destroyed
        // here, and only the latest one gets the lifecycle calls below.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mMainFile = getIntent().getStringExtra("mainFile");
            // Unlike initView, this path renders without checking that the extras are non-empty.
            mWXSDKInstance.render("dtWeex", ZipFileUtil.readCache(this,mUrl,mMainFile), null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
        }
    }



    @Override
    protected void initListener() {

    }

    @Override
    protected void onStart() {
        ApplicationStateMonitor.getInstance().activityStart(this);
        ActivityTraceMachine.startTracing("com/midanor/dtweex/activity/WXMainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtweex/activity/WXMainActivity#onStart", null);
        super.onStart();
        isActive = true;
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first means a render triggered by a new intent replaces the earlier page view
        // rather than stacking below it.
        mLlContent.removeAllViews();
        mLlContent.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render errors are only logged; the screen keeps whatever view it had.
        WXLogUtils.d(msg);
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtweex/activity/WXMainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtweex/activity/WXMainActivity#onResume", null);
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onPause() {
        ApplicationStateMonitor.getInstance().activityPaused(this);
        ActivityTraceMachine.startTracing("com/midanor/dtweex/activity/WXMainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtweex/activity/WXMainActivity#onPause", null);
        super.onPause();
        // Forwarded to the SDK after super so the page pauses together with the activity.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStop(this);
        ActivityTraceMachine.startTracing("com/midanor/dtweex/activity/WXMainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtweex/activity/WXMainActivity#onStop", null);
        super.onStop();
        isActive = false;
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
        ActivityTraceMachine.exitMethod();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        // Both calls are needed: stopLocation ends any pending request, and onDestroy releases the
        // client itself.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }


    @Instrumented
    static class ExitHandle extends Handler{
        @Override
        public void handleMessage(Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            // what 1 matches the delayed message sent by onBackPressed; other messages leave the
            // flag unchanged.
            if (msg.what == 1) {
                mIsExit = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the flag, shows the toast and schedules a reset at 2000
        // ms. A second press at 1500 ms broadcasts the exit. A second press at 2500 ms finds the
        // flag cleared and starts over.
        if (!mIsExit) {
            mIsExit = true;
            Tools.showToast("再按一次退出应用");
            mExitHandle.sendEmptyMessageDelayed(1, 2000);
        }else {
            Intent intent = new Intent(EXIT_ACTION);
            // Nothing here finishes the activity directly; the exit is only broadcast through the
            // application context, and the flag stays set until the handler clears it.
            DataRepository.sApplication.sendBroadcast(intent);
        }
    }

    /**
     * 高德定位
     */
    private void startLocation(){
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);
        //获取地址信息：
        //如果设置为true，onLocationChanged方法中可以从AMapLocation获取当前位置的地址信息，默认不返回地址信息。
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        // The listener is attached after startLocation is called. With once-location set, only a
        // single fix is requested.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // 定位完成回调
                if(aMapLocation != null){
                    if(aMapLocation.getErrorCode() == 0) {
                    }
                }else {
                    Log.i("location","aMapLocation == null");
                }
            }
        });

    }

    private void showLocationDialog(String city, String district, String code) {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is dispatched to the view hierarchy first; the monitor is notified afterwards,
        // and super's result is returned unchanged.
        boolean res = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return res;
    }

    @Override
    public void onDestory(){
        // This is BaseActivity's onDestory, a method separate from the framework onDestroy above.
        // The monitor's activityDestory call is made only from here.
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    public void onRestart(){
        super.onRestart();
        // The restart is reported to the monitor after super has run.
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }
}
