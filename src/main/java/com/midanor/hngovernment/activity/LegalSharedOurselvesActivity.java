/*
 * Shows a share screen that picks one share link, renders it as a QR code, and lets the user send
 * it to the WEIXIN, WEIXIN_CIRCLE or SINA platform through the share SDK or copy it to the
 * clipboard. The setup hooks initLayout, findView, initView and initListener override
 * BaseActivity. The view fields they use are filled in findView, and shareLink must be set in
 * initView before getQrCode encodes it. Share outcomes come back to umShareListener, which closes
 * the progress dialog and shows a toast, while lifecycle and touch callbacks report to
 * ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.R;
import com.google.zxing.WriterException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.github.xudaojie.qrcodelib.zxing.encoding.EncodingHandler;

@Instrumented
@Router("LegalSharedOurselvesActivity")
public class LegalSharedOurselvesActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivWechatFriend;
    private LinearLayout llWechatFriend;
    private LinearLayout llWechatO;
    private LinearLayout llWeibo;
    private LinearLayout llCopyLink;
    /**
     * Share SDK handle for this activity, used to check that the target app is installed before
     * each share.
     */
    private UMShareAPI mShareAPI;
    private ProgressDialog dialog;
    /**
     * The link that is shared, shown as a QR code and copied; it is set once in initView and read
     * by every share and copy action.
     */
    private String shareLink;
    private ImageView mIvErweima;

    @Override
    public int initLayout() {
        return R.layout.activity_share_us;
    }

    @Override
    protected void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivWechatFriend = (ImageView) findViewById(R.id.iv_wechat_friend);
        llWechatFriend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        llWechatO = (LinearLayout) findViewById(R.id.ll_wechat_o);
        llWeibo = (LinearLayout) findViewById(R.id.ll_weibo);
        llCopyLink = (LinearLayout) findViewById(R.id.ll_copy_link);
        mIvErweima = (ImageView) findViewById(R.id.iv_erweima);

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("分享我们");
        dialog = new ProgressDialog(this);
        mShareAPI = UMShareAPI.get(this);
        // Build-time host; selects which share link is used
        String baseHost = "app.example";
        // Only the host string picks the link. The second and third branches yield the same link,
        // and with baseHost as written the third branch matches; any unlisted value falls through
        // to the last branch.
        if ("dev.example".equals(baseHost)) {
            shareLink = "http://203.0.113.20/app-dev/";
        } else if ("203.0.113.14".equals(baseHost)) {
            shareLink = "http://app.example/d";
        } else if ("app.example".equals(baseHost)) {
            shareLink = "http://app.example/d";
        } else if ("203.0.113.57".equals(baseHost)) {
            shareLink = "http://203.0.113.20/app-test/";
        } else {
            shareLink = "http://203.0.113.20/app-prod/";
        }
        // Must run after shareLink is assigned above, because the QR code encodes that string.
        getQrCode();
    }

    //    创建二维码图片
    private void getQrCode() {
        try {
            // The side is 300 dp converted to pixels for the current screen; on a WriterException
            // the image view gets no bitmap and only a stack trace is printed.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(shareLink, Tools.dp2px(300));
            mIvErweima.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initListener() {
        llWechatFriend.setOnClickListener(this);
        llWechatO.setOnClickListener(this);
        llWeibo.setOnClickListener(this);
        llCopyLink.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each click is reported to the click monitor and wrapped in a trace, so every path out of
        // this method must call UserTraceMachine.exitMethod to keep enter and exit paired.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/LegalSharedOurselvesActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/LegalSharedOurselvesActivity#onClick", null);
        switch (view.getId()) {
            case R.id.iv_back://返回
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.ll_wechat_friend://分享至微信好友
                // If the app for the chosen platform is not installed, a toast is shown and the
                // method returns early, closing the trace first because the exitMethod at the end
                // is skipped.
                if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    Tools.showToast("您还未安装微信客户端");
                    UserTraceMachine.exitMethod();
                    return;
                }
                showDialog();
                // The three share cases build the same web card, with title, description and
                // launcher icon thumbnail around shareLink, and differ only in the platform they
                // target.
                UMWeb umWebWX = new UMWeb(shareLink);
                umWebWX.setTitle("河南政务服务网，便民事项随时办！");
                umWebWX.setDescription("河南政务");
                umWebWX.setThumb(new UMImage(this, R.mipmap.ic_launcher));
                new ShareAction(this)
                        .withMedia(umWebWX)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                dismissDialog();
                break;
            case R.id.ll_wechat_o://分享至微信朋友圈
                if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    Tools.showToast("您还未安装微信客户端");
                    UserTraceMachine.exitMethod();
                    return;
                }
                showDialog();
                UMWeb umWebWXCircle = new UMWeb(shareLink);
                umWebWXCircle.setTitle("河南政务服务网，便民事项随时办！");
                umWebWXCircle.setDescription("河南政务");
                umWebWXCircle.setThumb(new UMImage(this, R.mipmap.ic_launcher));
                new ShareAction(this)
                        .withMedia(umWebWXCircle)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
                dismissDialog();
                break;
            case R.id.ll_weibo://分享至新浪微博
                if (!mShareAPI.isInstall(this, SHARE_MEDIA.SINA)) {
                    Tools.showToast("您还未安装新浪微博客户端");
                    UserTraceMachine.exitMethod();
                    return;
                }
                showDialog();
                UMWeb umWebSina = new UMWeb(shareLink);
                umWebSina.setTitle("河南政务服务网，便民事项随时办！");
                umWebSina.setDescription("河南政务");
                umWebSina.setThumb(new UMImage(this, R.mipmap.ic_launcher));
                new ShareAction(this)
                        .withMedia(umWebSina)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .share();
                dismissDialog();
                break;
            case R.id.ll_copy_link://复制链接
                // The clipboard service is cast to android.text.ClipboardManager, which the
                // platform's content ClipboardManager extends; copying needs no install check.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareLink);
                Tools.showToast("复制链接成功");
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Receives results for all three share cases and is created with the activity, so it exists
     * before any click. onStart does nothing, and each other callback closes the dialog and shows
     * a toast, with the error case appending the throwable's message.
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
            Tools.showToast("分享失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissDialog();
            Tools.showToast("分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the share SDK after the base handling, so results of
        // screens opened during a share reach the SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private boolean isInstall(SHARE_MEDIA share_media) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch runs first and its result is returned unchanged, so reporting the
        // touch never changes whether the event was consumed.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override below calls super first and then reports the same event to
        // ApplicationStateMonitor.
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
