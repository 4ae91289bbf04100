/*
 * Lets the user replace the legal-person avatar by taking a photo or picking one from a gallery
 * selector, then compresses and uploads it. The header's right icon starts a camera and storage
 * permission request. When that is granted, a chooser dialog leads to imageCapture or to the image
 * selector, and onActivityResult hands the resulting path to compressImage. Compression runs on a
 * pool thread, overwrites the source file and posts MESSAGE_COMMIT to mHandler, which stores mFile
 * on the main thread and passes it to SetAvatarController for upload. updateLegalAvatar then
 * caches the returned URL and previews mFile.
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
public class SetLegalAvatarActivity extends BaseActivity implements View.OnClickListener, ChooseImgDialog.OnChooseImgItemClick {
    private ImageView mIvBack;
    private ImageView mIvRight;
    private TextView mTvBack;
    private TextView mTvTitle;

    /**
     * Shows the avatar URL passed in the intent and, after updateLegalAvatar, the local file that
     * was uploaded.
     */
    private ImageView mIvAvatar;

    /**
     * Created in initView, so onActivityResult and mHandler depend on initView having run before
     * any result arrives.
     */
    private SetAvatarController mSetAvatarController;
    @SuppressWarnings("all")
    private File mFile ;

    /**
     * The what code compressImage posts once the compressed file is written; mHandler ignores any
     * other code.
     */
    private static final int MESSAGE_COMMIT = 0x6;
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * Request code for the camera intent, matched in onActivityResult; the image selector result
     * arrives under 1002 instead.
     */
    private static final int CAMERA_REQUEST = 666;
    /**
     * Set by imageCapture before the camera starts and saved in onSaveInstanceState, because the
     * activity may be recreated while the camera app is in front.
     */
    private String uploadImg;//照片路径


    /**
     * Written on the pool thread inside compressImage, and only read there.
     */
    private Bitmap newBitmap;
    /**
     * Also written from the pool thread; each post obtains a fresh Message from the pool.
     */
    private Message message;

    /**
     * Built during construction on the main thread, so handleMessage runs there and the upload
     * starts on the UI thread even though compression ran in the background.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            if (msg.what == MESSAGE_COMMIT) {
                // Kept in the field so that updateLegalAvatar can later preview this same file.
                mFile = (File) msg.obj;
                if (mFile != null) {
                    commitPhotoToServer(mFile);
                }
            }
        }
    };


    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_set_avatar;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        // Runs here rather than in initView because it needs mIvAvatar, which is assigned just
        // above.
        getIntentData();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initHeaderTitle();
        mSetAvatarController = new SetAvatarController(this);
    }


    @Override
    protected void initListener() {
        mTvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    //头部布局
    private void initHeaderTitle() {
        mTvTitle.setText("法人头像");
        mTvBack.setText("返回");
        // The right icon is used as the entry point for changing the avatar; onClick routes it to
        // checkPermission.
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.dtuser_ic_more);
        mIvRight.setColorFilter(getResources().getColor(R.color.black_666));

    }

    /**
     * Loads the URL from the "icon" extra into the avatar view, with the default avatar drawable
     * as the placeholder while it loads.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("icon");
            Glide.with(this).load(url).placeholder(R.drawable.dtuser_img_avatar_new).into(mIvAvatar);
        }

    }


    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        // Each click is wrapped in startTracing and enterMethod and closed by exitMethod, so any
        // early return added here must still reach exitMethod.
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetLegalAvatarActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetLegalAvatarActivity#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.iv_right) {
            checkPermission();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Asks a camera app to write the full-size photo to legalavatar.jpg in the external storage
     * root. The path is kept in uploadImg because the result branch reads the photo from that file
     * rather than from the returned intent. Every capture reuses the same file name.
     */
    private void imageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Without mounted external storage there is nowhere for the output file, so only a toast
        // is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File out = new File(Environment.getExternalStorageDirectory(), "legalavatar.jpg");
            uploadImg = out.getAbsolutePath();
            Uri urifromFile = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, urifromFile);
            startActivityForResult(intent, CAMERA_REQUEST);
        } else {
            Tools.showToast("SD卡不可用");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uploadImg", uploadImg);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved path so the CAMERA_REQUEST branch of onActivityResult can find the
        // photo after recreation.
        uploadImg = savedInstanceState.getString("uploadImg");
    }

    /**
     * Requests both permissions under CAMERA_PERMISSION_CODE; the outcome comes back through
     * onRequestPermissionsResult and is routed to getCameraYes or getCameraNo.
     */
    private void checkPermission() {
        AndPermission.with(this)
                .requestCode(CAMERA_PERMISSION_CODE).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The library picks the annotated handler by requestCode, so without this forwarding
        // neither handler would run.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs once the permissions are granted; the chooser calls back chooseImgItemClick with the
     * clicked view, whose tag selects camera or gallery.
     */
    @PermissionYes(CAMERA_PERMISSION_CODE)
    private void getCameraYes(List<String> grantPermissions) {
        ChooseImgDialog chooseImgDialog = new ChooseImgDialog();
        chooseImgDialog.show(getSupportFragmentManager(), "");
        chooseImgDialog.setOnChooseImgItemClick(this);
    }

    /**
     * Runs on denial and shows a dialog that cannot be dismissed by back or an outside tap. It
     * either opens this app's system details page, where the permission can be granted, or simply
     * closes.
     */
    @PermissionNo(CAMERA_PERMISSION_CODE)
    private void getCameraNo(List<String> deniedPermissions) {
        new AlertDialog.Builder(this).setTitle("友好提醒")
                .setMessage(getString(R.string.no_camera_permission))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetLegalAvatarActivity$3", this);
                        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetLegalAvatarActivity$3#onClick", null);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
                        UserTraceMachine.startTracing("com/midanor/dtuser/activity/SetLegalAvatarActivity$2", this);
                        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/SetLegalAvatarActivity$2#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                })
                .setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The controller's dialog is shown for every OK result, before the request code is
            // examined.
            mSetAvatarController.showDialog();
            // 1002: result of the image selector
            if (requestCode == 1002 && data != null) {
                // The selector is configured for single selection, so the list normally holds one
                // path; each path is compressed and uploaded on its own.
                List<String> pathList = data.getStringArrayListExtra("select_result");

                for (String path : pathList) {
                    Log.i("ImagePathList", path);
                    compressImage(path);
                }
            } else if (requestCode == CAMERA_REQUEST) {
                // Storage is checked again because the photo was written there; uploadImg comes
                // from imageCapture or from the restored state.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Log.i("ImagePathList", uploadImg);
                    compressImage(uploadImg);
                } else {
                    Tools.showToast("SD卡不可用");
                }
            }
        }
    }


    /**
     * Memory and disk caches are bypassed because every capture reuses one file path, so a cached
     * entry for that path would show the previous image.
     */
    private void avatarPreview(File file) {
        //显示图片
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)   //禁用磁盘缓存
                .into(mIvAvatar);
    }

    @Override
    protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStop(this);
        // super.onStop runs between enterMethod and exitMethod so the trace covers the base
        // class's stop work; the state monitor is told first.
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/SetLegalAvatarActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/SetLegalAvatarActivity#onStop", null);
        super.onStop();
        ActivityTraceMachine.exitMethod();

    }

    /**
     * Builds a single-select image selector with cropping, black title bars and white text that
     * stores files under /ImageSelector/Pictures, then opens it. The chosen path comes back in
     * onActivityResult with request code 1002.
     */
    private void initImageConfig() {
        ImageConfig imageConfig
                = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.black))
                .titleBgColor(getResources().getColor(R.color.black))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .crop()
                .singleSelect()
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(SetLegalAvatarActivity.this, imageConfig);
    }

    /**
     * Off the main thread, scales the image with PhotoBitmapUtils.getSmallBitmap and writes it
     * back to the same path as a quality-80 JPEG, then posts the file to mHandler. A missing file,
     * a null bitmap or a failed open ends the task without a message, so no upload happens.
     */
    private void compressImage(final String imagePath) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(imagePath);
                if (file.exists()) {
                    newBitmap = PhotoBitmapUtils.getSmallBitmap(imagePath);
                    if (newBitmap != null) {
                        // The original is removed before the path is reopened for writing, so the
                        // compressed JPEG replaces it under the same name.
                        if (file.exists()) {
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
                                // The message is posted only after a successful flush, so an IO
                                // failure means no upload.
                                message = Message.obtain();
                                message.obj = file;
                                message.what = MESSAGE_COMMIT;
                                mHandler.sendMessage(message);
                            } catch (IOException e) {
                                Logger.e(e, "IO Exception ");
                            } finally {
                                // Closed in finally whether or not flush succeeded; a failure on
                                // close is ignored.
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

    private void commitPhotoToServer(File file) {
        mSetAvatarController.uploadImg(file);
    }

    @Override
    protected void onDestroy() {
        // Drops any MESSAGE_COMMIT still queued at this point so it is not handled after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @SuppressWarnings("all")
    public void updateLegalAvatar(CommonInfo commonInfo) {
        SharedPreferencesUtil.putString("icon", (String) commonInfo.getData());
        mSetAvatarController.updateLegalAvatar((String) commonInfo.getData());
        if(mFile != null)
            avatarPreview(mFile);

    }

    @Override
    public void chooseImgItemClick(View v) {
        // The tag is unboxed to int: 0 starts the camera, 1 opens the gallery selector, and any
        // other value does nothing.
        int position = (int) v.getTag();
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
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The base class handles the event first; the monitor only observes it, and the original
        // result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,motionEvent);
        return dispatchTouchEvent;
    }

    /**
     * Each lifecycle override from here on calls super first and then reports the transition to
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
}
