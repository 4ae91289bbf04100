/*
 * Sends a logout request to the user repository, using the stored access token wrapped in a Token
 * (an empty string when none is saved). Both callbacks are empty, so this class does nothing with
 * the result.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;

public class ExitLoginController extends BaseController {
    public ExitLoginController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Nothing is returned and no local state is changed here, so the caller cannot tell whether
     * the server accepted the logout.
     */
    public void exitLogin() {
        String accessToken = SharedPreferencesUtil.getString("access_token", "");
        Token token = new Token(accessToken);
        DataRepository.sRemoteUserDataRepository.loginOut(token,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                    }
                });
    }
}
