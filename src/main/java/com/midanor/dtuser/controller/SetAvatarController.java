/*
 * Uploads a chosen image and then sets it as the account avatar, for either a natural-person or a
 * legal-person screen. uploadImg sends the file as a multipart form and passes the server response
 * to the matching host activity. updateAvatar and updateLegalAvatar each send the saved access
 * token with an image id to their own endpoint. Only the natural-person update then requests a
 * points award, whose result is shown as a custom toast.
 */
package com.midanor.dtuser.controller;

import android.widget.Toast;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.body.SetAvatar;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.SetAvatarActivity;
import com.midanor.dtuser.activity.SetLegalAvatarActivity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SetAvatarController extends BaseController {

    public SetAvatarController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Builds a one-part form with field name imgsfile, the file's own name and a wildcard image
     * media type. OkHttp reads the file contents when the body is written, not here. A successful
     * upload leaves the dialog open; a failure dismisses it.
     */
    public void uploadImg(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("imgsfile",file.getName(), requestBody);
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        DataRepository.sRemoteUserDataRepository.uploadImg(multipartBody,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        // Dispatch depends on the concrete host type; a host of any other type
                        // receives nothing.
                        if (mBaseActivity instanceof SetAvatarActivity) {
                            ((SetAvatarActivity) mBaseActivity).updateAvatar(data);
                        }else if(mBaseActivity instanceof SetLegalAvatarActivity) {
                            ((SetLegalAvatarActivity) mBaseActivity).updateLegalAvatar(data);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast("上传头像失败");
                    }
                });
    }

    /**
     * The saved token is empty if none is stored. On success the dialog closes, a toast confirms,
     * and the uploadHeadPortrait points award is requested.
     */
    public void updateAvatar(String imgId) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        SetAvatar setAvatar = new SetAvatar(token, imgId);
        DataRepository.sRemoteUserDataRepository.updateAvatar(setAvatar,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        Tools.showToast("头像上传成功");
                        addPointApp("uploadHeadPortrait");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast("上传头像失败");
                    }
                });
    }

    /**
     * Same flow as updateAvatar, but against the legal-person endpoint and with no points award.
     */
    public void updateLegalAvatar(String imgId) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        SetAvatar setAvatar = new SetAvatar(token, imgId);
        DataRepository.sRemoteUserDataRepository.updateLegalAvatar(setAvatar,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        Tools.showToast("头像上传成功");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast("上传头像失败");
                    }
                });
    }

    /**
     * The token is read again at award time. A successful award shows the points toast, and a
     * failure is silent.
     */
    private void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository
                .addPointAPP(token, tid, new IRequestCallback<PointInfo>() {

                    @Override
                    public void onFetchSuccess(PointInfo data) {
                        showToast(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {

                    }
                });
    }

    /**
     * Nothing is shown when the response or its point data is null; for example, point 10 produces
     * the line "积分+10" under the server's display text.
     */
    private void showToast(PointInfo pointInfo) {
        if(pointInfo != null && pointInfo.getPointData() != null) {
            String displayText = pointInfo.getPointData().getDisplayText();
            int point = pointInfo.getPointData().getPoint();
            String content = "积分+" + point;
            CustomToast customToast = CustomToast.makeText(mBaseActivity, displayText, content,
                    Toast.LENGTH_SHORT);
            customToast.show();
        }
    }

}
