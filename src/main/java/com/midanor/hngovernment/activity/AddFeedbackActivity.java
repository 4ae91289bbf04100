/*
 * Runs a screen where a user writes a feedback text of up to 800 characters, attaches at most
 * three photos from the camera or an image picker, and submits it through FeedbackController.
 * Tapping add photo first requests camera and storage permissions; on grant a chooser panel opens,
 * and each result comes back through onActivityResult into addItem. Four parallel structures
 * (imageList, paths, delList and the children of llImg) hold the attached images and stay
 * index-aligned. On submit, attached images are compressed on a pool thread into the cache
 * directory, and mHandler then hands the resulting files to the controller on the main thread. A
 * user without a login must also give a valid phone number.
 */
package com.midanor.hngovernment.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.ThreadPoolUtils;
import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.FeedbackController;
import com.midanor.dtbase.utils.BitmapUtil;
import com.midanor.hngovernment.utils.GlideLoader;
import com.midanor.hngovernment.utils.PhotoBitmapUtils;
import com.midanor.hngovernment.view.MaxLengthWatcher;
import com.midanor.hngovernment.view.MyDialog;
import com.midanor.hngovernment.view.ScrollEditText;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The click handler, permission callbacks and lifecycle overrides all live on this one activity,
 * and it is registered as the listener for every tappable view in initListener.
 */
@Instrumented
public class AddFeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to MaxLengthWatcher together with the suggestion field and its counter; the
     * empty-text dialog names the same 1 to 800 range.
     */
    private static final int MAX_NUMBER = 800;
    /**
     * Request code for the camera intent. It shares the value 0 with MESSAGE_COMMIT, but one is
     * matched in onActivityResult and the other in mHandler, so they never meet.
     */
    private final int CAMERA_REQUEST = 0;
    private RelativeLayout rlFeedbackPhotoChoose;
    private static final int MESSAGE_COMMIT = 0;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ScrollEditText etInputSuggest;
    private ImageView ivBack;
    /**
     * Paths of attached images, used to count attachments against the limit of three; kept at the
     * same index as paths, delList and the children of llImg.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private LinearLayout llAdd;
    private LinearLayout llImg;
    /**
     * Delete icons, one per attached image; the position of a tapped icon in this list is the
     * index removed from all four structures.
     */
    private ArrayList<ImageView> delList = new ArrayList<>();
    /**
     * Image paths at submit time; commitToServerIncludeImage copies this list before compressing.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ImageConfig imageConfig;
    private String upLoadimg;
    /**
     * Compressed cache files produced by compressImage, written on the pool thread and read on the
     * main thread in mHandler.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * Holds only the last decoded bitmap, which onDestroy recycles.
     */
    private Bitmap newBitmap;
    private TextView tvNum;
    /**
     * A regex alternation, so each carriage return and each line feed is removed on its own; for
     * example "a\r\nb" becomes "ab".
     */
    private static final String NEWLINE = "\r|\n";
    private FeedbackController feedbackController;
    //是否有token
    private boolean isLogin;
    private LinearLayout llPhone;
    private EditText etPhone;
    /**
     * Set in commit() and read again by mHandler, because the message carries only the suggestion
     * text.
     */
    private String phone = "";
    private TextView tvCommit;
    private TextView tvFeedbackCancel;
    private TextView tvFeedbackPhoto;
    private TextView tvFeedbackSelectFromPhone;

    @Override
    public int initLayout() {
        return R.layout.activity_add_feedback;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        etInputSuggest = (ScrollEditText) findViewById(R.id.et_inputSuggest);
        tvNum = (TextView) findViewById(R.id.tv_num);
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        rlFeedbackPhotoChoose = (RelativeLayout) findViewById(R.id.rl_feedback_photo_choose);
        tvFeedbackCancel = (TextView) findViewById(R.id.tv_feedback_cancel);
        tvFeedbackPhoto = (TextView) findViewById(R.id.tv_feedback_photo);
        tvFeedbackSelectFromPhone = (TextView) findViewById(R.id.tv_feedback_select_from_phone);
        etPhone = (EditText) findViewById(R.id.et_phone);
        llPhone = (LinearLayout) findViewById(R.id.lay_phone);
        tvCommit = (TextView) findViewById(R.id.tv_feedback_commit);
    }

    /**
     * A logged-in user sees the link to their own feedback list; anyone else sees the phone field,
     * which commit() then requires.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("新增反馈");
        if (!Tools.isLogin()) {
            isLogin = false;
            llPhone.setVisibility(View.VISIBLE);
        } else {
            isLogin = true;
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("我的反馈");
        }
        feedbackController = new FeedbackController(this);
    }

    @Override
    protected void initListener() {
        etInputSuggest.addTextChangedListener(new MaxLengthWatcher(MAX_NUMBER, etInputSuggest, tvNum));
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        llImg.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvFeedbackCancel.setOnClickListener(this);
        tvFeedbackPhoto.setOnClickListener(this);
        tvFeedbackSelectFromPhone.setOnClickListener(this);
        findViewById(R.id.set_feedback_bg).setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    /**
     * The agent's enter and exit calls bracket super.onResume(), so exitMethod must stay after the
     * super call; onPause follows the same pattern.
     */
    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/AddFeedbackActivity", this);ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddFeedbackActivity#onResume", null );
        super.onResume();

        ActivityTraceMachine.exitMethod();
    }

    @Override
    public void onPause() {
        ApplicationStateMonitor.getInstance().activityPaused(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/AddFeedbackActivity", this);ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddFeedbackActivity#onPause", null );
        super.onPause();

        ActivityTraceMachine.exitMethod();
    }

    /**
     * Hides the soft keyboard, if it is showing, before the chooser panel appears, so the panel is
     * not covered.
     */
    private void showSelectPhoto() {
        if (Tools.isShow(this)) {
            Tools.hideInput(etInputSuggest);
        }
        rlFeedbackPhotoChoose.setVisibility(View.VISIBLE);
    }

    private void addPhoto() {
        checkPhotoPermission();
    }

    /**
     * The capture path is named after the current time in milliseconds and stored in upLoadimg
     * before the camera starts, because the camera result carries no path back.
     */
    private void imageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//打开照相页面
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File tempFile = new File(Environment.getExternalStorageDirectory(), new Date().getTime() + ".jpg");//在SD卡中根据时间点建立的文件
            upLoadimg = tempFile.getAbsolutePath();
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            // Without storage there is nowhere to save the photo, so the camera is not opened.
            Tools.showToast("SD卡不可用");
            return;
        }
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled capture, adds nothing. A camera result
     * adds the path saved in upLoadimg; results under request code 1002 are read as a path list
     * from the "select_result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST) {
            ArrayList<String> dataT = new ArrayList<>();
            dataT.add(upLoadimg);
            addItem(dataT);
        } else if (requestCode == 1002 && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            addItem(pathList);
        }
    }

    /**
     * Saving upLoadimg lets a camera result still find its file if the activity is recreated while
     * the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("upLoadimg", upLoadimg);
    }

    /**
     * Only fills upLoadimg when it is null, so a value already set in this instance is kept.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (upLoadimg == null) {
            upLoadimg = savedInstanceState.getString("upLoadimg");
        }
    }

    /**
     * For each path, inflates one thumbnail view, adds the path and delete icon to the parallel
     * lists, and appends the view at the end of llImg, so index i in each list matches child i.
     * After each addition the add button hides once three images are attached; for example, a
     * second image leaves one slot and the button stays visible.
     */
    public void addItem(List<String> dataList) {
        for (String imagePath : dataList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);//每次添加图片
            ImageView image = (ImageView) view.findViewById(R.id.photo);
            ImageView del = (ImageView) view.findViewById(R.id.del);
            paths.add(imagePath);
            delList.add(del);
            BitmapUtil.setSuitBitmap(this, image, imagePath, 200, 200);
            llImg.addView(view, llImg.getChildCount());
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agent's trace calls wrap the handler body, and exitMethod is reached
                    // after the loop both on a match and on no match.
                    ClickViewStateMonitor.getInstance().onViewClick(v); UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AddFeedbackActivity$2", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddFeedbackActivity$2#onClick", null );
                    // ll counts delete icons passed so far; on a match it is the shared index
                    // removed from the view container and all three lists, which keeps them
                    // aligned.
                    int ll = 0;
                    for (ImageView view : delList) {
                        if (v == view) {
                            llImg.removeViewAt(ll);
                            imageList.remove(ll);
                            delList.remove(ll);
                            paths.remove(ll);
                            // After a removal fewer than three images remain, so this check
                            // re-shows the add button.
                            if (3 - delList.size() == 0) {
                                llAdd.setVisibility(View.GONE);
                            } else {
                                llAdd.setVisibility(View.VISIBLE);
                            }
                            break;
                        } else {
                            ll++;
                            continue;
                        }
                    }
                    UserTraceMachine.exitMethod();
                }
            });
            imageList.add(imagePath);
            if (3 - imageList.size() == 0) {
                llAdd.setVisibility(View.GONE);
            } else {
                llAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Validation runs in order: empty text after trimming shows the dialog; then, for a user who
     * is not logged in, the phone number must be present and must pass RegExUtil.isPhoneNumber.
     * Line breaks are stripped from the text before it is sent.
     */
    private void commit() {
        if (Tools.isShow(this)) {
            Tools.hideSoft(this);
        }
        String suggest = etInputSuggest.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(suggest)) {
            showAlertDialog();
        } else {
            if (!isLogin) {
                if (Tools.isEmpty(phone)) {
                    Tools.showToast("请输入手机号码");
                    return;
                } else if (!RegExUtil.isPhoneNumber(phone)) {
                    Tools.showToast("请输入正确的手机号码");
                    return;
                }
            }
            // When images are attached, they are compressed in the background first. Otherwise
            // an empty files list is sent.
            if (paths.size() > 0) {
                commitToServerIncludeImage(phone, suggest.replaceAll(NEWLINE, ""));
            } else {
                commitToServer(phone, suggest.replaceAll(NEWLINE, ""));
            }
        }

    }

    /**
     * Shown only when the trimmed suggestion is empty.
     */
    private void showAlertDialog() {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.show();
        myDialog.setImageContent(R.drawable.cry_face);
        myDialog.setTextContent("内容请控制在1~800字之间");
    }

    /**
     * Disables the commit button until mHandler receives the result, so a second tap cannot start
     * another compression run.
     */
    private void commitToServerIncludeImage(final String phone, final String suggest) {
        tvCommit.setEnabled(false);
        // The copy fixes the set of paths before the background run starts, so later edits on the
        // main thread do not change the list that is being iterated.
        final ArrayList<String> pathsToCompress = new ArrayList<>(paths);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing first drops files from any earlier run, so only this submission's
                // images are sent.
                files.clear();
                for (String path : pathsToCompress) {
                    compressImage(path);
                }
                // Results go back through mHandler so that the controller call and the button
                // update run on the main thread.
                Message msg = Message.obtain();
                msg.what = MESSAGE_COMMIT;
                msg.obj = suggest;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Writes the image at imagepath as a JPEG at quality 50 to a file in the cache directory and
     * records that file in files for upload. If the file is missing or its bitmap fails to decode, the method returns early and
     * leaves it out of files, so that image is not sent.
     */
    private void compressImage(String imagepath) {
        FileOutputStream fos = null;
        File file = new File(imagepath);
        if (!file.exists()) {
            return;
        }
        newBitmap = PhotoBitmapUtils.getSmallBitmap(imagepath);
        if (newBitmap == null)
            return;
        // The cache name joins the source path's hashCode with its file name, so two sources that
        // share a name in different folders map to different cache files unless their hash codes
        // coincide.
        file = new File(getCacheDir(), imagepath.hashCode() + "_" + file.getName());
        // Any earlier output at that cache path is deleted before the stream opens. If opening
        // then fails, nothing is added to files.
        if (file.exists()) {
            file.delete();
        }
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger.e(e, "Documents can't find");
        }
        // 压缩后的图片写入缓存目录的文件
        if (fos != null && newBitmap != null) {
            // Quality 50 applies to JPEG output; the file is added to files only after a
            // successful flush.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            try {
                fos.flush();
                files.add(file);
            } catch (IOException e) {
                Logger.e(e, "IO exception");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger.e(e, "IO exception");
                    }
                }
            }
        }
    }

    //上传内容和数目到服务器
    private void commitToServer(String phone, String suggest) {
        // Clearing makes sure files left from an earlier submission are not sent with a text-only
        // feedback.
        files.clear();
        feedbackController.addFeedback(phone, suggest, files, isLogin);
    }

    /**
     * Receives MESSAGE_COMMIT from the compression thread. It re-enables the commit button and
     * sends the stored phone, the message's text and a copy of files, so later changes to files do
     * not affect the list the controller holds.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            if (msg.what == MESSAGE_COMMIT) {
                String msgStr = (String) msg.obj;
                // Recreates the controller if it is null, since the message can arrive after the
                // pool thread has finished.
                if (feedbackController == null) {
                    feedbackController = new FeedbackController(AddFeedbackActivity.this);
                }
                tvCommit.setEnabled(true);
                feedbackController.addFeedback(phone, msgStr, new ArrayList<>(files), isLogin);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a late compression result from reaching the controller
        // after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (newBitmap != null) {
            newBitmap.recycle();
        }
    }

    private void checkPhotoPermission() {
        AndPermission.with(this)
                .requestCode(124)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    /**
     * Forwarding the system result to AndPermission is what triggers the annotated grant and deny
     * methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Once camera and storage are granted, the chooser panel opens; the camera and picker paths
     * start from there.
     */
    @PermissionYes(124)
    private void getCameraYes(List<String> grantedPermissions) {
        showSelectPhoto();
    }

    /**
     * The non-cancelable dialog offers this app's system settings page, where the permissions can
     * be granted by hand; the negative button only closes it.
     */
    @PermissionNo(124)
    private void getCameraNo(List<String> deniedPermissions) {
        if (Tools.isShow(this)) {
            Tools.hideInput(etInputSuggest);
        }
        new AlertDialog.Builder(this)
                .setTitle("友好提醒")
                .setMessage(getString(R.string.no_camera_permission))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which); UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AddFeedbackActivity$5", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddFeedbackActivity$5#onClick", null );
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
                        ClickViewStateMonitor.getInstance().onDialogClick(dialog, which); UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AddFeedbackActivity$4", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddFeedbackActivity$4#onClick", null );
                        UserTraceMachine.exitMethod();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Handles the back controls, the add button, submit, the link to the user's feedback list, and
     * the chooser panel's camera, picker, cancel and backdrop targets. Every chooser action first
     * hides the panel.
     */
    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view); UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AddFeedbackActivity", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddFeedbackActivity#onClick", null );
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_add:
                addPhoto();
                break;
            case R.id.tv_feedback_commit:
                commit();
                break;
            case R.id.tv_title_right:
                turnToNextActivity(FeedbackActivity.class);
                break;
            case R.id.tv_feedback_photo:
                rlFeedbackPhotoChoose.setVisibility(View.GONE);
                imageCapture();
                break;
            case R.id.tv_feedback_cancel:
            case R.id.set_feedback_bg:
                rlFeedbackPhotoChoose.setVisibility(View.GONE);
                break;
            case R.id.tv_feedback_select_from_phone:
                rlFeedbackPhotoChoose.setVisibility(View.GONE);
                selectPhoto();
                break;

        }
        UserTraceMachine.exitMethod();
    }

    /**
     * The picker's multi-select limit is the number of free slots; for example, with one image
     * attached, at most 3 - 1 = 2 can be picked.
     */
    private void selectPhoto() {
        if (3 - imageList.size() == 0) {
            Tools.showToast("图片已经选满");
        } else {
            imageConfig = new ImageConfig.Builder(new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.black))
                    .titleBgColor(getResources().getColor(R.color.black))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.white))
                            // 开启多选
                    .mutiSelect()
                            // 多选时的最大数量
                    .mutiSelectMaxSize(3 - imageList.size())
                            // 拍照后存放的图片路径
                    .filePath("/ImageSelector/Pictures")
                    .build();
            ImageSelector.open(this, imageConfig);
        }
    }

    /**
     * A logged-in user is taken to the feedback list, and the form is reset: text, all four image
     * structures and files are cleared, and the add button shows again. A user who is not logged
     * in leaves the screen.
     */
    public void addSuccess() {
        //如果没登录就跳出新增页面
        if (Tools.isLogin()) {
            turnToNextActivity(FeedbackActivity.class);
            etInputSuggest.getText().clear();
            imageList.clear();
            delList.clear();
            llImg.removeAllViews();
            paths.clear();
            files.clear();
            llAdd.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Calls super first and returns its result unchanged, so touch handling is not altered by the
     * agent's report.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }
    /**
     * Each of these lifecycle overrides calls super and then reports the matching event to
     * ApplicationStateMonitor.
     */
    @Override
    public  void onDestory(){
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    public  void onRestart(){
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    public  void onStart(){
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public  void onStop(){
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }

}
