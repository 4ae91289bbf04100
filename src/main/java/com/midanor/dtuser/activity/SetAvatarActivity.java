/*
 * Lets the user view and replace their avatar. The current avatar is loaded from the "icon" URL
 * passed in the intent. Tapping the header's right icon asks for camera and storage permissions;
 * if both are granted, ChooseImgDialog offers a camera capture or the image selector.
 * onActivityResult passes the resulting path to compressImage, which rewrites the file in place on
 * a pool thread and posts it to mHandler. On the main thread, mHandler stores the file in mFile
 * and uploads it through SetAvatarController, and updateAvatar later saves the returned icon
 * string and previews mFile.
 */
package com.midanor.dtuser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.ThreadPoolUtils;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.SetAvatarController;
import com.midanor.dtuser.dialog.ChooseImgDialog;
import com.midanor.hngovernment.utils.GlideLoader;
import com.midanor.hngovernment.utils.PhotoBitmapUtils;
import com.orhanobut.logger.Logger;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@Instrumented
public class SetAvatarActivity extends BaseActivity implements View.OnClickListener, ChooseImgDialog.OnChooseImgItemClick {
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * onActivityResult matches this code to read the photo from uploadImg rather than from the
     * result intent, because the camera writes to the file given in EXTRA_OUTPUT.
     */
    private static final int CAMERA_REQUEST = 666;
    /**
     * The what value compressImage posts once a file has been rewritten; handleMessage acts on no
     * other value.
     */
    private static final int MESSAGE_COMMIT = 6;

    /**
     * Set on the main thread by mHandler; updateAvatar previews it, so it stays null until a
     * compression has finished.
     */
    private File mFile;
    private TextView mTvTitle;
    private ImageView mIvRight;
    private ImageView mIvAvatar;
    private TextView mTvBack;
    private ImageView mIvBack;
    /**
     * Written on the pool thread inside compressImage and used only within that same run.
     */
    private Bitmap newBitmap;

    /**
     * Absolute path of the camera output file; it is kept in the saved-state bundle so
     * onActivityResult can still find the photo if the activity is recreated while the camera is
     * open.
     */
    private String uploadImg;
    /**
     * A single field reused for each posted message.
     */
    private Message message;
    private SetAvatarController mSetAvatarController;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_set_avatar;
    }

    /**
     * Created during construction on the main thread, so messages sent from compressImage's worker
     * thread are handled, and uploads started, on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The monitoring agent is told about each message before it is handled.
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            if (msg.what == MESSAGE_COMMIT) {
                mFile = (File) msg.obj;
                if (mFile != null) {
                    commitPhotoToServer(mFile);
                }
            }
        }
    };

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mIvBack = (ImageView) findViewById(R.id.iv_left);

        // Needs mIvAvatar, so it must run after the findViewById calls above.
        getIntentData();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initHeaderTitle();
        // compressImage's handler, onActivityResult and updateAvatar all use this controller, so
        // it must exist before any image result arrives.
        mSetAvatarController = new SetAvatarController(this);
    }

    @Override
    protected void initListener() {
        mTvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    private void initHeaderTitle() {
        mTvTitle.setText("个人头像");
        mTvBack.setText("返回");
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.dtuser_ic_more);
        mIvRight.setColorFilter(getResources().getColor(R.color.black_666));
    }

    /**
     * 获取上个页面传递过来的值
     */
    public void getIntentData() {
        // If there is no "icon" extra, url is null and Glide is left to handle the missing model,
        // with the placeholder drawable shown.
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("icon");
            Glide.with(SetAvatarActivity.this)
                    .load(url)
                    .placeholder(R.drawable.dtuser_img_avatar_new)
                    .into(mIvAvatar);
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        // Tracing wrapper: enterMethod and exitMethod must stay paired, so an early return between
        // them would leave the trace unbalanced.
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetAvatarActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetAvatarActivity#onClick", null);
        int viewId = view.getId();
        // Both the "返回" text and the left arrow close the screen.
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left) {
            finish();
        } else if (viewId == R.id.iv_right) {
            // The chooser opens only after the permissions are granted, through getCameraYes.
            checkPermission();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 调用系统相机拍摄并获取图片
     */
    private void imageCapture() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 指定调用相机拍照后照片的储存路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A fixed name at the external storage root, so each capture overwrites the previous
            // one; compressImage then rewrites this same path.
            File tempFile = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
            uploadImg = tempFile.getAbsolutePath();
            // A file Uri passed as EXTRA_OUTPUT makes the camera save the full image there, which
            // is why the result intent's data is not read for CAMERA_REQUEST.
            Uri imageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_REQUEST);
        } else {
            Tools.showToast("SD卡不可用");
        }
    }

    private void checkPermission() {
        // Both permissions are requested together; AndPermission reports the outcome to the method
        // annotated with CAMERA_PERMISSION_CODE.
        AndPermission.with(this)
                .requestCode(CAMERA_PERMISSION_CODE)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 系统回调
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Successful authorization.
     */
    @PermissionYes(CAMERA_PERMISSION_CODE)
    private void getCameraYes(@NonNull List<String> grantedPermissions) {
        ChooseImgDialog chooseImgDialog = new ChooseImgDialog();
        // The listener is attached after show; item taps come back through chooseImgItemClick.
        chooseImgDialog.show(getSupportFragmentManager(), "");
        chooseImgDialog.setOnChooseImgItemClick(this);
    }

    /**
     * Failed to authorize.
     */
    @PermissionNo(CAMERA_PERMISSION_CODE)
    private void getCameraNo(@NonNull List<String> deniedPermissions) {
        // Not cancelable, so the user has to choose either settings or cancel.
        new AlertDialog.Builder(this)
                .setTitle("友好提醒")
                .setMessage(getString(R.string.no_camera_permission))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetAvatarActivity$3", this);
                        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetAvatarActivity$3#onClick", null);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: Uri carrying this app's own package name opens this app's
                        // details page in Settings.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        UserTraceMachine.exitMethod();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetAvatarActivity$2", this);
                        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetAvatarActivity$2#onClick", null);
                        // Cancel only records tracing; the dialog dismisses itself.
                        UserTraceMachine.exitMethod();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 使用系统相机拍照或者相册选择完成后的回调处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The controller's dialog is shown for any RESULT_OK, before the request code is
            // checked.
            mSetAvatarController.showDialog();
            if (requestCode == 1002 && data != null) {
                // Each path in the select_result list is compressed and uploaded in turn; the
                // image selector is configured for single selection, so one path is expected.
                List<String> pathList = data.getStringArrayListExtra("select_result");
                for (String path : pathList) {
                    Log.i("ImagePathList", path);
                    compressImage(path);
                }
            } else if (requestCode == CAMERA_REQUEST) {
                // 判断sd卡是否安装
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // uploadImg comes from imageCapture, or from the saved state if the activity
                    // was recreated in the meantime.
                    Log.i("ImagePathList", uploadImg);
                    compressImage(uploadImg);
                } else {
                    Tools.showToast("SD卡不可用");
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across recreation; onRestoreInstanceState reads it back.
        outState.putString("uploadImg", uploadImg);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the field is still empty, so a value set since creation is not
        // overwritten.
        if (uploadImg == null) {
            uploadImg = savedInstanceState.getString("uploadImg");
        }
    }

    /**
     * 头像设置完成后选择的头像预览
     *
     * @param file 图片文件
     */
    private void avatarPreview(File file) {
        // Both caches are skipped because the camera path is reused and rewritten each time; a
        // cached copy would show the older image.
        Glide.with(SetAvatarActivity.this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvAvatar);
    }

    @Override
    protected void onStop() {
        // The monitor and tracing are notified before super.onStop, and exitMethod closes the
        // trace after it.
        ApplicationStateMonitor.getInstance().activityStop(this);
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/SetAvatarActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/SetAvatarActivity#onStop", null);
        super.onStop();
        ActivityTraceMachine.exitMethod();
    }

    private void initImageConfig() {
        // Crop plus single selection; the chosen path comes back through onActivityResult, where
        // it is read from the select_result extra.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.black))
                .titleBgColor(getResources().getColor(R.color.black))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .crop()
                .singleSelect()
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(SetAvatarActivity.this, imageConfig);
    }

    private void compressImage(final String imagePath) {
        // Decoding and file writes run on the pool thread, and the result reaches the main thread
        // only through mHandler.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(imagePath);
                if (file.exists()) {
                    // If no bitmap is returned, the file is left untouched, nothing is posted and
                    // no upload starts.
                    newBitmap = PhotoBitmapUtils.getSmallBitmap(imagePath);
                    if (newBitmap != null) {
                        if (file.exists()) {
                            // The pixels are already held in newBitmap, so the original is deleted
                            // and the same path is rewritten as JPEG at quality 80.
                            file.delete();
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            Logger.e(e, "Documents can't find");
                        }
                        if (fos != null) {
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            try {
                                fos.flush();
                                // The message is sent only after flush succeeds; an IOException is
                                // logged and no upload happens.
                                message = Message.obtain();
                                message.obj = file;
                                message.what = MESSAGE_COMMIT;
                                mHandler.sendMessage(message);
                            } catch (IOException e) {
                                Logger.e(e, "IO Exception ");
                            } finally {
                                // The stream is closed in every case, and a failure to close is
                                // ignored.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传图片到服务器
     */
    private void commitPhotoToServer(File file) {
        mSetAvatarController.uploadImg(file);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops commit messages that are still queued, so none of them reaches
            // commitPhotoToServer while the activity is being destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void updateAvatar(CommonInfo info) {
        // The response data is cast to String and stored under "icon" before the controller is
        // told about it.
        SharedPreferencesUtil.putString("icon", (String) info.getData());
        mSetAvatarController.updateAvatar((String) info.getData());
        // The preview uses the local compressed file rather than the returned string; it is
        // skipped if no compression has completed.
        if (mFile != null) {
            avatarPreview(mFile);
        }
    }

    @Override
    public void chooseImgItemClick(View view) {
        // The tag is cast to int: 0 starts the camera and 1 opens the image selector; any other
        // value does nothing.
        int position = (int) view.getTag();
        switch (position) {
            case 0:
                imageCapture();
                break;
            case 1:
                initImageConfig();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super dispatches first, the monitor sees the event afterwards, and the original dispatch
        // result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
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

}
