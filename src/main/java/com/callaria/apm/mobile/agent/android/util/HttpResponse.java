/*
 * Turns an open HttpURLConnection into a plain value holding the status, content type, content
 * encoding and body text, which isFailed then classifies.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * 响应对象
 */
public class HttpResponse {
    /**
     * Stays -1 when getResponseCode throws, and isFailed treats that as a failure.
     */
    public int statusCode = -1;
    public String body;
    public String contentType;
    public String contentEncoding;

    public static HttpResponse readResponse(HttpURLConnection conn, boolean readError) {
        HttpResponse response = new HttpResponse();
        InputStream is = null;
        try {
            response.statusCode = conn.getResponseCode();
            response.contentType = conn.getContentType();
            response.contentEncoding = conn.getContentEncoding();
            // Bodies of 4xx and 5xx replies are read from the error stream only when readError is
            // set; otherwise body stays null.
            if (response.statusCode < 400) {
                is = conn.getInputStream();
            } else if (readError) {
                is = conn.getErrorStream();
            }
            if (is != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str;
                StringBuilder sb = new StringBuilder();
                // readLine drops line terminators, so a multi-line body is joined into a single
                // line.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                response.body = sb.toString();
            }
        } catch (Exception e) {
            // Any exception is logged at debug level, and the partly filled response is still
            // returned.
            HttpHelper.LOG.debug("read response from http connection [ "
                    + conn.getURL().toString() + " ]"
                    + " with error: " + "\n"
                    + Log.getStackTraceString(e));
        }
        return response;
    }

    public boolean isFailed() {
        return statusCode == -1 || statusCode >= 400;
    }
}
