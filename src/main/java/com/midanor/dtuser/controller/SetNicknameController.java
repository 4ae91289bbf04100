/*
 * Sends a nickname change to the remote user repository and, for point awards, shows a custom
 * toast with the award text. setNickname shows a progress dialog, builds the request from the
 * nickname and the stored access token, and dismisses the dialog in both callbacks. addPointApp
 * runs independently and reports only success.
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
import com.midanor.dtdataengine.body.EditUserInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.SetNicknameActivity;

public class SetNicknameController extends BaseController {
    private String mNickname;
    public SetNicknameController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The nickname is kept in mNickname so the success callback can hand the same value back to
     * the host activity, which is notified only when it is a SetNicknameActivity.
     */
    public void setNickname(String nickname){
        showDialog();
        mNickname = nickname;
        // A missing token falls back to an empty string, and the request is still sent.
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        EditUserInfo editUserInfo = new EditUserInfo();
        editUserInfo.setDisplayName(nickname);
        editUserInfo.setToken(mToken);
        DataRepository.sRemoteUserDataRepository.setNickname(editUserInfo, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                if(mBaseActivity instanceof SetNicknameActivity){
                    ((SetNicknameActivity)mBaseActivity).setNicknameSuccess(mNickname);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void addPointApp(String id) {
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(mToken, id, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo data) {
                showToast(data);
            }

            // Failures are ignored, so no toast appears.
            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Returns silently when the response or its point data is null; otherwise the second line
     * reads "积分+" plus the point count, so 5 gives "积分+5".
     */
    private void showToast(PointInfo data) {
        if (data == null){
            return;
        }
        if (data.getPointData() == null){
            return;
        }
        String pointName = data.getPointData().getDisplayText();
        int point = data.getPointData().getPoint();
        String point2 = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity, pointName, point2, Toast.LENGTH_SHORT);
        customToast.show();
    }
}
