/*
 * Decides for each navigation whether WebView loads it. http(s) pages load in place, while sign-in
 * site pages and other schemes are cancelled and sent to the container as local broadcasts, with
 * the address in the "url" extra. The sign-in path is asynchronous: the AuthProvider supplies the
 * refresh token later, and only then is ACTION_UAA sent. Page start, page finish and main-frame
 * errors switch the progress bar and error icon. Each finished page also gets the bridge's page
 * side, which is read from the assets once and kept in mPageScript.
 */
package com.midanor.dthybridlib.internal.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midanor.dthybridlib.AuthProvider;
import com.midanor.dthybridlib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads http(s) pages in place; hands every other scheme to the container (ACTION_SCHEME); sends a
 * page bound for a sign-in site of the AuthProvider back with the refresh token appended
 * (ACTION_UAA). Injects the bridge's page side when a page has loaded and, given a title view,
 * shows the page's title there. The progress bar and error icon are the views the container tags
 * on the BridgeWebView.
 */
public class BridgeWebViewClient extends WebViewClient {

    public static final String ACTION_UAA = "com.midanor.dthybridlib.action.UAA";
    public static final String ACTION_SCHEME = "com.midanor.dthybridlib.action.SCHEME";
    /**
     * Query parameter name, and also the marker that a URL already carries a token.
     */
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TAG = "BridgeWebViewClient";

    private final BridgeWebView mWebView;
    private final TextView mTitleView;
    /**
     * Null until the asset is read successfully; after a failed read, the next finished page tries
     * again.
     */
    private String mPageScript;

    public BridgeWebViewClient(BridgeWebView webView) {
        this(webView, null);
    }

    public BridgeWebViewClient(BridgeWebView webView, TextView titleView) {
        mWebView = webView;
        mTitleView = titleView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request overload reduces to the string one, so both follow the same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // The AuthProvider is the WebView's context, so this check matches only when the view was
        // created with such an activity.
        Context context = mWebView.getContext();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (context instanceof AuthProvider && isUaaSite(((AuthProvider) context).getUaaSites(), url)) {
                ((AuthProvider) context).appendRefreshToken(new AuthProvider.SingleResult<String>() {
                    @Override
                    public void onSuccess(String refreshToken) {
                        // Example: token t and "…/login" give "…/login?refresh_token=t", while
                        // "…/login?a=1" gives "…/login?a=1&refresh_token=t". Uri.encode escapes
                        // any reserved characters in the token.
                        String withToken = url + (url.contains("?") ? "&" : "?") + REFRESH_TOKEN + "="
                                + Uri.encode(refreshToken);
                        send(ACTION_UAA, withToken);
                    }

                    @Override
                    public void onFail() {
                        Log.w(TAG, "no refresh token for " + url);
                    }
                });
                // This load is cancelled at once; if onFail runs instead of onSuccess, the page
                // simply stays where it was.
                return true;
            }
            return false;
        }
        // Any URL that is not http(s), such as "tel:123", is cancelled here and broadcast for the
        // container to open.
        send(ACTION_SCHEME, url);
        return true;
    }

    private static boolean isUaaSite(List<String> sites, String url) {
        // A URL that already holds refresh_token= never matches, so the URL sent back with the
        // token is loaded rather than intercepted again in a loop.
        if (sites == null || url.contains(REFRESH_TOKEN + "=")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        for (String site : sites) {
            String siteHost = Uri.parse(site.contains("://") ? site : "http://" + site).getHost();
            if (host != null && host.equalsIgnoreCase(siteHost) && url.contains(site)) {
                return true;
            }
        }
        return false;
    }

    private void send(String action, String url) {
        Intent intent = new Intent(action);
        intent.putExtra("url", url);
        // Local broadcasts stay within this app's process.
        LocalBroadcastManager.getInstance(mWebView.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new load clears any previous error icon and shows the progress bar.
        setTaggedVisibility(R.string.dthybrid_key_ivIcon, View.GONE);
        setTaggedVisibility(R.string.dthybrid_key_pb, View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setTaggedVisibility(R.string.dthybrid_key_pb, View.GONE);
        // Only a non-empty title replaces the text.
        if (mTitleView != null && view.getTitle() != null && !view.getTitle().isEmpty()) {
            mTitleView.setText(view.getTitle());
        }
        String script = pageScript();
        if (script != null) {
            // Each loaded document starts without earlier scripts, so the page side is injected
            // again on every finish. If the asset could not be read, nothing is injected.
            view.evaluateJavascript(script, null);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a failed main document shows the error icon; failed images or scripts inside it do
        // not.
        if (request.isForMainFrame()) {
            setTaggedVisibility(R.string.dthybrid_key_ivIcon, View.VISIBLE);
        }
    }

    private void setTaggedVisibility(int key, int visibility) {
        // The views are found as tags on the WebView under these string resource ids; a missing
        // tag or a tag that is not a View is ignored.
        Object view = mWebView.getTag(key);
        if (view instanceof View) {
            ((View) view).setVisibility(visibility);
        }
    }

    /** The bridge's page side, read once from the assets. */
    private String pageScript() {
        if (mPageScript == null) {
            // try-with-resources closes the asset stream. The bytes are collected whole before
            // UTF-8 decoding, so no character is split across buffer reads.
            try (InputStream in = mWebView.getContext().getAssets().open(BridgeWebView.PAGE_SCRIPT)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                mPageScript = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "no page side of the bridge", e);
            }
        }
        return mPageScript;
    }
}
