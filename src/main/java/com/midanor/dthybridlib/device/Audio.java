/*
 * Serves bridge calls from a web page for recording, uploading, downloading, playing and
 * transcribing audio, answering each through a CallBackFunction with JSON from SuccessResult,
 * FailResult or ResultCallBack. Recording and playback state sits in static fields of Hybrid
 * (recorder, mediaId, mTime, mHandler, mMediaPlayer, localAudioId, mCallBackFunction), so every
 * Audio instance shares it. startRecord starts a MediaRecorder and a one-second tick. stopRecord,
 * called by the page or by the tick after 60 seconds, stops the recorder and hands the file to
 * UploadFileController, whose callbacks answer the stored callbacks. Downloads run on OkHttp
 * threads and report through a main-looper handler, and playback keeps one MediaPlayer keyed by
 * localAudioId.
 */
package com.midanor.dthybridlib.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dthybridlib.bean.VoiceBean;
import com.midanor.dthybridlib.internal.controller.UploadFileController;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.Hybrid;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Audio implements UploadFileController.UploadCallback {

    private static final String TAG = "Hybrid_Audio";
    private BridgeWebView webView;
    private Context context;
    /**
     * Values for Message.what on downLoadHandler. A success message carries the saved file name in
     * obj, and a failure message carries nothing.
     */
    private final int REQUEST_FLAG_SUCCESS = 0;  //----处理结果成功
    private final int REQUEST_FLAG_FAIL = 1;     //----处理结果失败

    /**
     * Set only after recorder.start() succeeds. The tick measures the elapsed whole seconds from
     * this value.
     */
    private long mStartTime;                    //----录音开始时间
    private UploadFileController mController;   //----文件上传
    private File mRecordFileDir;                //----录制地址
    /**
     * Copied from Hybrid.mTime on a manual stop and forced to 60 on an automatic stop.
     * onUploadSuccess reports it as "duration".
     */
    private int mDuration;                      //----录制时长
    /**
     * Controls whether onUploadSuccess also answers Hybrid.mCallBackFunction. On an automatic stop
     * that callback is already mStopRecordCallback, so it must not be answered twice.
     */
    private boolean mIsManualStop;              //----是否手动停止录制

    private MediaRecorder recorder;
    private CallBackFunction mDownloadCallback; //----下载回调
    private CallBackFunction mStopRecordCallback;//----停止录音回调
    /**
     * Used only as the duration reported for an automatic stop. The tick itself compares against
     * its own 60.
     */
    private final int MAX_RECORD_DURATION = 60; //----最大录制时间
    /**
     * stopRecord acts only when the duration is above this. At 0 or 1 whole second the call
     * returns without stopping anything or answering the page.
     */
    private final int MIN_RECORD_DURATION = 1;  //----最小录制时间
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this Audio. startRecord publishes it to Hybrid.mHandler, where it drives the tick.
     */
    Handler mHandler = new Handler();
    private InitListener mInitListener;
    private RecognizerListener mRecoListener;
    private RecognizerDialogListener mRecognizerDialogListener;
    /**
     * Bound to the main looper, so mDownloadCallback is answered on the main thread even though
     * OkHttp reports on its own threads.
     */
    private Handler downLoadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each message goes to HandlerStateMonitor before it is dispatched here.
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            if (msg.what == REQUEST_FLAG_SUCCESS) {
                Map<String, String> result = new HashMap<>();
                result.put("localAudioId", (String) msg.obj);
                // mDownloadCallback is overwritten by every download call. If two downloads
                // overlap, both results go to the callback of the later call.
                mDownloadCallback.onCallBack(new SuccessResult(result).toJson());
            } else if (msg.what == REQUEST_FLAG_FAIL) {
                mDownloadCallback.onCallBack(new FailResult("下载失败").toJson());
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Creates the recordAudio directory under external storage if it is absent. Recordings and
     * downloads are saved there, and playMedia resolves ids against the same path.
     */
    public Audio(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        mController = new UploadFileController(this);
        mRecordFileDir = new File(Environment.getExternalStorageDirectory(), "recordAudio");
        if (!mRecordFileDir.exists()) {
            mRecordFileDir.mkdir();
        }
    }

    public void startRecord(String data, CallBackFunction callBackFunction) {
        // The handler must be published before recording, because the tick, and stopRecord's
        // cleanup, both go through Hybrid.mHandler. The data argument is not read.
        Hybrid.mHandler = mHandler;
        startRecord(callBackFunction);
    }

    private void startRecord(CallBackFunction callBackFunction) {
        //-----------1 检查是否拥有应用权限
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO);
        // -1 is PackageManager.PERMISSION_DENIED. The page is told to grant the permission, and
        // the system dialog is requested with request code 11. The recording is not started or
        // retried here after the user grants it.
        if (-1 == permissionCheck) {
            callBackFunction.onCallBack(new FailResult("请先授予录音权限").toJson());
            // 申请应用权限
            ActivityCompat.requestPermissions(((Activity) context),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 11);
        } else {
            //-----------2 拥有应用权限情况下，开启相应的操作，并保存句柄，用于暂停
            if (Hybrid.recorder != null) {
                // A recorder left in the shared Hybrid slot by an earlier call is released before
                // that slot is overwritten.
                Hybrid.recorder.release();
            }
            recorder = new MediaRecorder();
            Hybrid.recorder = recorder;
            // MediaRecorder requires this order: source, then output format, then encoder, then
            // output file, then prepare. Reordering these calls makes them throw
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);                  //----音频来源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);          //----设置输出格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);                //----编码格式AAC

            // The name is the current epoch millisecond count plus ".aac". Hybrid.mediaId keeps
            // only the name. stopRecord joins it back to mRecordFileDir for upload, and the page
            // later receives it as localAudioId.
            File fileName = new File(mRecordFileDir, System.currentTimeMillis() + ".aac");
            Hybrid.mediaId = fileName.getName();
            recorder.setOutputFile(fileName.getAbsolutePath());
            try {
                recorder.prepare();
                recorder.start();   //开启录制
                mStartTime=System.currentTimeMillis();
                Log.d(TAG,"开始录音");
                Log.d(TAG,"开启定时器=="+Hybrid.mTime);
                // The removal before posting ensures only one tick chain runs. The first tick
                // fires one second after start.
                Hybrid.mHandler.removeCallbacks(runnable);
                Hybrid.mHandler.postDelayed(runnable,1000);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                recorder.release();
                Hybrid.recorder = null;
                callBackFunction.onCallBack(new FailResult().toJson());
            }
        }

    }

    /**
     * Each tick computes whole elapsed seconds. For example, 59 999 ms gives 59, which is stored
     * in Hybrid.mTime and reposted. 61 500 ms gives 61, which is above 60 and stops the recording
     * automatically. The automatic stop passes the callback that onRecordEnd registered, which may
     * be null.
     */
    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            try {
                long endTime= System.currentTimeMillis();

                int time = (int) ((endTime - mStartTime) / 1000);
                if (time > 60) {
                    Log.w(TAG,"time > 60=="+Hybrid.mTime);
                    // stopRecord nulls Hybrid.mHandler and removes its callbacks, and this branch
                    // does not repost, so the chain ends here.
                    stopRecord(Hybrid.mCallBackFunction,false);
                    Log.d(TAG,"时间过长,已自动停止");
                }else{
                    Hybrid.mTime = time;
                    Log.d(TAG,"当前已录制的时刻："+Hybrid.mTime);
                    Hybrid.mHandler.postDelayed(runnable,1000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public void stopRecord(String data, CallBackFunction callBackFunction) {
        // Called by the page, so the duration comes from the tick's last value, Hybrid.mTime.
        stopRecord(callBackFunction,true);
    }

    /**
     * Example: a manual stop with Hybrid.mTime 5 gives duration 5, which is above 1. The recorder
     * is then stopped, reset and released before the upload starts, so the file is complete when
     * UploadFileController reads it.
     */
    private void stopRecord(CallBackFunction callBackFunction,boolean isManualStop) {
        mDuration = Hybrid.mTime;
        if (!isManualStop){
            mDuration = MAX_RECORD_DURATION;
        }
        mIsManualStop = isManualStop;
        if (Hybrid.recorder!=null&&mDuration>MIN_RECORD_DURATION) {
            Log.d(TAG,"录制结束");
            Hybrid.recorder.stop();
            Hybrid.recorder.reset();
            Hybrid.recorder.release();
            mController.uploadAudio(mRecordFileDir.getAbsolutePath() + File.separator + Hybrid.mediaId);
            // The upload outcome arrives later in onUploadSuccess or onUploadFail, and those
            // methods answer this stored callback.
            mStopRecordCallback = callBackFunction;
            Hybrid.recorder = null;
            Hybrid.mTime = 0;
            // Clears every pending tick and drops the shared handler. startRecord(String,
            // CallBackFunction) must publish a handler again before the next recording.
            Hybrid.mHandler.removeCallbacksAndMessages(null);
            Hybrid.mHandler = null;
        }
    }

    /**
     * Registers the end-of-recording callback in Hybrid.mCallBackFunction, a slot shared with
     * playback and transcription, so a later registration replaces it. With no active recorder the
     * callback fails at once.
     */
    public void onRecordEnd(String data, CallBackFunction callBackFunction) {
        if (Hybrid.recorder==null){
            callBackFunction.onCallBack(new ResultCallBack().onFailResult("没有录制进行中"));
        }else {
            Hybrid.mCallBackFunction = callBackFunction;
        }
    }

    /**
     * @param downloadUrl  下载的url
     */
    @Override
    public void onUploadSuccess(String downloadUrl) {
        // Example result: {"mediaId": "<download url>", "localAudioId": "<millis>.aac",
        // "duration": 5}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaId", downloadUrl);
            jsonObject.put("localAudioId",Hybrid.mediaId);
            jsonObject.put("duration",mDuration);

            String result = new ResultCallBack().onSuccessResult(jsonObject);
            if (mStopRecordCallback != null) {
                mStopRecordCallback.onCallBack(result);
            }
            // On a manual stop, both the stop callback and the onRecordEnd callback receive the
            // same result. On an automatic stop, only mStopRecordCallback is answered, because it
            // already is the onRecordEnd callback.
            if (mIsManualStop&&Hybrid.mCallBackFunction!=null){
                Hybrid.mCallBackFunction.onCallBack(result);
            }
            // The shared callback and the media id are cleared after answering, so the next
            // recording starts with an empty slot.
            Hybrid.mCallBackFunction = null;
            Hybrid.mediaId = "";
        } catch (JSONException e) {
            e.printStackTrace();
            if (mStopRecordCallback != null) {
                mStopRecordCallback.onCallBack(new FailResult().toJson());
            }
        }
    }

    @Override
    public void onUploadFail() {
        // Only the stop callback receives the failure. The shared callback is cleared without
        // being answered separately.
        if (mStopRecordCallback != null) {
            mStopRecordCallback.onCallBack(new FailResult().toJson());
        }
        Hybrid.mCallBackFunction = null;
    }

    public void download(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String mediaId = jsonObject.getString("mediaId");
            // Only http and https URLs are accepted. A missing mediaId or malformed JSON throws,
            // and the catch below answers with a generic failure.
            if (mediaId.startsWith("https://") || mediaId.startsWith("http://")) {
                mDownloadCallback = callBackFunction;
                downloadMedia(mediaId);
            } else {
                callBackFunction.onCallBack(new FailResult("参数内容错误").toJson());
            }

        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    private void downloadMedia(String downloadUrl) {
        // A new client is built for each download.
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder().url(downloadUrl);

        Request request = builder.build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is sent from a new thread. The handler still delivers it on the main
                // looper.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        android.os.Message msg = new android.os.Message();
                        msg.what = REQUEST_FLAG_FAIL;
                        downLoadHandler.sendMessage(msg);
                    }
                };

                new Thread(runnable).start();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status the body is closed and a failure is reported, so nothing is
                // written to disk.
                if (!response.isSuccessful()) {
                    response.body().close();
                    downLoadHandler.sendEmptyMessage(REQUEST_FLAG_FAIL);
                    return;
                }
                FileOutputStream fos = null;
                // Downloads are saved in recordAudio with the same naming scheme as recordings, so
                // the returned name works as a localAudioId for play.
                File fileName = new File(mRecordFileDir, System.currentTimeMillis() + ".aac");
                try {
                    fos = new FileOutputStream(fileName.getAbsolutePath());
                    // The whole body is read into memory before it is written.
                    fos.write(response.body().bytes());
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    downLoadHandler.sendEmptyMessage(REQUEST_FLAG_FAIL);
                    return;
                }

                // The success message carries only the file name, which the handler returns as
                // localAudioId.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        android.os.Message msg = new android.os.Message();
                        msg.what = REQUEST_FLAG_SUCCESS;
                        msg.obj = fileName.getName();
                        downLoadHandler.sendMessage(msg);
                    }
                };

                new Thread(runnable).start();
            }
        });
    }

    /**
     * Bad JSON, a missing localAudioId, an id outside recordAudio, or a player error all answer
     * with a failure. A successful play sends no answer.
     */
    public void play(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String localAudioId = jsonObject.getString("localAudioId");
            playMedia(localAudioId);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("失败");
            callBackFunction.onCallBack(result);
        }
    }

    private void playMedia(String localAudioId) {
        // Acts as a toggle. If any player exists, whatever its id, that player is reset and
        // released, and no new playback starts on this call.
        if (Hybrid.mMediaPlayer == null) {
            final File recordFile = new File(Environment.getExternalStorageDirectory(), "recordAudio");
            final File fileName = new File(recordFile,localAudioId);
            // Rejects ids that resolve outside recordAudio, for example "../x.aac".
            if (!isInsideDir(recordFile, fileName)) {
                throw new IllegalArgumentException("invalid localAudioId");
            }

            final MediaPlayer mp = new MediaPlayer();
            // The player is published before prepare so that pause, resume and stop can find it.
            // The IOException branch undoes this.
            Hybrid.mMediaPlayer = mp;
            Hybrid.localAudioId = localAudioId;

            try {
                mp.setDataSource(fileName.getAbsolutePath());
                mp.prepare();
                mp.start();
                // On natural completion, stopMedia with true answers the onPlayEnd callback and
                // releases the player.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG,"播放完了");
                        stopMedia(localAudioId,true);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                mp.release();
                Hybrid.mMediaPlayer = null;
                Hybrid.localAudioId = null;
                throw new IllegalStateException(e);
            }
        } else {
            Hybrid.mMediaPlayer.reset();
            Hybrid.mMediaPlayer.release();
            Hybrid.mMediaPlayer = null;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator stops a sibling such
     * as "recordAudioX" from matching. The directory itself does not count as inside, and any
     * resolution error returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Failures go to the callback registered on Hybrid, or to the one passed in when none is
     * registered. The same applies to
     * resume and stop.
     */
    public void pause(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String localAudioId = jsonObject.getString("localAudioId");

            pauseMedia(localAudioId);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("失败");
            (Hybrid.mCallBackFunction != null ? Hybrid.mCallBackFunction : callBackFunction).onCallBack(result);
        }
    }

    /**
     * Pauses only when the id matches the current player and that player is playing. Otherwise it
     * does nothing, and a successful pause sends no answer.
     */
    private void pauseMedia(String localAudioId) {
        if (localAudioId.equals(Hybrid.localAudioId)){
            MediaPlayer mp = Hybrid.mMediaPlayer;
            if (mp!=null&&mp.isPlaying()){
                mp.pause();
            }

        }
    }

    public void resume(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String localAudioId = jsonObject.getString("localAudioId");

            resumeMedia(localAudioId);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("失败");
            (Hybrid.mCallBackFunction != null ? Hybrid.mCallBackFunction : callBackFunction).onCallBack(result);
        }
    }

    /**
     * Restarts only a matching player that is not currently playing. A non-matching id does
     * nothing.
     */
    private void resumeMedia(String localAudioId) {
        if (localAudioId.equals(Hybrid.localAudioId)){
            MediaPlayer mp  = Hybrid.mMediaPlayer;
            if (mp!=null&&!mp.isPlaying()){
                mp.start();
            }
        }
    }

    public void stop(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String localAudioId = jsonObject.getString("localAudioId");

            stopMedia(localAudioId,false);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("失败");
            (Hybrid.mCallBackFunction != null ? Hybrid.mCallBackFunction : callBackFunction).onCallBack(result);
        }
    }

    /**
     * Called by stop with false and by completion with true, and the flag is only logged. For a
     * matching id, the onPlayEnd callback is answered once with {"localAudioId": id} and cleared,
     * then the player is released and the shared slots are emptied. An unknown id does nothing.
     */
    private void stopMedia(String localAudioId,boolean isCompleted) {
        if (localAudioId.equals(Hybrid.localAudioId)){
            Log.d(TAG,"是否自动播放完了:"+isCompleted);
            if (Hybrid.mCallBackFunction!=null){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("localAudioId",localAudioId);
                    String result = new ResultCallBack().onSuccessResult(jsonObject);
                    Hybrid.mCallBackFunction.onCallBack(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String result = new ResultCallBack().onFailResult("失败");
                    Hybrid.mCallBackFunction.onCallBack(result);
                }
                Hybrid.mCallBackFunction = null;
            }
            MediaPlayer mp = Hybrid.mMediaPlayer;
            if (mp!=null){
                mp.stop();
                mp.reset();
                mp.release();
            }
            Hybrid.mMediaPlayer = null;
            Hybrid.localAudioId = null;
        }
    }

    public void onPlayEnd(String data, CallBackFunction callBackFunction) {
        // Uses the shared Hybrid.mCallBackFunction slot, so registering here replaces any callback
        // registered by onRecordEnd or translateVoice.
        Hybrid.mCallBackFunction = callBackFunction;
    }

    public void translateVoice(String data, CallBackFunction callBackFunction) {
        // The callback is registered before parsing so that the recognizer listeners can answer
        // it. mediaId and duration are read but not passed on. If a key is missing, the dialog is
        // not shown and no answer is sent.
        Hybrid.mCallBackFunction= callBackFunction;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String mediaId = jsonObject.getString("mediaId");
            long duration = jsonObject.getLong("duration");
            startTranslateVoice();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startTranslateVoice() {
        //----弹框形式
        mInitListener = new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d("SpeechRecognizer", "SpeechRecognizer init() code = " + code);
            }
        };

        // The dialog is the path that reaches the page, through mRecognizerDialogListener.
        RecognizerDialog mIatDialog = new RecognizerDialog(context,  mInitListener );
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        mRecognizerDialogListener = new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Only the final result is used. It joins the first candidate of each word
                // segment. For example, ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives "ab", which is
                // returned as a plain string.
                if (isLast) {
                    Log.d("Result:", results.getResultString());

                    Gson gson = new Gson();
                    String resu = results.getResultString();
                    VoiceBean voiceBean = gson.fromJson(resu, VoiceBean.class);
                    StringBuilder sb = new StringBuilder();
                    if (voiceBean != null && voiceBean.getWs() != null && !voiceBean.getWs().isEmpty()) {
                        List<VoiceBean.WsBean> ws = voiceBean.getWs();
                        VoiceBean.WsBean wsBeen;
                        for (int i = 0; i < ws.size(); i++) {
                            wsBeen = ws.get(i);
                            VoiceBean.WsBean.CwBean cwBean = wsBeen.getCw().get(0);
                            sb.append(cwBean.getW());
                        }
                    }

                    String result = new ResultCallBack().onSuccessResult(sb.toString());
                    Hybrid.mCallBackFunction.onCallBack(result);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // A recognizer error is sent as a failure that carries its description.
                String result = new ResultCallBack().onFailResult(speechError.getErrorDescription());
                Hybrid.mCallBackFunction.onCallBack(result);
            }
        };
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();

        //----直接启动
        mRecoListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult results, boolean b) {
                Log.d("Result:",results.getResultString());
                Gson gson = new Gson();
                String resu = results.getResultString();
                VoiceBean voiceBean = gson.fromJson(resu,VoiceBean.class);
                StringBuilder sb = new StringBuilder();
                if (voiceBean!=null&&voiceBean.getWs()!=null&&!voiceBean.getWs().isEmpty()){
                    List<VoiceBean.WsBean> ws = voiceBean.getWs();
                    VoiceBean.WsBean wsBeen;
                    for (int i = 0;i<ws.size();i++){
                        wsBeen = ws.get(i);
                        VoiceBean.WsBean.CwBean cwBean = wsBeen.getCw().get(0);
                        sb.append(cwBean.getW());
                    }
                }

                // The text is wrapped as {"Result": text}, unlike the dialog path, which sends a
                // plain string.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Result",sb);
                    String result = new ResultCallBack().onSuccessResult(jsonObject);
                    Hybrid.mCallBackFunction.onCallBack(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String result = new ResultCallBack().onFailResult("失败");
                    Hybrid.mCallBackFunction.onCallBack(result);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                Log.d("Error",speechError.getErrorCode()+speechError.getErrorDescription());
                speechError.getPlainDescription(true);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Errors are reported as a success result whose "Result" holds the error
                    // description.
                    jsonObject.put("Result",speechError.getErrorDescription());
                    String result = new ResultCallBack().onSuccessResult(jsonObject);
                    Hybrid.mCallBackFunction.onCallBack(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String result = new ResultCallBack().onFailResult("失败");
                    Hybrid.mCallBackFunction.onCallBack(result);
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };
    }
}
