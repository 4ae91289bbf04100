/*
 * Loads the person info screen's data in two chained requests, each sent with the stored access
 * token: first the user profile, then the default address. The address request runs after the
 * profile request fails, or after it succeeds when the host is a PersonInfoActivity. Results reach
 * the screen only through PersonInfoActivity.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.DefaultAddressInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.PersonInfoActivity;

/**
 * @file PersonInfoController
 * @brief 人员信息
 */
public class PersonInfoController extends BaseController {

    /**
     * Tag passed to ParamInfo along with the user info request.
     */
    public static final String USER_INFO = "UserInfo";
    public static String sDefaultAddress = "DefaultAddress";
    private int type;

    public PersonInfoController(BaseActivity activity) {
        super(activity);
    }

    public void fetchUseInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");

        // The profile callback is wrapped in ParamInfo together with a true flag and the USER_INFO
        // tag.
        DataRepository.sRemoteUserDataRepository.getUserInfo(new Token(token), new ParamInfo<>(true, new IRequestCallback<UserInfo>() {
            @Override
            public void onFetchSuccess(UserInfo userInfo) {
                if (mBaseActivity instanceof PersonInfoActivity) {
                    ((PersonInfoActivity) mBaseActivity).initUserData(userInfo);
                    getDefaultAddress();
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // A failed profile load still goes on to request the address.
                getDefaultAddress();
            }
        }, USER_INFO));
    }

    private void getDefaultAddress() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getDefaultAddress(new Token(token), new IRequestCallback<DefaultAddressInfo>() {
            @Override
            public void onFetchSuccess(DefaultAddressInfo defaultAddressInfo) {
                if (mBaseActivity instanceof PersonInfoActivity) {
                    ((PersonInfoActivity) mBaseActivity).initDefaultAddress(defaultAddressInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // On failure the activity still receives initDefaultAddress(null), so it is told
                // there is no address.
                if (mBaseActivity instanceof PersonInfoActivity) {
                    ((PersonInfoActivity) mBaseActivity).initDefaultAddress(null);
                }
            }
        });
    }

}
