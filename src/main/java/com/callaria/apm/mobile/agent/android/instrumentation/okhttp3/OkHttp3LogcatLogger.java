/*
 * Sends each line produced by HttpLoggingInterceptor to logcat at debug level, with a fixed tag
 * and message prefix.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/** Logger that prints to logcat. */
final class OkHttp3LogcatLogger implements HttpLoggingInterceptor.Logger {
  @Override public void log(String message) {
	  Log.d("ttt", "OkHttp====Message:" + message);
  }
}
