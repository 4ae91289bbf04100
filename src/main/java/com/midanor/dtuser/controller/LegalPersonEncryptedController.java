/*
 * Loads the list of security questions for the legal-person screen and submits or queries a chosen
 * question. All three calls go through the user repository cached at construction and show the
 * server's error detail as a toast on failure. Only the full-list call passes data back, and only
 * when the host is a LegalPersonEncryptedActivity.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AllSecurityQuestions;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.GetSecurityQuestion;
import com.midanor.dtdataengine.body.SetSecurityQuestion;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.dtdataengine.utils.RequestBodyUtil;
import com.midanor.dtuser.activity.LegalPersonEncryptedActivity;
import com.midanor.dtuser.activity.LegalPersonInfoActivity;

import java.util.HashMap;
import java.util.Map;

public class LegalPersonEncryptedController extends BaseController {
    /**
     * Read once from the static DataRepository in the constructor, so every call uses the
     * repository instance that existed when the controller was built.
     */
    private RemoteUserDataRepository mRepo;

    public LegalPersonEncryptedController(BaseActivity baseActivity) {
        super(baseActivity);
        mRepo = DataRepository.sRemoteUserDataRepository;
    }

    public void getAllSecurityQuestion() {
        // The request has no parameters, but the repository method takes a body, so an empty map
        // is still converted into one.
        Map<String, String> params = new HashMap<>();
        mRepo.getAllSecurityQuestions(RequestBodyUtil.fromMap(params), new IRequestCallback<AllSecurityQuestions>() {
            @Override
            public void onFetchSuccess(AllSecurityQuestions data) {
                // The instanceof check lets other hosts use this controller without a cast
                // failure; for them the fetched list is dropped.
                if (mBaseActivity instanceof LegalPersonEncryptedActivity) {
                    ((LegalPersonEncryptedActivity) mBaseActivity).initQuestions(data.getData());
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void setSecurityQuestion(SetSecurityQuestion securityQuestion) {
        mRepo.setSecurityQuestion(securityQuestion, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                // On success the user sees a confirmation toast and is sent to
                // LegalPersonInfoActivity.
                Tools.showToast("成功设置密保问题");
                mBaseActivity.turnToActivity(LegalPersonInfoActivity.class);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void getSecurityQuestion(GetSecurityQuestion getSecurityQuestion) {
        mRepo.getSecurityQuestion(getSecurityQuestion, new IRequestCallback<AllSecurityQuestions>() {
            @Override
            public void onFetchSuccess(AllSecurityQuestions data) {
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }
}
