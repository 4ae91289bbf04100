/*
 * Response body that serves bytes already read into a buffered source, while taking its content
 * type from the original body and closing it.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;

public class OkHttp2BufferedResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public OkHttp2BufferedResponseBody(ResponseBody responseBody, BufferedSource bufferedSource) {
        this.responseBody = responseBody;
        this.bufferedSource = bufferedSource;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        // Counts the bytes still held in the source's buffer, so the full length is reported only
        // until the caller starts reading source().
        return bufferedSource.buffer().size();
    }

    @Override
    public BufferedSource source() {
        return bufferedSource;
    }

    @Override
    public void close() throws IOException {
        responseBody.close();
    }
}
