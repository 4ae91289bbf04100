/*
 * Changes the password for the stored session and chooses the endpoint by account type: 1 goes to
 * the legal-person endpoint, 2 to the natural-person endpoint. Both take the same EditPwd body of
 * token, old password and new password. On success each path sends a "modifyPassword"
 * notification, closes the dialog, toasts and opens the main screen. On failure each path closes
 * the dialog and toasts the server's error detail.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.EditPwd;
import com.midanor.dtdataengine.body.SendMessage;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;

/**
 * 修改密码相关的controller
 */
public class ChangePwdController extends BaseController {

    public ChangePwdController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void changePwd(String oldPwd, String password, int type) {
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        EditPwd editPwd = new EditPwd(token, oldPwd, password);
        // Only types 1 and 2 send a request; any other value makes no network call.
        switch (type) {
            // 法人
            case 1:
                DataRepository.sRemoteUserDataRepository.editLegalPersonPwd(editPwd, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        // The notification is sent before the dialog is dismissed, and its outcome
                        // is ignored, so a failure there does not change the toast or the
                        // navigation.
                        sendMessage();

                        dismissDialog();
                        Tools.showToast("密码修改成功");
                        Routers.open(mBaseActivity, "router://MainActivity");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });

                break;
            // 自然人
            case 2:
                DataRepository.sRemoteUserDataRepository.editPwd(editPwd, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        sendMessage();

                        dismissDialog();
                        Tools.showToast("密码修改成功");
                        Routers.open(mBaseActivity, "router://MainActivity");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });

                break;
        }

    }


    /**
     * Fire-and-forget notification tagged "modifyPassword", using the token read at the moment it
     * is called; both callbacks are empty.
     */
    private void sendMessage() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.sendMessage(new SendMessage(token,"modifyPassword"), new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }
}
