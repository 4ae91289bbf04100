/*
 * Fetches the splash-screen picture info from the remote business repository and keeps the locally
 * stored image and its saved URL in step with it. On success, initSplashData does one of two
 * things. If the server gives no image, it deletes the cached splash.jpg and resets the saved URL.
 * If the owner is a SplashActivity and the URL differs from the saved one, it asks that activity
 * to download the new image and records the URL. Fetch failures are ignored. A private entry-sign
 * request sends the stored token and, on success, shows a points toast built by showToast.
 */
package com.midanor.hngovernment.controller;

import android.widget.Toast;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.SplashPicInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.activity.SplashActivity;

import java.io.File;

public class SplashController {

    private BaseActivity mBaseActivity;

    private final static String TAG = SplashController.class.getSimpleName();
    /**
     * Preferences key for the image URL last handed to downloadSplashImg. Each new response is
     * compared with it so the same picture is not downloaded twice.
     */
    private static final String SPLASH_IMG_URL = "SplashImgURL";

    public SplashController(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public void fetchSplashData() {
        DataRepository.sRemoteBusinessDataRepository.fetchSplashData(new IRequestCallback<SplashPicInfo>() {
            @Override
            public void onFetchSuccess(SplashPicInfo data) {
                initSplashData(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }

    private void initSplashData(SplashPicInfo splashPicInfo) {
        if (splashPicInfo != null && splashPicInfo.getData() != null) {
            // An empty image field means there is no splash picture. The cached file is removed
            // and the saved URL is reset, so any later non-empty URL compares as new.
            if (Tools.isEmpty(splashPicInfo.getData().getImg())) {
                File file = new File(mBaseActivity.getFilesDir(), "splash.jpg");
                if (file.exists()) {
                    file.delete();
                }
                SharedPreferencesUtil.putString(SPLASH_IMG_URL, "");
            } else if (mBaseActivity instanceof SplashActivity) {
                String url = SharedPreferencesUtil.getString(SPLASH_IMG_URL, "");
                // Example: saved "a.jpg" and response "b.jpg" starts a download and saves "b.jpg".
                // A repeat of "b.jpg" does nothing. The URL is saved as soon as the download is
                // requested, not when it finishes.
                if (!url.equals(splashPicInfo.getData().getImg())) {
                    ((SplashActivity) mBaseActivity).downloadSplashImg(splashPicInfo.getData().getImg());
                    SharedPreferencesUtil.putString(SPLASH_IMG_URL, splashPicInfo.getData().getImg());
                }
            }

        }
    }

    private void addEntrySign() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        int type = SharedPreferencesUtil.getInt("user_type", 2);
        // The request is sent only with a non-empty token and a user type other than 1. A missing
        // type reads as 2, which passes.
        if (!Tools.isEmpty(token) && type != 1) {
            DataRepository.sRemoteBusinessDataRepository.addEntrySign(token, new IRequestCallback<PointInfo>() {
                @Override
                public void onFetchSuccess(PointInfo data) {
                    showToast(data);
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {

                }
            });
        }
    }

    private void showToast(PointInfo pointInfo) {
        if (pointInfo == null || pointInfo.getPointData() == null) {
            return;
        }
        String displayText = pointInfo.getPointData().getDisplayText();
        int point = pointInfo.getPointData().getPoint();
        // displayText becomes the toast's first text and this string its second. Example: point 5
        // gives "积分+5".
        String text = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity,displayText,text,Toast.LENGTH_SHORT);
        customToast.show();
    }
}
