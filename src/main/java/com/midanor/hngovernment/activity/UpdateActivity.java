/*
 * Walks the user through downloading and installing an app update using three panels: before,
 * updating and after. The download callbacks always leave exactly one panel visible. The download
 * URL and version arrive as Intent extras. Tapping download requests external-storage write
 * permission through AndPermission, and the result is routed from onRequestPermissionsResult to a
 * listener. That listener normalises the URL and starts a DownloadHelper with this activity as its
 * IDownload callback. onBefore, downloadProgress, onError and onSuccess then switch panels and
 * update the progress display, and success triggers installation, while lifecycle, touch and click
 * events are reported to the Callaria monitoring agent.
 */
package com.midanor.hngovernment.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.inter.IDownload;
import com.midanor.hngovernment.utils.DownloadHelper;
import com.lzy.okgo.request.BaseRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@Instrumented
public class UpdateActivity extends BaseActivity implements IDownload, View.OnClickListener {
    private static final String DOUBLE_CLICK_EXIT = "再次点击返回键退出";
    private static final String NET_ERROR = "网络连接异常";
    private static final String DOWNLOADERROR = "下载失败,请重试";
    private static final int APP_BACK = 1;
    private static final String CLICK_INSTALL = "点击安装";

    // 更新前
    private ImageView ivTop;
    private TextView tvOldversion;
    private TextView tvNewversion;
    private Button btnDownload;
    private LinearLayout llBefore;

    // 更新中
    private ProgressBar progressBar;
    private TextView tvProgress;
    private LinearLayout llUpdating;

    // 更新后
    private TextView tvBestNewVersion;
    private Button btnInstall;
    private LinearLayout llAfter;

    // 标题
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;

    /**
     * Created only in startDown, so the install button and onSuccess depend on a download having
     * been started first.
     */
    private DownloadHelper downloadHelper;
    /**
     * Version string from the "version" extra, shown as the latest version; it is null if the
     * extra is missing.
     */
    private String mVersionCode;
    /**
     * Download address from the "url" extra; if it is null or empty the download button does
     * nothing, and the permission listener may prefix a scheme to it.
     */
    private String mUrl;

    @Override
    public int initLayout() {
        return R.layout.activity_update;
    }

    @Override
    protected void findView() {
        // Every view field is bound here, and initView and initListener dereference them, so this
        // must run before both.
        ivTop = (ImageView) findViewById(R.id.iv_top);
        tvOldversion = (TextView) findViewById(R.id.tv_oldversion);
        tvNewversion = (TextView) findViewById(R.id.tv_newversion);
        btnDownload = (Button) findViewById(R.id.btn_download);
        llBefore = (LinearLayout) findViewById(R.id.ll_before);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        llUpdating = (LinearLayout) findViewById(R.id.ll_updating);

        tvBestNewVersion = (TextView) findViewById(R.id.tv_bestNewVersion);
        btnInstall = (Button) findViewById(R.id.btn_install);
        llAfter = (LinearLayout) findViewById(R.id.ll_after);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The extras must be read before the labels below use mVersionCode.
        getIntentData();

        tvTitle.setText("软件更新");
        tvNewversion.setText("当前最新的版本为: " + mVersionCode);
        tvOldversion.setText("您当前的版本为: " + Tools.getVersionName(this));

    }

    @Override
    protected void initListener() {
        btnDownload.setOnClickListener(this);
        btnInstall.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * With no Intent, both fields stay null and the download button then ignores taps.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mVersionCode = getIntent().getStringExtra("version");
        }
    }

    @Override
    public void onClick(View view) {
        // The agent records the click first, and enterMethod and exitMethod bracket the switch, so
        // they must stay paired; any early return would also have to call exitMethod.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/UpdateActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/UpdateActivity#onClick", null);
        switch (view.getId()) {

            case R.id.btn_download:
                // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
                // url extra skips the permission request entirely.
                if (!TextUtils.isEmpty(mUrl)) {
                    checkWritePermission();
                }
                break;

            case R.id.btn_install:
                // Repeats the install call that onSuccess already made for the downloaded file.
                downloadHelper.installApk();
                break;

            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Builds a helper that saves to hnGovernment.apk under tag start_apk and passes this activity
     * as the IDownload callback, which is how the onBefore, downloadProgress, onError and
     * onSuccess methods below are reached.
     */
    private void startDown(String url) {
        //创建下载帮助类并开始下载
        downloadHelper = DownloadHelper.newBuild(this)
                .setDestFileName("hnGovernment.apk")
                .url(url)
                .tag("start_apk");
        downloadHelper.download(this);
    }

    //下载出错
    @Override
    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        // Returns to the pre-download panel so the user can tap download again.
        llBefore.setVisibility(View.VISIBLE);
        llUpdating.setVisibility(View.GONE);
        llAfter.setVisibility(View.GONE);

    }

    //下载进度
    @Override
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        // Progress is scaled to percent and truncated by the int cast, so 0.456 gives 45.6, shown
        // as 45 on the bar and as 45% in the text.
        progressBar.setProgress((int) (progress * 100));
        tvProgress.setText((int) (progress * 100) + "%");
    }

    //下载前的操作
    @Override
    public void onBefore(BaseRequest request) {
        // Switches to the updating panel and resets the bar, so a retry after onError starts again
        // from zero.
        llBefore.setVisibility(View.GONE);
        llUpdating.setVisibility(View.VISIBLE);
        llAfter.setVisibility(View.GONE);
        progressBar.setProgress(0);
        tvProgress.setText("0");

    }

    //下载完成
    @Override
    public void onSuccess(File file, Call call, Response response) {
        // Shows the finished panel and starts installation straight away; btnInstall repeats the
        // same installApk call.
        llBefore.setVisibility(View.GONE);
        llUpdating.setVisibility(View.GONE);
        llAfter.setVisibility(View.VISIBLE);
        tvBestNewVersion.setText("您当前有最新版本 ");
        btnInstall.setText(CLICK_INSTALL);
        downloadHelper.installApk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkWritePermission() {
        // Request code 10 is handed back to the listener, and the system result arrives through
        // onRequestPermissionsResult below.
        AndPermission.with(this)
                .requestCode(10)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the system result to AndPermission, which reports it to listener as onSucceed
        // or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Runs after the permission request: a grant starts the download, while a refusal shows a
     * dialog pointing to the app's settings page.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            //SD卡读写权限获取成功
            if(!mUrl.contains("http://")&&!mUrl.contains("https://")){
                mUrl = "https://"+mUrl;
            }
            startDown(mUrl);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            //SD卡读写权限获取失败,显示提示用户没有权限的对话框
            new AlertDialog.Builder(UpdateActivity.this)
                    .setTitle(R.string.permission)
                    .setMessage(R.string.write_permission)
                    .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            UserTraceMachine.startTracing("com/midanor/hngovernment/activity/UpdateActivity$1$2", this);
                            UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/UpdateActivity$1$2#onClick", null);
                            // Opens this app's details screen in system settings, identified by a
                            // package URI built from getPackageName, where the user can grant the
                            // permission.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            UserTraceMachine.exitMethod();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only records the click for the agent; since the dialog is not
                            // cancelable, this button or the settings button is the only way to
                            // close it.
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            UserTraceMachine.startTracing("com/midanor/hngovernment/activity/UpdateActivity$1$1", this);
                            UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/UpdateActivity$1$1#onClick", null);
                            UserTraceMachine.exitMethod();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    };
    // Callaria APMP
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first and its result is returned unchanged, so the agent only observes
        // touches and does not alter dispatch.
        boolean ret = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return ret;
    }
    /**
     * This and each lifecycle override below call super first and then report the matching event
     * to ApplicationStateMonitor.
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
