package com.midanor.hngovernment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.midanor.hngovernment.inter.IDownload;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads a file with OkGo into the "download" folder of the external storage and opens a
 * downloaded package in the system installer. Built with newBuild(context), then the file name,
 * URL and request tag.
 */
public class DownloadHelper {

    /** The authority of the app's FileProvider (AndroidManifest.xml), which hands the file on. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.midanor.hngovernment.fileprovider";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context mContext;
    private String mDestFileName;
    private String mUrl;
    private String mTag;
    private File mFile;

    private DownloadHelper(Context context) {
        mContext = context;
    }

    public static DownloadHelper newBuild(Context context) {
        return new DownloadHelper(context);
    }

    public DownloadHelper setDestFileName(String destFileName) {
        mDestFileName = destFileName;
        return this;
    }

    public DownloadHelper url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadHelper tag(String tag) {
        mTag = tag;
        return this;
    }

    public void download(final IDownload iDownload) {
        OkGo.get(mUrl).tag(mTag).execute(new FileCallback(mDestFileName) {
            @Override
            public void onBefore(BaseRequest request) {
                iDownload.onBefore(request);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                iDownload.downloadProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                mFile = file;
                iDownload.onSuccess(file, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                iDownload.onError(call, response, e);
            }
        });
    }

    /** Opens the downloaded package in the installer; does nothing before a download ends. */
    public void installApk() {
        if (mFile == null || !mFile.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, mFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
