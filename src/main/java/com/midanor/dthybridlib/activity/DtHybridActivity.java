/*
 * Shows a web page in a BridgeWebView and answers the page's bridge requests natively: scanning,
 * photos, video, sharing, menus, titles, shake detection and a text input card. Many requests
 * start another activity or show a panel. The answer goes back later through getCallback(name) as
 * SuccessResult or FailResult JSON. The fields mNeedUploadImg, mPhotoPath, mVideoPath and
 * mFilePathCallback carry each request over to onActivityResult, which picks the branch by request
 * code. The header's look depends on mHeaderMode and mScrollDistance, read from the start URL and
 * updated on scroll. While resumed, local broadcasts can load a URL here or open it in a new
 * window.
 */
package com.midanor.dthybridlib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dthybridlib.AuthProvider;
import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.HybridConfig;
import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.bean.MenuItemBean;
import com.midanor.dthybridlib.internal.bean.TransparentHeaderMode;
import com.midanor.dthybridlib.internal.controller.UploadFileController;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebChromeClient;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebViewClient;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;
import com.midanor.dthybridlib.internal.utils.ShareUtil;
import com.midanor.dthybridlib.internal.utils.ToastUtil;
import com.midanor.dthybridlib.internal.widget.MenuPopupWindow;
import com.squareup.seismic.ShakeDetector;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web container activity that implements the bridge hooks declared by HybridActivity plus click,
 * editor, upload, shake, share, scroll and file-input callbacks. Subclasses override the protected
 * hooks (getUrl, getHeaderTitle, getCurrentSelectedCity, openScheme, openLink) to change defaults.
 */
@Instrumented
public class DtHybridActivity extends HybridActivity implements View.OnClickListener, UploadFileController.UploadCallback, ShakeDetector.Listener, TextView.OnEditorActionListener, UMShareListener, BridgeWebView.OnScrollChangedCallback, BridgeWebChromeClient.OnInputTagCallback {
    /**
     * Request code for the page's file input. It is kept apart from codes 0–4, which scan,
     * capture, chooseImage, chooseVideo and shoot use.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 5555;
    private String mUrl;//网页链接
    private ShakeDetector mShakeDetector;
    /**
     * Fixed camera output file set by capture. Case 1 of onActivityResult reads it because the
     * camera result intent carries no path.
     */
    private String mPhotoPath;//拍照后照片存储地址，为上传服务
    private UploadFileController mUploadController;
    /**
     * Set by capture, chooseImage, shoot and chooseVideo, so the most recent request decides
     * whether a picked or taken image is uploaded or only returned as a local path.
     */
    private boolean mNeedUploadImg;
    /**
     * Output file set by shoot and uploaded by case 4 of onActivityResult.
     */
    private String mVideoPath;
    /**
     * Link given by the page's share call. The copy-link button falls back to mUrl when this is
     * empty.
     */
    private String mShareUrl;
    private ProgressBar pb;
    private ProgressBar pbPreLoader;
    private TextView tvMenu;
    private ImageView ivClose;
    private BridgeWebView webView;
    private String mTitle = "";
    private TextView tvTitle;
    private RelativeLayout rlBar;
    private ImageView ivIcon;
    private LinearLayout llPreloader;
    private TextView tvLoad;
    private RelativeLayout llShared;
    private RelativeLayout rlShareWechat;
    private RelativeLayout rlShareWechatFriend;
    private RelativeLayout rlShareWeibo;
    private RelativeLayout rlShareLianjie;
    private TextView tvCancel;
    private View viewSharedBkg;
    private ShareUtil mShareUtil;
    private RadioGroup rgSegmentedTitle;
    private RadioButton rbtnLeft;
    private RadioButton rbtnMiddle;
    private RadioButton rbtnRight;
    private LinearLayout llMenus;
    private ImageView ivMenuMore;
    private ImageView ivMenuFirst;
    private ImageView ivMenuSecond;
    /**
     * Holds only the menu entries after the first when there are three or more. These fill the
     * popup opened by the "more" icon.
     */
    private List<MenuItemBean> mMenuItemBeanList = new ArrayList<>();
    private MenuPopupWindow mMenuPopupWindow;
    private String mTextColor;
    private String mMenuBackgroundColor;
    private CardView cardPlain;
    private AppCompatEditText etPlain;
    /**
     * Pending file-input callback from the WebView. It must receive exactly one value, a result or
     * null, before the page can open the chooser again, so it is cleared after each delivery.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private RelativeLayout rlWeb;
    /**
     * Starts as NONE, meaning an opaque header with the page laid out below it. AUTO fades the
     * header in while scrolling; ALWAYS keeps it clear.
     */
    private TransparentHeaderMode mHeaderMode = TransparentHeaderMode.NONE;
    /**
     * Fade distance in dp, converted with Tools.dp2px wherever it is compared with scroll offsets
     * in pixels.
     */
    private int mScrollDistance;
    /**
     * Remembered so setHeaderTransparent can redo the layout with the same top padding.
     */
    private boolean mShouldAddExtraPadding;
    private View headerBottomDivider;

    private IntentFilter mIntentFilter = new IntentFilter();
    /**
     * Registered only between onResume and onPause, so these actions only reach the activity in
     * the foreground. "UAA" reloads the current WebView with the given url. "SCHEME" goes through
     * openInNewWindow's scheme and http(s) routing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.midanor.dthybridlib.action.UAA":
                    loadPage(intent.getStringExtra("url"));
                    break;
                case "com.midanor.dthybridlib.action.SCHEME":
                    openInNewWindow(intent.getStringExtra("url"));
                    break;
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.dthybrid_activity_bridge;
    }

    @Override
    protected void findView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvMenu = (TextView) findViewById(R.id.tv_menu);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_headerTitle);
        rlBar = (RelativeLayout) findViewById(R.id.rl_bar);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        llPreloader = (LinearLayout) findViewById(R.id.ll_preloader);
        pbPreLoader = (ProgressBar) findViewById(R.id.pb_load);
        tvLoad = (TextView) findViewById(R.id.tv_text);
        llShared = (RelativeLayout) findViewById(R.id.ll_shared);
        rlShareWechat = (RelativeLayout) findViewById(R.id.rl_share_wechat);
        rlShareWechatFriend = (RelativeLayout) findViewById(R.id.rl_share_wechat_friend);
        rlShareWeibo = (RelativeLayout) findViewById(R.id.rl_share_weibo);
        rlShareLianjie = (RelativeLayout) findViewById(R.id.rl_share_lianjie);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        viewSharedBkg = findViewById(R.id.view_background);
        rgSegmentedTitle = (RadioGroup) findViewById(R.id.rg_segmented_title);
        rbtnLeft = (RadioButton) findViewById(R.id.rbtn_left);
        rbtnMiddle = (RadioButton) findViewById(R.id.rbtn_middle);
        rbtnRight = (RadioButton) findViewById(R.id.rbtn_right);
        llMenus = (LinearLayout) findViewById(R.id.ll_menus);
        ivMenuMore = (ImageView) findViewById(R.id.iv_menu_more);
        ivMenuFirst = (ImageView) findViewById(R.id.iv_menu_first);
        ivMenuSecond = (ImageView) findViewById(R.id.iv_menu_second);
        cardPlain = (CardView) findViewById(R.id.card_plain);
        etPlain = (AppCompatEditText) findViewById(R.id.et_plain);
        headerBottomDivider = findViewById(R.id.header_bottom_divider);
        rlWeb = (RelativeLayout) findViewById(R.id.rl_web_main);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Actions are added before the first onResume, which registers the receiver with this
        // filter.
        mIntentFilter.addAction("com.midanor.dthybridlib.action.UAA");
        mIntentFilter.addAction("com.midanor.dthybridlib.action.SCHEME");
        mUrl = getUrl();
        mTitle = getHeaderTitle();
        mShareUtil = new ShareUtil(this, this);
        mUploadController = new UploadFileController(this);
        // The order matters: initHeadTitle installs the web clients, and initTransparentHeader
        // must set mHeaderMode before shouldAddHeaderExtraPadding reads it to size the layout.
        setTag();
        initHeadTitle();
        initWebView(webView);
        initTransparentHeader(mUrl);
        shouldAddHeaderExtraPadding(true);
        loadPage(mUrl);
    }

    private void initTransparentHeader(String url) {
        if (url.contains("__webview_options__=")) {
            url = url.replace("__webview_options__=", "");
            Uri uri = Uri.parse(url);
            String mode = uri.getQueryParameter("transparentTitle");
            // A missing or unknown transparentTitle value matches no case and keeps the current
            // mode.
            switch (mode == null ? "" : mode) {
                case "auto":
                    mHeaderMode = TransparentHeaderMode.AUTO;
                    setHeaderBackgroundAlpha(0f);
                    break;
                case "always":
                    mHeaderMode = TransparentHeaderMode.ALWAYS;
                    setHeaderBackgroundAlpha(0f);
                    break;
            }
            String distance = uri.getQueryParameter("scrollDistance");
            if (distance != null) {
                // The value must be a decimal integer; anything else makes Integer.valueOf throw
                // NumberFormatException.
                mScrollDistance = Integer.valueOf(distance);
            }
        } else {
            mHeaderMode = TransparentHeaderMode.NONE;
            setHeaderBackgroundAlpha(1f);
        }
    }

    //float类型的[0,1]，转换为int类型的[0,255]
    private void setHeaderBackgroundAlpha(float alpha) {
        // Acts on whatever drawable is the bar's background at call time, so it also applies after
        // setHeaderStyle or setHeaderBackground replace it. Math.round maps for example 0.25 to
        // 64.
        Drawable drawable = rlBar.getBackground();
        drawable.setAlpha(Math.round(alpha * 255));
    }

    /**
     * Lays out the header and the web container. should=true adds 25 dp of top padding to the bar.
     * In NONE mode the web area starts below the 43 dp bar plus that padding, 68 dp in total. In
     * any transparent mode the margin is 0, so the page runs under the header.
     */
    protected final void shouldAddHeaderExtraPadding(boolean should) {
        mShouldAddExtraPadding = should;
        int translateY = should ? 25 : 0;
        rlBar.setPadding(0, Tools.dp2px(translateY), 0, 0);
        int headerHeight;
        if (mHeaderMode == TransparentHeaderMode.NONE) {
            headerHeight = 43 + translateY;
            setHeaderBackgroundAlpha(1f);
        } else {
            headerHeight = 0;
            // Sets the starting alpha from the current scroll. With a 200 px fade distance and
            // scrollY 100 the alpha is 0.5. When the distance is 0 the test fails and no division
            // by zero happens.
            if (webView.getScrollY() < Tools.dp2px(mScrollDistance)) {
                setHeaderBackgroundAlpha(webView.getScrollY() * 1f / Tools.dp2px(mScrollDistance));
            }
        }
        // A new full-size LayoutParams replaces the container's old params each time, so only the
        // top margin set here is kept.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.setMargins(0, Tools.dp2px(headerHeight), 0, 0);
        rlWeb.setLayoutParams(p);
    }

    @Override
    public final void setHeaderTransparent(@Nullable TransparentHeaderMode mode, int distance) {
        if (mode != null) {
            mHeaderMode = mode;
            mScrollDistance = distance;
            shouldAddHeaderExtraPadding(mShouldAddExtraPadding);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * 设置标题栏/icon/menu的颜色
     */
    public final void setHeaderStyle(@ColorInt Integer titleColor
            , Drawable headerBackground
            , @ColorInt Integer iconColor) {
        if (titleColor != null) {
            tvTitle.setTextColor(titleColor);
        }
        if (iconColor != null) {
            ivClose.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            ivMenuFirst.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            ivMenuSecond.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            ivMenuMore.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            tvMenu.setTextColor(iconColor);
        }
        if (headerBackground != null) {
            rlBar.setBackgroundDrawable(headerBackground);
        }
    }

    /**
     * 设置标题栏/icon/menu/下方分割线的颜色
     */
    public final void setHeaderStyle(@ColorInt Integer titleColor
            , Drawable headerBackground
            , @ColorInt Integer iconColor
            , @ColorInt Integer dividerColor) {
        setHeaderStyle(titleColor, headerBackground, iconColor);
        if (dividerColor != null) {
            headerBottomDivider.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Default source of the start URL, the "url" extra. initTransparentHeader calls contains on
     * it, so a null value throws there.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void appendRefreshToken(final AuthProvider.SingleResult<String> callback) {
        String refreshToken = SharedPreferencesUtil.getString("refresh_token", "");
        callback.onSuccess(refreshToken);
    }

    /*
    设置标题
     */
    protected String getHeaderTitle() {
        return "";
    }

    /*
    //如果有标题则只显示标题，否则显示网页标题
     */
    private void initHeadTitle() {
        // The chrome client gets the progress bar, and this activity handles file-input requests.
        BridgeWebChromeClient webChromeClient = new BridgeWebChromeClient(pb);
        webChromeClient.setOnInputTagCallback(this);
        if (Tools.isEmpty(mTitle)) {
            // With no fixed title both clients get tvTitle so they can show the page title. With a
            // fixed title they are built without it, so the text set here stays.
            webChromeClient.setTitleView(tvTitle);
            webView.setWebChromeClient(webChromeClient);
            webView.setWebViewClient(new BridgeWebViewClient(webView, tvTitle));
        } else {
            tvTitle.setText(mTitle);
            webView.setWebChromeClient(webChromeClient);
            webView.setWebViewClient(new BridgeWebViewClient(webView));
        }
    }

    @Override
    public void onFileChooser(Intent intent, ValueCallback<Uri[]> callback) {
        mFilePathCallback = callback;
        startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
    }

    /**
     * Attaches the progress bar, preloader and icon to the WebView under resource-string keys, so
     * code that has only the BridgeWebView can get them by those keys.
     */
    private void setTag() {
        webView.setTag(R.string.dthybrid_key_pb, pb);
        webView.setTag(R.string.dthybrid_key_preloader, llPreloader);
        webView.setTag(R.string.dthybrid_key_ivIcon, ivIcon);
    }

    @Override
    protected void initListener() {
        ivClose.setOnClickListener(this);
        ivMenuMore.setOnClickListener(this);
        etPlain.setOnEditorActionListener(this);
        webView.setScrollChangedCallback(this);
        shareListener();
    }

    private void shareListener() {
        // Each share target first hides the share panel, then shares through ShareUtil with the
        // content stored by share().
        rlShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llShared.setVisibility(View.GONE);
                mShareUtil.shareNow(SHARE_MEDIA.WEIXIN);
            }
        });
        rlShareWechatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llShared.setVisibility(View.GONE);
                mShareUtil.shareNow(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        rlShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llShared.setVisibility(View.GONE);
                mShareUtil.shareNow(SHARE_MEDIA.SINA);
            }
        });
        rlShareLianjie.setOnClickListener(new View.OnClickListener() {
            // Copies the share link, or the page URL when none was given, and leaves the share
            // panel open.
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, TextUtils.isEmpty(mShareUrl) ? mUrl : mShareUrl);
                if (null != cm) {
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToast(DtHybridActivity.this, "复制链接成功");
                }
            }
        });
        viewSharedBkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llShared.setVisibility(View.GONE);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llShared.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.iv_menu_more) {
            // A second tap closes an open popup. Otherwise a new popup is built from the current
            // list, so later setMenuGroup changes show up.
            if (mMenuPopupWindow != null && mMenuPopupWindow.isPopupWindowShow()) {
                mMenuPopupWindow.hidePopupWindow();
            } else if (mMenuItemBeanList.isEmpty()) {
                ToastUtil.showToast(this, "还没有添加Menu");
            } else {
                mMenuPopupWindow = new MenuPopupWindow(this, ivMenuMore, mMenuItemBeanList, mMenuBackgroundColor, mTextColor);
                mMenuPopupWindow.showPopupWindow();
            }
        }
    }

    @Override
    public final void onScroll(int l, int t) {
        if (mHeaderMode == TransparentHeaderMode.AUTO && t <= Tools.dp2px(mScrollDistance)) {
            setHeaderBackgroundAlpha(t * 1f / Tools.dp2px(mScrollDistance));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so permissions are checked again each time the activity comes back.
        checkPermission();
    }

    @Override
    public List<String> getUaaSites(){
        // The base answer is null; subclasses may return their own list.
        return null;
    }

    @Override
    public final void onCallback(CallBackFunction callBackFunction, boolean success) {
        if (success) {
            callBackFunction.onCallBack(new SuccessResult().toJson());
        } else {
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    @Override
    public final void onCallback(CallBackFunction callBackFunction, Object result, boolean success) {
        if (success) {
            callBackFunction.onCallBack(new SuccessResult(result).toJson());
        } else {
            // For failure the result is turned into its string form as the message, so result must
            // not be null here.
            callBackFunction.onCallBack(new FailResult(result.toString()).toJson());
        }
    }

    @Override
    public boolean debuggingEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (cardPlain.getVisibility() == View.VISIBLE) {
            cardPlain.setVisibility(View.GONE);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK for the file input still answers the WebView with null and
        // clears the callback; without it the page's file input would stay blocked.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode != Activity.RESULT_OK && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Scanner result: the scanned text goes to the "scan" callback as {"text": ...}.
                case 0:
                    if (data != null) {
                        String qrResult = data.getStringExtra("result");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("text", qrResult);
                        if ("heNan".equals("zheJiang")) {
                            map.put("qrcode", qrResult);
                        }
                        getCallback("scan").onCallBack(new SuccessResult(map).toJson());
                    }
                    break;
                // Matisse picker, limited to one image by chooseImage, so only the first path is
                // used.
                case 2: {
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (mNeedUploadImg) {
                        mUploadController.uploadImage(paths.get(0));
                        ToastUtil.showToast(this, "开始上传");
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("imgPath", paths.get(0));
                        getCallback("selectImg").onCallBack(new SuccessResult(map).toJson());
                    }
                    break;
                }
                // Camera photo written to mPhotoPath. It is uploaded when requested; otherwise its
                // path is returned only when external storage is mounted.
                case 1: {
                    String sdStatus = android.os.Environment.getExternalStorageState();
                    if (mNeedUploadImg) {
                        mUploadController.uploadImage(mPhotoPath);
                        ToastUtil.showToast(this, "开始上传");
                    } else if (sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("imgPath", mPhotoPath);
                        getCallback("selectImg").onCallBack(new SuccessResult(map2).toJson());
                    }
                    // 拍照处理完毕，中断
                    break;
                }
                // Picked video: the DATA column of the content URI gives a file path, whose size
                // decides whether it is uploaded.
                case 3:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String videoLocal;
                            String[] proj = new String[]{MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                videoLocal = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                if (isSupportUpload(new File(videoLocal).length())) {
                                    ToastUtil.showToast(this, "开始上传");
                                    mUploadController.uploadVideo(videoLocal);
                                } else {
                                    ToastUtil.showToast(this, "视频过大无法上传");
                                }
                                cursor.close();
                            }
                        }
                    }
                    break;
                // Recorded video at mVideoPath. It is always uploaded; mNeedUploadImg is not
                // checked here.
                case 4:
                    mUploadController.uploadVideo(mVideoPath);
                    ToastUtil.showToast(this, "开始上传");
                    break;
                case INPUT_FILE_REQUEST_CODE:
                    // FileChooserParams.parseResult exists only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        mFilePathCallback = null;
                    }
                    break;
            }
        }
    }

    /**
     * Size limit for video upload. Anything under 1 MiB passes. Up to 1 GiB the size is cut down
     * to whole MiB and must be at most 30: 32,000,000 bytes gives 30 and passes, 33,554,432 bytes
     * gives 32 and fails. From 1 GiB up it fails.
     */
    private boolean isSupportUpload(long size) {
        boolean valid = false;
        if (size < 1024) {
            valid = true;
        } else if (size < 1024 * 1024) {
            valid = true;
        } else if (size < 1024 * 1024 * 1024) {
            long sizeM = size / (1024 * 1024);
            valid = sizeM <= 30;
        }
        return valid;
    }

    /**
     * Shows the preloader overlay with text, optionally with its spinner. Nothing in this class
     * hides it again.
     */
    public final void showPreLoader(final String text, boolean showProgressBar) {
        llPreloader.setVisibility(View.VISIBLE);
        pbPreLoader.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        tvLoad.setText(text);
    }

    @Override
    public final void share(String title, String content, String image, String url) {
        mShareUrl = url;
        mShareUtil.setContentStr(content);
        mShareUtil.setTitleStr(title);
        mShareUtil.setImageUrl(image);
        mShareUtil.setShareUrl(url);
        llShared.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectLocalCity() {
        Map<String, String> map = getCurrentSelectedCity();
        if (!map.isEmpty()) {
            getCallback("selectLocalCity").onCallBack(new SuccessResult(map).toJson());
        } else {
            getCallback("selectLocalCity").onCallBack(new FailResult("尚未实现").toJson());
        }
    }

    @Override
    public void selectCity(final CallBackFunction callBackFunction) {
        getCurrentSelectedCity(callBackFunction);
    }

    /**
     * Hook for subclasses; an empty map means no city is known.
     */
    protected Map<String, String> getCurrentSelectedCity() {
        return new HashMap<>();
    }

    /**
     * Async form; the default answers failure at once.
     */
    protected void getCurrentSelectedCity(final CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(new FailResult("尚未实现").toJson());
    }

    @Override
    public final void setHeadTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        rgSegmentedTitle.setVisibility(View.GONE);
    }

    @Override
    public final void setHeaderVisible(boolean visible) {
        rlBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setHeaderBackgroundColor(final String colorHex) {
        // Color.parseColor throws IllegalArgumentException for an unknown format, such as a hex
        // string without "#".
        rlBar.setBackgroundColor(Color.parseColor(colorHex));
    }

    @Override
    public final void setHeaderBackground(final String url) {
        // Loaded as a bitmap in the background by Glide; the bar background is set when it is
        // ready. setBackground needs API 16, with setBackgroundDrawable for older versions.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = new BitmapDrawable(resource);
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    rlBar.setBackground(drawable);
                } else {
                    rlBar.setBackgroundDrawable(drawable);
                }
            }
        });
    }

    @Override
    public final void setTextMenu(final String text, boolean visible, boolean isClickable) {
        // The text menu and the icon menu group exclude each other, so the icons are hidden here.
        llMenus.setVisibility(View.GONE);
        tvMenu.setText(text);
        tvMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback("setRightBtn").onCallBack(new ResultCallBack().onSuccessResult("成功"));
            }
        });
        // Called after setOnClickListener because setting a listener makes the view clickable;
        // isClickable=false would otherwise be undone.
        tvMenu.setClickable(isClickable);
    }

    @Override
    public final void setMenuGroup(String mainColor, String titleColor, List<MenuItemBean> menuItemBeans) {
        mMenuBackgroundColor = mainColor;
        mTextColor = titleColor;
        tvMenu.setVisibility(View.GONE);
        if (menuItemBeans.isEmpty()) {
            mMenuItemBeanList.clear();
            llMenus.setVisibility(View.GONE);
        } else {
            llMenus.setVisibility(View.VISIBLE);
            if (menuItemBeans.size() == 1) {
                setImageMenu(menuItemBeans.get(0), ivMenuFirst);
                ivMenuSecond.setVisibility(View.GONE);
                ivMenuMore.setVisibility(View.GONE);
            } else if (menuItemBeans.size() == 2) {
                setImageMenu(menuItemBeans.get(0), ivMenuFirst);
                setImageMenu(menuItemBeans.get(1), ivMenuSecond);
                ivMenuSecond.setVisibility(View.VISIBLE);
                ivMenuMore.setVisibility(View.GONE);
            } else {
                ivMenuSecond.setVisibility(View.GONE);
                ivMenuMore.setVisibility(View.VISIBLE);
                setImageMenu(menuItemBeans.get(0), ivMenuFirst);
                // This removes the first entry from the caller's own list before copying the rest
                // into mMenuItemBeanList.
                menuItemBeans.remove(0);
                mMenuItemBeanList.clear();
                mMenuItemBeanList.addAll(menuItemBeans);
            }
        }
    }

    private void setImageMenu(final MenuItemBean menu, ImageView imageView) {
        // Maps the entry's iconId to a drawable resource through HybridConfig.MENU_ICON. A tap
        // sends {"id": menu.id} to the "setMenu" callback.
        int resource = HybridConfig.MENU_ICON.get(menu.iconId);
        imageView.setImageResource(resource);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getCallback("setMenu").onCallBack(new SuccessResult(new JSONObject().put("id", menu.id)).toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void setSegmentedTitles(List<String> titleList, int selected) {
        tvTitle.setVisibility(View.GONE);
        rgSegmentedTitle.setVisibility(View.VISIBLE);
        final int titleSize = titleList.size();
        rbtnLeft.setText(titleList.get(0));
        setRadioButtonCheckListener(rbtnLeft, 0);
        if (titleSize >= 2) {
            if (titleSize == 2) {
                rbtnRight.setText(titleList.get(1));
                setRadioButtonCheckListener(rbtnRight, 1);
                rbtnMiddle.setVisibility(View.GONE);
            } else {
                rbtnMiddle.setText(titleList.get(1));
                setRadioButtonCheckListener(rbtnMiddle, 1);
                rbtnMiddle.setVisibility(View.VISIBLE);
                rbtnRight.setText(titleList.get(2));
                setRadioButtonCheckListener(rbtnRight, 2);
            }
        }
        checkDefaultTitle(selected, titleSize);
    }

    private void checkDefaultTitle(int selected, int titleSize) {
        // Index 1 means the right button when only two titles exist. Any index other than 0, 1 or
        // 2 leaves the selection unchanged. Calling check fires the button's listener, so the page
        // gets a "setSegmentedTitle" callback for this initial choice too.
        switch (selected) {
            case 0:
                rgSegmentedTitle.check(R.id.rbtn_left);
                break;
            case 1:
                if (titleSize == 2) {
                    rgSegmentedTitle.check(R.id.rbtn_right);
                } else {
                    rgSegmentedTitle.check(R.id.rbtn_middle);
                }
                break;
            case 2:
                rgSegmentedTitle.check(R.id.rbtn_right);
                break;
        }
    }

    private void setRadioButtonCheckListener(RadioButton rbtn, final int position) {
        rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (b) {
                        // Sent only for the newly checked button, not for the one being unchecked.
                        // The payload is the JSON text {"buttonIndex": n}.
                        getCallback("setSegmentedTitle").onCallBack(new SuccessResult(new JSONObject().put("buttonIndex", position).toString()).toJson());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public final void openInNewWindow(String url) {
        if (isUrlSchemeInWhiteList(url)) {
            openScheme(url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            openLink(url);
        }
    }

    protected void openScheme(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Checks for a handling app first, so startActivity does not throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showOpenAppFailMessage(url);
        }
    }

    protected void openLink(final String url) {
        // Always opens this class itself, not the running subclass.
        Intent intent = new Intent(this, DtHybridActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Prefix match against each configured scheme; it stops at the first match.
     */
    protected boolean isUrlSchemeInWhiteList(final String url) {
        boolean accept = false;
        for (String scheme : HybridConfig.URL_SCHEMES) {
            if (url.startsWith(scheme)) {
                accept = true;
                break;
            }
        }
        return accept;
    }

    private void showOpenAppFailMessage(String url) {
        if (url.startsWith("alipays://")) {
            ToastUtil.showToast(this, "无法跳转到支付宝，请检查您是否安装了支付宝");
        }
    }

    @Override
    public void getUserInfo(final CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(new FailResult("尚未登录").toJson());
    }

    @Override
    public void fetchToken(final CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(new FailResult("尚未实现").toJson());
    }

    @Override
    public void zhimaRealAuthentication(final CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(new FailResult("尚未实现").toJson());
    }

    @Deprecated
    protected boolean isLogin() {
        return false;
    }

    @Override
    public final void scan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void capture(boolean needUpload) {
        mNeedUploadImg = needUpload;
        checkPermission();
        Intent cammeraintent = new Intent("android.media.action.IMAGE_CAPTURE");
        cammeraintent.addCategory(Intent.CATEGORY_DEFAULT);
        // 判断存储卡是否可以用，可用进行存储
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File tempFile = new File(android.os.Environment.getExternalStorageDirectory(), "target.jpg");
            Uri imageUri = Uri.fromFile(tempFile);
            cammeraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            mPhotoPath = tempFile.getAbsolutePath();
            startActivityForResult(cammeraintent, 1);
        } else {
            ToastUtil.showToast(this, "SD卡不可用");
        }
    }

    @Override
    public void chooseImage(boolean needUpload) {
        mNeedUploadImg = needUpload;
        // Matisse result comes back under request code 2, limited to a single JPEG or PNG.
        checkPermission();
        Matisse.from(DtHybridActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(2);
    }

    @Override
    public void shoot(boolean needUpload) {
        mNeedUploadImg = needUpload;
        checkPermission();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Limits recording to 20 seconds at quality 1, the high-quality setting; output goes to a
        // fixed "video.mp4" and returns under code 4.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 判断存储卡是否可以用，可用进行存储
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File tempFile = new File(android.os.Environment.getExternalStorageDirectory(), "video.mp4");
            Uri videoUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            mVideoPath = tempFile.getAbsolutePath();
            startActivityForResult(intent, 4);
        } else {
            ToastUtil.showToast(this, "SD卡不可用");
        }
    }

    @Override
    public void chooseVideo(boolean needUpload) {
        mNeedUploadImg = needUpload;
        checkPermission();
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(videoPickerIntent, 3);
    }

    @Override
    public final void onUploadSuccess(String url) {
        if (getCallback("chooseImage") != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "true");
            map.put("picPath", url);
            getCallback("chooseImage").onCallBack(new SuccessResult(map).toJson());
            clearCallback("chooseImage");
        } else if (getCallback("chooseVideo") != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("path", url);
            getCallback("chooseVideo").onCallBack(new SuccessResult(map).toJson());
            clearCallback("chooseVideo");
        }
    }

    @Override
    public void onUploadFail() {
        if (getCallback("chooseImage") != null) {
            getCallback("chooseImage").onCallBack(new FailResult("上传失败").toJson());
            clearCallback("chooseImage");
        } else if (getCallback("chooseVideo") != null) {
            getCallback("chooseVideo").onCallBack(new FailResult("上传失败").toJson());
            clearCallback("chooseVideo");
        }
    }

    @Override
    public final void watchShake() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mShakeDetector == null) {
            mShakeDetector = new ShakeDetector(this);
        }
        mShakeDetector.start(sensorManager);
    }

    @Override
    public final void clearShake() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
        }
        // Acknowledges the stop to the page even if shaking was never started.
        getCallback("clearShake").onCallBack(new SuccessResult().toJson());
    }

    @Override
    public final void hearShake() {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        getCallback("watchShake").onCallBack(new SuccessResult(map).toJson());
    }

    @Override
    public final void plain(String hint, String text) {
        etPlain.setHint(hint);
        etPlain.setText(text);
        cardPlain.setVisibility(View.VISIBLE);
        if (etPlain.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etPlain, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", etPlain.getText().toString());
            getCallback("plain").onCallBack(new SuccessResult(map).toJson());
            etPlain.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPlain.getWindowToken(), 0);
            cardPlain.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    @Override
    @CallSuper
    public void onResult(final SHARE_MEDIA share_media) {
        getCallback("share").onCallBack(new SuccessResult("分享成功").toJson());
    }

    @Override
    @CallSuper
    public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
        getCallback("share").onCallBack(new FailResult("分享失败").toJson());
    }

    @Override
    @CallSuper
    public void onCancel(final SHARE_MEDIA share_media) {
        getCallback("share").onCallBack(new FailResult("分享取消").toJson());
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        
    }

}
