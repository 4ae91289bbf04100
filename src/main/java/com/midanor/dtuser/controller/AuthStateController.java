/*
 * Fetches the current real-name verification result for the stored token and hands it to
 * initAuthData when the host is AuthStatusActivity. A progress dialog wraps the request, and a
 * failure toasts the server's error detail.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.AuthStatusActivity;

/**
 * 实名认证结果
 */
public class AuthStateController extends BaseController {

    public AuthStateController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void checkAuthResult() {
        showDialog();
        Token token = new Token(SharedPreferencesUtil.getString("access_token", ""));
        // The request goes through a ParamInfo built with true and the key "authStatus", unlike
        // AlipayAuthController's plain callback to the same endpoint.
        DataRepository.sRemoteUserDataRepository.checkAuthResult(token, new ParamInfo<AuthResultInfo>(true, new IRequestCallback<AuthResultInfo>() {
            @Override
            public void onFetchSuccess(AuthResultInfo data) {
                dismissDialog();
                // Any other host gets no data, but the dialog is still closed.
                if (mBaseActivity instanceof AuthStatusActivity) {
                    ((AuthStatusActivity) mBaseActivity).initAuthData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, "authStatus"));
    }
}
