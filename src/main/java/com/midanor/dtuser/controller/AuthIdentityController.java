/*
 * Submits manually entered real-name details (name, ID number, gender, nation) with the stored
 * token. When the response carries data, it opens AuthIdentitySuccessActivity with that value as
 * "authStatus". authIdentity opens a progress dialog that both callbacks close, and a failure
 * toasts the server detail. refreshUserInfo is a separate call that re-reads the profile to update
 * the cached "auth_level".
 */
package com.midanor.dtuser.controller;

import android.content.Intent;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.AuthIdentity;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.AuthIdentitySuccessActivity;

/**
 * 实名认证相关的controller
 */
public class AuthIdentityController extends BaseController {

    public AuthIdentityController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void authIdentity(String name, String id, String gender, String nation) {
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        AuthIdentity authIdentity = new AuthIdentity();
        authIdentity.setToken(token);
        // Only the exact string "男" becomes "0"; any other value, including null or an empty
        // string, is sent as "1".
        authIdentity.setGender("男".equals(gender) ? "0" : "1");
        authIdentity.setIdCode(id);
        authIdentity.setNation(nation);
        authIdentity.setRealName(name);

        DataRepository.sRemoteUserDataRepository.authIdentity(authIdentity, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                // A success with null data closes the dialog and stays on the current screen.
                if (data.getData() != null) {
                    Intent intent = new Intent(mBaseActivity, AuthIdentitySuccessActivity.class);
                    // The payload must be a String here; any other type makes the cast throw
                    // ClassCastException.
                    intent.putExtra("authStatus", (String) data.getData());
                    mBaseActivity.startActivity(intent);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }


    /**
     * auth_level is overwritten only when both the response and its data are non-null; on failure
     * the cached value is left unchanged.
     */
    public void refreshUserInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getUserInfo(new Token(token), new ParamInfo<UserInfo>(false, new IRequestCallback<UserInfo>() {
            @Override
            public void onFetchSuccess(UserInfo data) {
                if (data != null && data.getData() != null) {
                    SharedPreferencesUtil.putString("auth_level", data.getData().getAuthlevel());
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, ""));
    }

}
