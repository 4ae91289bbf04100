/*
 * Hosts a payment web page inside a WebView that is built in code and added to a FrameLayout.
 * initWebView configures the WebView, hands the progress bar to BridgeWebChromeClient, and loads
 * the URL stored under "pay_url", which has a fixed default. Back presses walk the page history
 * before leaving the activity, and onDestroy detaches and destroys the WebView. Touch and
 * lifecycle events are also passed on to ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebChromeClient;
import com.midanor.hngovernment.R;

@Instrumented
public class AskPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvBack;
    private ProgressBar pbPayProgress;
    private FrameLayout ffPayContainer;
    /**
     * Created in initWebView rather than inflated from the layout. It is set to null after
     * destroyWebView.
     */
    private WebView wvPayContent;
    /**
     * URL the WebView was asked to load; it may be empty.
     */
    private String mUrl;

    @Override
    protected int initLayout() {
        return R.layout.activity_ask_pay;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        pbPayProgress = (ProgressBar) findViewById(R.id.pb_pay);
        ffPayContainer = (FrameLayout) findViewById(R.id.fl_pay_content);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("");
        // Must come before addView, because initWebView is what creates wvPayContent.
        initWebView();
        ffPayContainer.addView(wvPayContent);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AskPayActivity", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AskPayActivity#onClick", null);        finish();
UserTraceMachine.exitMethod();    }

    private void initWebView() {
        wvPayContent = new WebView(this);
        WebSettings webSettings = wvPayContent.getSettings();
        //如果访问的页面中有JavaScript，则webView必须设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //设置适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // pbPayProgress is handed to the chrome client here.
        wvPayContent.setWebChromeClient(new BridgeWebChromeClient(pbPayProgress));
        mUrl = SharedPreferencesUtil.getString("pay_url", "http://203.0.113.20/pay/");
        // An empty stored value skips loadUrl, so the WebView stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            wvPayContent.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView. The activity closes only when
        // the WebView has no earlier page.
        if (wvPayContent.canGoBack()) {
            wvPayContent.goBack();
        } else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the base class's onDestroy runs.
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        // The WebView is removed from its container before destroy is called. The null check lets
        // a second call pass without touching a destroyed view.
        ffPayContainer.removeAllViews();
        if (wvPayContent != null) {
            wvPayContent.clearHistory();
            wvPayContent.clearCache(true);
            wvPayContent.destroy();
            wvPayContent = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is dispatched normally first, then reported, and the original result is
        // returned.
        boolean result = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return result;
    }

    /**
     * A separate hook from onDestroy above: it chains to the base class's onDestory and then
     * notifies the monitor.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * Like the hooks after it, this calls the base class first and then notifies
     * ApplicationStateMonitor.
     */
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
