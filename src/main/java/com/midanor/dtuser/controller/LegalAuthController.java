/*
 * Handles legal-person authentication using the access token from preferences. getLegalUserInfo
 * loads the legal person's record and passes it to LegalChooseAuthWayActivity to set up the
 * authentication options. legalCertification submits the certification. On success it sends a
 * completion message and opens LegalAuthIdentitySuccessActivity. refreshUserInfo fetches the same
 * record again and stores its auth level in preferences under "auth_level". The two fetches differ
 * only in the ParamInfo flag and key they pass.
 */
package com.midanor.dtuser.controller;

import android.content.Intent;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.body.LegalAuthBody;
import com.midanor.dtdataengine.body.SendMessage;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.LegalAuthIdentitySuccessActivity;
import com.midanor.dtuser.activity.LegalChooseAuthWayActivity;

public class LegalAuthController extends BaseController {

    private static final String LEGAL_INFO = "legal_info";

    public LegalAuthController(BaseActivity baseActivity) {
        super(baseActivity);
    }


    /**
     * Passes ParamInfo a true flag and the key "legal_info", whereas refreshUserInfo passes false
     * and a different key. Any behavioral difference between the two fetches comes from how the
     * repository treats these arguments.
     */
    public void getLegalUserInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getLegalPersonInfo(new Token(token), new ParamInfo<LegalPersonalInfo>(true, new IRequestCallback<LegalPersonalInfo>() {
            @Override
            public void onFetchSuccess(LegalPersonalInfo data) {
                // The result is applied only for a LegalChooseAuthWayActivity host. A failed fetch
                // leaves the screen as it was, with no toast.
                if (mBaseActivity instanceof LegalChooseAuthWayActivity) {
                    ((LegalChooseAuthWayActivity) mBaseActivity).initAuthStatus(data);
                }

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, "legal_info"));
    }

    /**
     * legalAuthBody is final so the success callback can reuse its token for the completion
     * message.
     */
    public void legalCertification(final LegalAuthBody legalAuthBody) {
        showDialog();
        DataRepository.sRemoteUserDataRepository.legalCertification(legalAuthBody, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                // The completion message is sent asynchronously, and its result is ignored. The
                // success screen opens right away, whether or not that message succeeds.
                sendLegalAuthMessage(legalAuthBody.getToken());
                Intent intent = new Intent(mBaseActivity,LegalAuthIdentitySuccessActivity.class);
                mBaseActivity.startActivity(intent);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });

    }

    /**
     * Posts the event name "completeRealNameLegal" with the caller's token. Both callbacks are
     * empty, so the outcome affects nothing here.
     */
    private void sendLegalAuthMessage(String token) {
        DataRepository.sRemoteBusinessDataRepository.sendMessage(new SendMessage(token, "completeRealNameLegal"), new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }

    public void refreshUserInfo(){
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getLegalPersonInfo(new Token(token), new ParamInfo<LegalPersonalInfo>(false, new IRequestCallback<LegalPersonalInfo>() {
            @Override
            public void onFetchSuccess(LegalPersonalInfo data) {
                if (data!=null && data.getData()!=null){
                    // auth_level is overwritten only when both the response and its data are
                    // non-null. A failed or empty refresh keeps the previously stored value.
                    SharedPreferencesUtil.putString("auth_level",data.getData().getAuthlevel());
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        },""));

    }


}
