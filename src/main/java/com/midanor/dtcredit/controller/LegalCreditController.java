/*
 * Issues two remote requests on behalf of LegalCreditActivity: one for the legal person's details
 * using the stored access token, and one for the credit record described by a LegalCreditBody.
 * Each success is passed to an activity method only when the controller's host really is a
 * LegalCreditActivity. The two failures are reported differently, as a toast for the person lookup
 * and as the activity's error view for the credit lookup.
 */
package com.midanor.dtcredit.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcredit.activity.LegalCreditActivity;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.LegalCreditInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.body.LegalCreditBody;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;

public class LegalCreditController extends BaseController {
    /**
     * Fixed request keys passed to ParamInfo; they carry no id, so every call of a method uses the
     * same key.
     */
    private static final String LEGAL_CREDIT_USER_INFO = "legalCreditUserInfo";
    private static final String LEGAL_CREDIT_INFO = "legalCreditInfo";
    public LegalCreditController(BaseActivity activity) {
        super(activity);
    }

    public void getLegalInfo() {
        // A missing token is read as the empty string, and the request is still sent with it.
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getLegalPersonInfo(new Token(token), new ParamInfo<>(true, new IRequestCallback<LegalPersonalInfo>() {
            @Override
            public void onFetchSuccess(LegalPersonalInfo data) {
                // With any other host the fetched data is dropped silently.
                if (mBaseActivity instanceof LegalCreditActivity) {
                    ((LegalCreditActivity) mBaseActivity).initLegalCreditParam(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, LEGAL_CREDIT_USER_INFO));
    }

    public void getLegalCreditInfo(LegalCreditBody legalCreditBody) {
        DataRepository.sRemoteUserDataRepository.getLegalCreditInfo(legalCreditBody, new ParamInfo<>(true, new IRequestCallback<LegalCreditInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditInfo data) {
                if (mBaseActivity instanceof LegalCreditActivity) {
                    ((LegalCreditActivity) mBaseActivity).initLegalCreditInfo(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (mBaseActivity instanceof LegalCreditActivity) {
                    ((LegalCreditActivity) mBaseActivity).showErrorView();
                }
            }
        }, LEGAL_CREDIT_INFO));
    }
}
