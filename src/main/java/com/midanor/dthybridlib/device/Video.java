/*
 * Lets the page record or pick a video. recordVideo registers its callback in HybridActivity under
 * "chooseVideo", has the activity check permissions, then shows a two-entry action sheet. The
 * first entry calls shoot(true) and the second chooseVideo(true), each only when the needed
 * permissions are already granted. The callback passed in is used here only when showing the sheet
 * throws.
 */
package com.midanor.dthybridlib.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.utils.ToastUtil;

public class Video {

    private Context mContext;
    private BridgeWebView mBridgeWebView;

    public Video(BridgeWebView bridgeWebView, Context context) {
        mContext = context;
        mBridgeWebView = bridgeWebView;
    }

    public void recordVideo(String data, final CallBackFunction function) {
        ((HybridActivity) mContext).putCallback("chooseVideo", function);
        ((HybridActivity) mContext).checkPermission();
        try {
            new AlertView("选择视频", null, "取消",
                    null, new String[]{"拍摄", "相册"}, mContext,
                    AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            // Shooting needs both CAMERA and WRITE_EXTERNAL_STORAGE; 0 is the
                            // value of PERMISSION_GRANTED, so both tests mean the same. If either
                            // is missing, a toast is shown and no reply is sent.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                                ToastUtil.showToast(mContext, "需要授权相关权限才能进行拍摄");
                            } else {
                                ((HybridActivity) mContext).shoot(true);
                            }
                            break;
                        case 1:
                            // Picking from the album needs only WRITE_EXTERNAL_STORAGE.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                                ToastUtil.showToast(mContext, "需要授权相关权限才能使用");
                            } else {
                                ((HybridActivity) mContext).chooseVideo(true);
                            }
                            break;
                        // Cancel and any other position do nothing, so the registered callback is
                        // not answered from here.
                        default:
                            break;
                    }
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

}
