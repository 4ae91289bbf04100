/*
 * Passes three WebChromeClient events to the container: progress to a ProgressBar, the page title
 * to a TextView, and a page's file input to an OnInputTagCallback. The title view and callback are
 * set after construction and may stay null, as may the bar. Each event is skipped when its target
 * is missing.
 */
package com.midanor.dthybridlib.internal.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the page's load progress on a ProgressBar (hidden once loaded), its title on an optional
 * TextView, and hands a page's file input to the OnInputTagCallback.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private final ProgressBar mProgressBar;
    private TextView mTitleView;
    private OnInputTagCallback mOnInputTagCallback;

    public interface OnInputTagCallback {
        /** Start intent for a result and hand the chosen files (or null) to callback. */
        void onFileChooser(Intent intent, ValueCallback<Uri[]> callback);
    }

    public BridgeWebChromeClient(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setTitleView(TextView titleView) {
        mTitleView = titleView;
    }

    public void setOnInputTagCallback(OnInputTagCallback callback) {
        mOnInputTagCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            // At 100 the bar hides; any lower value shows it again, so a new load brings it back.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // An empty or null title leaves the previous text in place.
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (mOnInputTagCallback == null) {
            // False tells WebView this callback will not be used, so the file input receives no
            // files.
            return false;
        }
        mOnInputTagCallback.onFileChooser(fileChooserParams.createIntent(), filePathCallback);
        // True commits to calling filePathCallback later, once, with the chosen files or null.
        return true;
    }
}
