/*
 * Shows a news article in a WebView built in code and placed into a container, using the url,
 * origin, title and picture passed in the intent. The title-right icon, shown only when an origin
 * is given and usable only when signed in, opens a reused popup. Its first option either inserts a
 * collection record through NewsCollectController or marks the item for deletion, depending on its
 * current label. Its second option reveals a share panel that sends the url as a web link to one
 * of three SHARE_MEDIA platforms, copies it to the clipboard, or closes the panel. A progress
 * dialog stays up from share start until the share listener reports a result, error or cancel.
 * Destroying the activity detaches the WebView and clears its history and cache.
 */
package com.midanor.hngovernment.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebChromeClient;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.NewsCollectController;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 新闻详情页面
 */
@Instrumented
public class NewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initWebView rather than inflated, and set to null once destroyWebView has run.
     */
    private WebView wvNewsContent;

    private TextView tvBack;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivRight;
    private FrameLayout mWebContainer;
    private String mUrl;
    private PopupWindow popupWindow;
    private TextView tvHandling;
    private TextView tvHandled;
    private NewsCollectController mNewsCollectController;
    /**
     * Presence of this intent extra decides whether the title-right icon is visible at all.
     */
    private String mOrigin;
    /**
     * Set by the popup's first option when its label is not the collect label.
     */
    private boolean mIsDelete;
    private LinearLayout llWechatFriend;
    private LinearLayout llWechatO;
    private LinearLayout llWeibo;
    private LinearLayout llCopyLink;
    private TextView tvCancel;
    private RelativeLayout rlShowShare;
    private UMShareAPI mShareAPI;
    private String mPic;
    private String mTitle;
    private static final String TAG = NewsActivity.class.getSimpleName();
    private int mId;
    /**
     * Handed to BridgeWebChromeClient, which receives the page's progress callbacks.
     */
    private ProgressBar lbNewsProgress;

    @Override
    public int initLayout() {
        return R.layout.activity_news_content;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivRight = (ImageView) findViewById(R.id.iv_title_right);

        mWebContainer = (FrameLayout) findViewById(R.id.fl_news_content);
        llWechatFriend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        llWechatO = (LinearLayout) findViewById(R.id.ll_wechat_o);
        llWeibo = (LinearLayout) findViewById(R.id.ll_weibo);
        llCopyLink = (LinearLayout) findViewById(R.id.ll_copy_link);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rlShowShare = (RelativeLayout) findViewById(R.id.rl_show_share);
        lbNewsProgress = (ProgressBar) findViewById(R.id.news_pb);
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must run first: mOrigin decides the icon's visibility below, and initWebView loads mUrl.
        getIntentData();
        tvTitle.setText("新闻详情");
        // INVISIBLE keeps the icon's layout space while hiding it.
        ivRight.setVisibility(Tools.isEmpty(mOrigin) ? View.INVISIBLE : View.VISIBLE);
        ivRight.setImageResource(R.drawable.share_jubao);
        initWebView();
        initPopupWindow();
        // The WebView exists only after initWebView, so it is added to the container after that
        // call.
        mWebContainer.addView(wvNewsContent);
        mNewsCollectController = new NewsCollectController(this);
        // Used by the share cases to check whether the target platform's client is installed.
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        llWechatFriend.setOnClickListener(this);
        llWechatO.setOnClickListener(this);
        llWeibo.setOnClickListener(this);
        llCopyLink.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void initWebView() {

        wvNewsContent = new WebView(this);

        // The API check means only API 20 and above reach this call; it is static and affects
        // every WebView in the process.
        if (Build.VERSION.SDK_INT > 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        /**
         * 设置参数
         */
        WebSettings settings = wvNewsContent.getSettings();
        /**
         * 设置js交互，若js交互，则settings.setJavaScriptEnabled(true);
         */
        settings.setJavaScriptEnabled(true);
      /**
       *  //是否允许访问文件
       */
        settings.setAllowFileAccess(true);

        /**
         * //设置将网页内容显示至适合屏幕（可以从js对webview参数进行设置不然容易在安卓未经优化的网页加载内容超出屏幕范围，部分按钮点击不到）
         */
        settings.setUseWideViewPort(true);
        // Together with wide viewport, starts the page zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);


        /*
         *缓存模式：优先使用缓存
         */
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //不保存密码
        settings.setSavePassword(false);

        // Progress events from page loading are routed through BridgeWebChromeClient to
        // lbNewsProgress.
        wvNewsContent.setWebChromeClient(new BridgeWebChromeClient(lbNewsProgress));

        // An absent or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(mUrl)) {
            wvNewsContent.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and leaves the activity only when none
        // remains.
        if (wvNewsContent.canGoBack()){
            wvNewsContent.goBack();
        }else {
            super.onBackPressed();
        }
    }

    private void getIntentData() {
        mUrl = getIntent().getStringExtra("url");
        mOrigin = getIntent().getStringExtra("origin");
        mTitle = getIntent().getStringExtra("title");
        mPic = getIntent().getStringExtra("pic");

    }


    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/NewsActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/NewsActivity#onClick", null);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_title_right:
                // Signed-out users get a toast instead of the popup.
                if (!Tools.isLogin()) {
                    Tools.showToast("请先登录");
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.ll_wechat_friend:
                // An uninstalled client ends the case with break rather than return, so exitMethod
                // below still runs.
                if(!mShareAPI.isInstall(this,SHARE_MEDIA.WEIXIN)){
                    Tools.showToast("您还未安装微信客户端");
                    break;
                }
                // The dialog shown here is dismissed by umShareListener on result, error or
                // cancel.
                showDialog();
                // Shared as a web link with the article title, a fixed description and mPic as
                // thumbnail.
                UMWeb umWebWX = new UMWeb(mUrl);
                umWebWX.setTitle(mTitle);
                umWebWX.setDescription("河南政务");
                umWebWX.setThumb(new UMImage(this,mPic));
                new ShareAction(this).withMedia(umWebWX).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                break;
            case R.id.ll_wechat_o:
                if(!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)){
                    Tools.showToast("您还未安装微信客户端");
                    break;
                }
                showDialog();
                UMWeb umWebWXCircle = new UMWeb(mUrl);
                umWebWXCircle.setTitle(mTitle);
                umWebWXCircle.setDescription("河南政务");
                umWebWXCircle.setThumb(new UMImage(this,mPic));
                new ShareAction(this).withMedia(umWebWXCircle).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                break;
            case R.id.ll_weibo:
                if(!mShareAPI.isInstall(this,SHARE_MEDIA.SINA)){
                    Tools.showToast("您还未安装新浪微博客户端");
                    break;
                }
                showDialog();
                UMWeb umWebSina = new UMWeb(mUrl);
                umWebSina.setTitle(mTitle);
                umWebSina.setDescription("河南政务");
                umWebSina.setThumb(new UMImage(this,mPic));
                new ShareAction(this).withMedia(umWebSina).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
                break;
            case R.id.ll_copy_link:
                // The android.text ClipboardManager setText replaces the current clipboard text
                // with the article url.
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(mUrl);
                Tools.showToast("复制链接成功");
                // Hides the share panel after the copy, as the cancel option does.
                rlShowShare.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                rlShowShare.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Field initializer, so the listener exists before any share starts; its onStart is empty, so
     * the dialog stays up until one of the other three callbacks.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissDialog();
            Tools.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissDialog();
            Tools.showToast("分享失败"+t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissDialog();
            Tools.showToast("分享取消了");
        }
    };

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    /**
     * 移除 webview 并清理其历史记录和缓存
     */
    private void destroyWebView() {
        // The view is detached from its container before destroy() is called on it.
        mWebContainer.removeAllViews();

        if (wvNewsContent != null) {
            wvNewsContent.clearHistory();
            wvNewsContent.clearCache(true);
            wvNewsContent.destroy();
            // Nulling the field makes a second call skip the cleanup block.
            wvNewsContent = null;
        }
    }

    /**
     * Built once in initView and reused by showPopupWindow, unlike a popup rebuilt per open.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popw_handle, null, false);
        int popwWidth = Tools.dp2px(88);
        int popwHeight = Tools.dp2px(95);
        popupWindow = new PopupWindow(view, popwWidth, popwHeight);

        tvHandling = (TextView) view.findViewById(R.id.tv_ppw_handing);
        tvHandled = (TextView) view.findViewById(R.id.tv_ppw_handled);
        // A background drawable with focusable and outside-touchable lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        tvHandling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/NewsActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/NewsActivity$2#onClick", null);
                // Branches on the label text, which updateCollectionStatus can change: only the
                // collect label inserts a record with flag "1".
                String collectStatus = tvHandling.getText().toString().trim();
                if ("收藏".equals(collectStatus)) {
                    mNewsCollectController.insertCollection(mUrl,mTitle, mOrigin,"1");
                }else {
                mIsDelete = true;
                }
                // Every tap on either option closes the popup after acting.
                popupWindow.dismiss();
                UserTraceMachine.exitMethod();
            }
        });
        tvHandled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/NewsActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/NewsActivity$3#onClick", null);
                // Shows the share panel, which stays visible until copy link or cancel hides it.
                rlShowShare.setVisibility(View.VISIBLE);

                popupWindow.dismiss();
                UserTraceMachine.exitMethod();
            }
        });
    }

    public void showPopupWindow() {
        // Places the popup below the right icon, shifted 65 dp to the left.
        int dx = Tools.dp2px(65);
        popupWindow.showAsDropDown(ivRight, -dx, 0);
    }

    /**
     * Rewrites the first option's label, which decides what its next tap does.
     */
    public void updateCollectionStatus(String collectStatus) {
        tvHandling.setText(collectStatus);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Super dispatch runs first, and its result is returned unchanged after the monitor sees
        // the event.
        boolean touchevent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return touchevent;
    }

    /**
     * Each lifecycle override below calls super first, then reports the new state to
     * ApplicationStateMonitor.
     */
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
