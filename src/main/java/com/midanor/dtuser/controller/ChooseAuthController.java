/*
 * Loads the current user's profile with the stored token, which is empty if none is saved. When
 * the host is ChooseAuthWayActivity, it passes the result to initAuthStatus so the screen can show
 * the verification status.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.ChooseAuthWayActivity;

/**
 * 认证方式相关的controller
 */
public class ChooseAuthController extends BaseController {

    public ChooseAuthController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * 获取用户信息
     */
    public void fetchUseInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        // Built with true and the key "UserInfo", the same ParamInfo form AuthStateController
        // uses. Any other host ignores the result, and a failure is dropped without a message.
        DataRepository.sRemoteUserDataRepository.getUserInfo(new Token(token), new ParamInfo<UserInfo>(true, new IRequestCallback<UserInfo>() {
            @Override
            public void onFetchSuccess(UserInfo data) {
                if (mBaseActivity instanceof ChooseAuthWayActivity) {
                    ((ChooseAuthWayActivity) mBaseActivity).initAuthStatus(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, "UserInfo"));
    }
}
