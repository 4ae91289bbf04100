/*
 * Collects a web share's title, text, thumbnail address and link through setters, then shares them
 * to one platform. shareNow reads whatever the setters left, so each setter must be called before
 * it. Unset fields stay null. The share library calls the listener given at construction with the
 * outcome.
 */
package com.midanor.dthybridlib.internal.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** Shares the page a page names (title, text, image, address) to one platform; results go to the listener. */
public class ShareUtil {
    private final Activity mActivity;
    private final UMShareListener mListener;
    private String mTitleStr;
    private String mContentStr;
    private String mImageUrl;
    private String mShareUrl;

    public ShareUtil(Activity activity, UMShareListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setTitleStr(String titleStr) {
        mTitleStr = titleStr;
    }

    public void setContentStr(String contentStr) {
        mContentStr = contentStr;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    /**
     * The activity passed in is the one the share library opens its screens from.
     */
    public void shareNow(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle(mTitleStr);
        web.setDescription(mContentStr);
        // A null or empty image address adds no thumbnail; the share still goes ahead.
        if (!TextUtils.isEmpty(mImageUrl)) {
            web.setThumb(new UMImage(mActivity, mImageUrl));
        }
        // Success, failure and cancel reach the caller only through mListener, not through a
        // return value.
        new ShareAction(mActivity).setPlatform(platform).withMedia(web).setCallback(mListener).share();
    }
}
