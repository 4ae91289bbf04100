/*
 * Uploads an image, video or audio file as a multipart part named "imgsfile" to /img/add on port
 * 8006 of the host in DataRepository.sDefaultIP, and reports the outcome to one UploadCallback on
 * the main thread. Images are first recompressed in place; video and audio are sent as they are.
 * Each request is enqueued with OkHttp, and its callback parses the JSON reply into UploadResult
 * and sends a message from a new thread to a main-looper Handler, which calls onUploadSuccess with
 * the result's data or onUploadFail. All uploads share one client, handler and listener, and the
 * callbacks do not say which upload they belong to.
 */
package com.midanor.dthybridlib.internal.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.okhttp3.OKHttp3Instrumentation;
import com.midanor.dtbase.utils.BitmapUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dthybridlib.bean.UploadResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

@Instrumented
public class UploadFileController {
    public static int TYPE_AUDIO = 0;
    /**
     * Logs full request and response bodies, including uploaded file bytes, for every client built
     * here; it is static, so every instance shares it.
     */
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);
    private final OkHttpClient client;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/aac");
    private static final MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/mp4");
    /**
     * Values put in Message.what so the handler can choose the callback; a success message also
     * carries the uploaded item's id string in Message.obj.
     */
    private int REQUEST_FLAG_SUCCESS = 0;
    private int REQUEST_FLAG_FAIL = 1;

    /**
     * Set once in the constructor and called on the main thread for each finished upload.
     */
    private UploadCallback mListener;

    public interface UploadCallback {
        void onUploadSuccess(String ID);

        void onUploadFail();
    }

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread sent the
     * message; any other what value reaches only the monitor and the base handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            if (msg.what == REQUEST_FLAG_SUCCESS) {
                mListener.onUploadSuccess((String) msg.obj);
            } else if (msg.what == REQUEST_FLAG_FAIL) {
                mListener.onUploadFail();
            }
            super.handleMessage(msg);
        }
    };

    public UploadFileController(UploadCallback listener) {
        mListener = listener;
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(logging);
        // The builder is always an OkHttpClient.Builder, so the client is always built through
        // OKHttp3Instrumentation.build.
        this.client = !(builder instanceof OkHttpClient.Builder)?builder.build():OKHttp3Instrumentation.build(builder);
    }

    // Overwrites the original file with a compressed JPEG; returns null on failure
    private File compressImage(String path) {

        FileOutputStream fos = null;
        File newFile = new File(path);
        // A missing path fails before any decoding is attempted.
        if (!newFile.exists()) {
            return null;
        }
        // A null decode result returns before deletion, so the original file is left in place.
        Bitmap newBitmap = BitmapUtil.getSmallBitmap(path);
        if (newBitmap == null)
            return null;


        // Deleting first lets the new JPEG take over the same path, and uploadImage then sends
        // this same File object.
        if (newFile.exists()) {
            newFile.delete();
        }

        try {
            // If the file cannot be opened, fos stays null and the method falls through to return
            // null.
            fos = new FileOutputStream(newFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fos != null) {

            // JPEG at quality 50 on the 0 to 100 scale, written straight into the path.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

            try {
                // The file is returned only if flush succeeds, and the finally block still closes
                // the stream before the method returns.
                fos.flush();
                return newFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A missing or unrecompressable file is reported as a failure through the handler with no
     * network call; otherwise the recompressed file is posted under its original name.
     */
    public void uploadImage(String path) {
        // Taken before compression, but compressImage keeps the same path, so the part keeps the
        // original file name and extension.
        String fileName = getFileName(path);
        File imageFile = compressImage(path);
        if (imageFile == null) {
            Message message = new Message();
            message.what = REQUEST_FLAG_FAIL;
            mHandler.sendMessage(message);
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imgsfile", fileName,
                        RequestBody.create(MEDIA_TYPE_PNG, imageFile))
                .build();
        final Request.Builder builder = new Request.Builder()
                .url(DataRepository.sDefaultIP + ":8006/img/add")
                .post(body);
        // Both type tests always hold, so the request is built, and the call created, through
        // OKHttp3Instrumentation.
        final Request request = !(builder instanceof Request.Builder)?builder.build():OKHttp3Instrumentation.build(builder);
        (!(this.client instanceof OkHttpClient)?this.client.newCall(request):OKHttp3Instrumentation.newCall(this.client,request)).enqueue(new Callback() {
            // Network and I/O failures become a FAIL message sent from a new short-lived thread;
            // the main-looper handler then delivers it on the UI thread.
            @Override
            public void onFailure(Call call, IOException e) {
                Runnable fail = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = REQUEST_FLAG_FAIL;
                        mHandler.sendMessage(message);
                    }
                };
                new Thread(fail).start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Failure is the default, and it is replaced only when the HTTP status is
                // successful and the parsed UploadResult reports isSuccess; for example, a 500
                // status, or a 200 whose body reports failure, both end in onUploadFail.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = REQUEST_FLAG_FAIL;
                        mHandler.sendMessage(message);
                    }
                };
                try {
                if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        Reader reader = response.body().charStream();
                        // Parsing reads from the open body stream, and the finally block closes
                        // the body afterwards whether or not parsing throws.
                        final UploadResult result = !(gson instanceof Gson)?gson.fromJson(reader, UploadResult.class):
                                GsonInstrumentation.fromJson(gson,reader, UploadResult.class);
                        if (result.isSuccess()) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = REQUEST_FLAG_SUCCESS;
                                    // This data becomes the ID passed to onUploadSuccess, since
                                    // the handler casts msg.obj to String.
                                    message.obj = result.getData();
                                    mHandler.sendMessage(message);
                                }
                            };
                        }
                }
                } finally {
                    response.body().close();
                }
                new Thread(runnable).start();
            }
        });

    }

    /**
     * Sends the file at path as it is, with no recompression or existence check, as video/mp4
     * under the same "imgsfile" field and endpoint used for images.
     */
    public void uploadVideo(String path) {
        String fileName = getFileName(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imgsfile", fileName,
                        RequestBody.create(MEDIA_TYPE_VIDEO, new File(path)))
                .build();
        final Request.Builder builder = new Request.Builder()
                .url(DataRepository.sDefaultIP + ":8006/img/add")
                .post(body);
        final Request request = !(builder instanceof Request.Builder)?builder.build():OKHttp3Instrumentation.build(builder);
        (!(this.client instanceof OkHttpClient)?this.client.newCall(request):OKHttp3Instrumentation.newCall(this.client,request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Runnable fail = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = REQUEST_FLAG_FAIL;
                        mHandler.sendMessage(message);
                    }
                };
                new Thread(fail).start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Same result handling as uploadImage: failure unless both the HTTP status and the
                // parsed UploadResult report success.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = REQUEST_FLAG_FAIL;
                        mHandler.sendMessage(message);
                    }
                };
                try {
                if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        Reader reader = response.body().charStream();
                        final UploadResult result = !(gson instanceof Gson)?gson.fromJson(reader, UploadResult.class):
                                GsonInstrumentation.fromJson(gson,reader, UploadResult.class);
                        if (result.isSuccess()) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = REQUEST_FLAG_SUCCESS;
                                    message.obj = result.getData();
                                    mHandler.sendMessage(message);
                                }
                            };
                        }
                }
                } finally {
                    response.body().close();
                }
                new Thread(runnable).start();
            }
        });
    }

    /**
     * Audio counterpart of uploadVideo; only the audio/aac content type differs.
     */
    public void uploadAudio(String path) {
        String fileName = getFileName(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imgsfile", fileName,
                        RequestBody.create(MEDIA_TYPE_AUDIO, new File(path)))
                .build();
        final Request.Builder builder = new Request.Builder()
                .url(DataRepository.sDefaultIP + ":8006/img/add")
                .post(body);
        final Request request = !(builder instanceof Request.Builder)?builder.build():OKHttp3Instrumentation.build(builder);
        (!(this.client instanceof OkHttpClient)?this.client.newCall(request):OKHttp3Instrumentation.newCall(this.client,request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Runnable fail = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = REQUEST_FLAG_FAIL;
                        mHandler.sendMessage(message);
                    }
                };
                new Thread(fail).start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = REQUEST_FLAG_FAIL;
                        mHandler.sendMessage(message);
                    }
                };
                try {
                if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        Reader reader = response.body().charStream();
                        final UploadResult result = !(gson instanceof Gson)?gson.fromJson(reader, UploadResult.class):
                                GsonInstrumentation.fromJson(gson,reader, UploadResult.class);
                        if (result.isSuccess()) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = REQUEST_FLAG_SUCCESS;
                                    message.obj = result.getData();
                                    mHandler.sendMessage(message);
                                }
                            };
                        }
                }
                } finally {
                    response.body().close();
                }
                new Thread(runnable).start();
            }
        });
    }

    /**
     * Returns the text after the last "/": "/sdcard/DCIM/a.jpg" gives "a.jpg", a path with no
     * slash is returned whole, and because split drops trailing empty strings, "dir/name/" gives
     * "name".
     */
    private String getFileName(String path) {
        String fileName = null;
        String[] temp = path.split("/");
        fileName = temp[temp.length - 1];
        return fileName;
    }
}
