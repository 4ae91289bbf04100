/*
 * Lets the user speak a search query. While the microphone icon is held down, the cloud speech
 * recognizer listens. When it delivers its last result, the recognized words are joined and sent
 * to SearchActivity as the query. initView creates the recognizer and asks for the record-audio
 * permission; a denial leads to a dialog that points to the app's settings page. Touch events
 * drive recording: ACTION_DOWN starts it and ACTION_UP stops it. Recognizer callbacks switch on
 * the two wave views and redraw them as the volume changes. mResultList is the state shared
 * between the result callback and startSearch.
 */
package com.midanor.dtsearch.activity;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtsearch.R;
import com.midanor.dtsearch.bean.VoiceInfo;
import com.midanor.dtsearch.view.WaveView;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现语音输入功能
 */
@Instrumented
@Router("SearchVoiceActivity")
public class SearchVoiceActivity extends BaseActivity implements View.OnTouchListener, InitListener {

    /**
     * Intent extra key under which startSearch passes the recognized text to SearchActivity.
     */
    public static final String SEARCH_KEY = "Search_key";
    private static String TAG = SearchVoiceActivity.class.getSimpleName();
    /**
     * Created in initView with this activity as its init listener, and released in onDestroy.
     */
    private SpeechRecognizer mIat;  // 讯飞语音识别对象
    private ImageView ivClose,ivSearchVoice; // 退出图标
    private WaveView wave1,wave2;

    /**
     * Holds the partial results of one utterance. It is emptied in startRecord and startSearch.
     */
    private List<VoiceInfo> mResultList = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.dtsearch_activity_voice;
    }

    @Override
    protected void findView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivSearchVoice = (ImageView) findViewById(R.id.iv_search_voice);
        wave1 = (WaveView) findViewById(R.id.waveView1);
        wave2 = (WaveView) findViewById(R.id.waveView2);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Passing this as the second argument means onInit below receives the initialization code.
        mIat = SpeechRecognizer.createRecognizer(this, this);
        // The waves stay disabled until the recognizer reports that speech has begun.
        wave1.setEnabled(false);
        wave2.setEnabled(false);
        // This only asks for the permission; recording starts on the first press of the icon.
        checkPermission();
    }

    @Override
    protected void initListener() {
        // Closing finishes the screen, with the call wrapped in trace calls for the monitoring
        // agent.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchVoiceActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchVoiceActivity$3#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        // A touch listener is used rather than a click listener, because recording needs separate
        // press and release events.
        ivSearchVoice.setOnTouchListener(this);
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        //配置集成对象
        setParam();
        // The list is cleared after the parameters are set and before listening starts, so pieces
        // from an earlier utterance are never joined into this one.
        mResultList.clear();
        // 通过接口，使用语音进行搜索
        int ret = mIat.startListening(mRecognizerListener);
        // ret holds the start code returned by the recognizer and is used only for this log line.
        Log.d(TAG, "听写码：---------" + ret);
    }

    /**
     * 申请录音权限
     */
    private void checkPermission() {
        // Asks for RECORD_AUDIO; the answer arrives in onRequestPermissionsResult.
        AndPermission.with(this)
                .requestCode(10086)
                .permission(Manifest.permission.RECORD_AUDIO)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to the permission library, which reports it to listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * A grant needs no action. A denial shows a dialog that cannot be dismissed by cancelling and
     * offers to open the settings.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            new AlertDialog.Builder(SearchVoiceActivity.this)
                    .setTitle(R.string.permission)
                    .setMessage(R.string.voice_permission)
                    .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            UserTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchVoiceActivity$1$2", this);
                            UserTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchVoiceActivity$1$2#onClick", null);
                            //设置界面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI built from this app's package name makes the settings
                            // intent open this app's own details page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            UserTraceMachine.exitMethod();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only records the click for the monitoring agent; the dialog
                            // then closes with no further action.
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            UserTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchVoiceActivity$1$1", this);
                            UserTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchVoiceActivity$1$1#onClick", null);
                            UserTraceMachine.exitMethod();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };
    /**
     * Callbacks for one listening session started in startRecord.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.d(TAG, "开始说话");
            // This is the only place the waves are enabled; ACTION_UP disables them again.
            wave1.setEnabled(true);
            wave2.setEnabled(true);
        }

        @Override
        public void onError(SpeechError error) {
            // Tips：错误码corde：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
            Log.d(TAG, error.getPlainDescription(true));
            // Only this code shows a toast; every other error is only logged.
            if (error.getErrorCode() == 10118) {
                Tools.showToast("您好像没有说话哦");
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d(TAG, "结束说话");
        }

        // Each partial result is parsed from JSON and appended. isLast marks the final piece of
        // the utterance, and only then does startSearch join everything. For example, pieces for
        // 北京 and then 天气, with isLast true on the second, give the query 北京天气.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            Gson gson = new Gson();
            // Parsing goes through the monitoring agent's Gson wrapper. An entry stored as null is
            // later skipped by startSearch.
            VoiceInfo voiceBean = (VoiceInfo) GsonInstrumentation.fromJson(gson, results.getResultString(), VoiceInfo.class);
            mResultList.add(voiceBean);
            if (isLast) {
                startSearch();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // 音量变化时刷新波形
            Log.d(TAG, "返回音频数据：" + data.length);
            // postInvalidate can be called from any thread, so both waves are redrawn on every
            // volume callback without switching threads here.
            wave1.postInvalidate();
            wave2.postInvalidate();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * Joins the text of every stored piece into one string. For each word segment it takes only
     * the first candidate in cw and appends its w if that is not empty. Pieces that are null or
     * have no segments add nothing, so the query can be an empty string. The joined text is then
     * sent to SearchActivity under SEARCH_KEY.
     */
    private void startSearch() {
        StringBuilder sb = new StringBuilder();
        for (VoiceInfo voiceBean : mResultList) {
            if (voiceBean != null && voiceBean.getWs() != null && !voiceBean.getWs().isEmpty()) {
                for (VoiceInfo.WsBean vb : voiceBean.getWs()) {
                    // Each segment must carry at least one candidate; any lower-ranked candidates
                    // are ignored.
                    VoiceInfo.WsBean.CwBean cwBean = (VoiceInfo.WsBean.CwBean) vb.getCw().get(0);
                    if (!TextUtils.isEmpty(cwBean.getW())) {
                        sb.append(cwBean.getW());
                    }
                }
            }
        }
        // 已拼接的结果不再带入下一次识别
        mResultList.clear();
        String searchKey = String.valueOf(sb);
        Log.d(TAG, "搜索结果：" + searchKey);

        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra(SEARCH_KEY, searchKey);
        startActivity(intent);
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);

        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // Endpoint settings: VAD_BOS is how long the recognizer waits for speech to begin, and
        // VAD_EOS is how much trailing silence ends the input.
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

        // 设置标点符号
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initView created the recognizer. cancel drops any
        // session in progress before destroy frees the recognizer.
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //判断events是否按下，抬起等的动作
        switch (event.getAction()) {
            // Each press starts a new session, which also resets mResultList.
            case MotionEvent.ACTION_DOWN:
                // 手指按下的时候，进行录音
                startRecord();
                break;
            // Release disables and redraws the waves at once, then stopListening ends recording.
            // The final text still arrives later through onResult with isLast set.
            case MotionEvent.ACTION_UP:
                //手指抬起的时候，结束录音

                Log.d(TAG, "结束说话");
                wave1.setEnabled(false);
                wave2.setEnabled(false);
                wave1.postInvalidate();
                wave2.postInvalidate();
                mIat.stopListening();
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what lets this view receive the matching
        // ACTION_UP.
        return true;
    }

    /**
     * Receives the recognizer's init code; a failure is only logged.
     */
    @Override
    public void onInit(int i) {
        Log.d(TAG, "SpeechRecognizer init() code = " + i);
        if (i != ErrorCode.SUCCESS) {
            Log.d(TAG, "初始化失败，错误码：" + i);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The result from super is kept and returned, so reporting the event to the monitor does
        // not change how the touch is handled.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * This override and each lifecycle override after it call super first, then report the same
     * event to the monitoring agent.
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
