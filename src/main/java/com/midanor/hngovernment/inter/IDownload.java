package com.midanor.hngovernment.inter;

import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What a download through DownloadHelper reports to its screen, on the main thread.
 */
public interface IDownload {

    /** Before the request goes out. */
    void onBefore(BaseRequest request);

    /** progress runs from 0 to 1; networkSpeed is in bytes per second. */
    void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed);

    void onSuccess(File file, Call call, Response response);

    /** call and response are null where no request went out or no response came. */
    void onError(Call call, Response response, Exception e);
}
