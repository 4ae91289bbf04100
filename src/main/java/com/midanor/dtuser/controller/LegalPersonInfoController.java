/*
 * Fills the legal-person info screen with two chained requests: first the profile, then the
 * account security level. Both use the stored "access_token" preference. Results go to the host
 * only if it is LegalPersonInfoActivity or LegalPersonInfoActivity2, and any other host receives
 * nothing. The security-level request starts only after the profile request has finished, whether
 * it succeeded or failed.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.SecurityLevelInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.LegalPersonInfoActivity;
import com.midanor.dtuser.activity.LegalPersonInfoActivity2;

public class LegalPersonInfoController extends BaseController {
    /**
     * Key handed to ParamInfo together with the profile callback.
     */
    private static final String LEGAL_USER_INFO = "LegalUserInfo";

    public LegalPersonInfoController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void fetchLegalUseInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");

        DataRepository.sRemoteUserDataRepository.getLegalPersonInfo(new Token(token),
                new ParamInfo<>(true, new IRequestCallback<LegalPersonalInfo>() {
                    @Override
                    public void onFetchSuccess(LegalPersonalInfo userInfo) {
                        // Both instanceof checks run independently, and at most one of them can
                        // match a given host. The profile object is forwarded without a null
                        // check.
                        if (mBaseActivity instanceof LegalPersonInfoActivity) {
                            ((LegalPersonInfoActivity)mBaseActivity).initLegalUserData(userInfo);
                        }
                        if (mBaseActivity instanceof LegalPersonInfoActivity2) {
                            ((LegalPersonInfoActivity2) mBaseActivity).initLegalUserData(userInfo);
                        }

                        // Starting the second request from here keeps the two requests in
                        // sequence, so the profile is applied before the security level.
                        getSecurityLevel();
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        // Still requested on failure, so the security level can be shown even when
                        // the profile could not be loaded.
                        getSecurityLevel();
                    }
                }, LEGAL_USER_INFO));
    }

    private void getSecurityLevel() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getUserSecurityLevel(new Token(token),
                new IRequestCallback<SecurityLevelInfo>() {
                    @Override
                    public void onFetchSuccess(SecurityLevelInfo data) {
                        // Unlike the profile, the security level is forwarded only when the
                        // response and its data are non-null. The failure callback does nothing.
                        if (mBaseActivity instanceof LegalPersonInfoActivity && data != null && data.getData() != null) {
                            ((LegalPersonInfoActivity) mBaseActivity).setSecurityLevel(data.getData());
                        }
                        if (mBaseActivity instanceof LegalPersonInfoActivity2 && data != null && data.getData() != null) {
                            ((LegalPersonInfoActivity2) mBaseActivity).setSecurityLevel(data.getData());
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {

                    }
                });

    }
}
