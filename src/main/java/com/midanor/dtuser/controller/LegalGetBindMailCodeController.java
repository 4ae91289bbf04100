/*
 * Requests email verification codes and binds an email address for either a regular or a
 * legal-user account, and separately awards app points for a task id. Each request reads the
 * stored "access_token" preference (empty string if absent), builds a request body and passes it
 * to a shared remote repository with an anonymous callback. Callbacks report back by casting the
 * hosting activity, so the host must implement IGetCaptcha for the captcha calls and must be the
 * matching bind activity for each bind call. Failures show the server's error detail as a toast.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.EmailVerificationCodeInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.body.BindEmail;
import com.midanor.dtdataengine.body.BindEmailCaptcha;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.GetBindMailCode2Activity;
import com.midanor.dtuser.activity.GetLegalBindMailCode2Activity;
import com.midanor.dtuser.inter.IGetCaptcha;

public class LegalGetBindMailCodeController extends BaseController {

    private String mMail;

    public LegalGetBindMailCodeController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The showDialog flag is captured by the callbacks, so they dismiss the progress dialog only
     * when this call opened one. Success and failure both report to the host through
     * showGetCaptchaResult with true or false, and the cast requires the host to implement
     * IGetCaptcha or a ClassCastException is thrown when the response arrives.
     */
    public void getMailCaptcha(String mail, final boolean showDialog) {
        if (showDialog) {
            showDialog();
        }
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmailCaptcha captcha = new BindEmailCaptcha(mail, token);
        DataRepository.sRemoteUserDataRepository.getBindEmailCaptcha(captcha, new IRequestCallback<EmailVerificationCodeInfo>() {
            @Override
            public void onFetchSuccess(EmailVerificationCodeInfo data) {
                if (showDialog) {
                    dismissDialog();
                }
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(true);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (showDialog) {
                    dismissDialog();
                }
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(false);
                // The result callback runs before the toast, so the activity has already updated
                // its state when the error text appears.
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Same flow as getMailCaptcha but sent to the legal-user captcha endpoint. Keep the dialog and
     * result handling of the two methods in step when changing either.
     */
    public void getLegalUserMailCaptcha(String mail, final boolean showDialog) {
        if (showDialog) {
            showDialog();
        }
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmailCaptcha captcha = new BindEmailCaptcha(mail, token);
        DataRepository.sRemoteUserDataRepository.getBindLegalUserEmailCaptcha(captcha, new IRequestCallback<EmailVerificationCodeInfo>() {
            @Override
            public void onFetchSuccess(EmailVerificationCodeInfo data) {
                if (showDialog) {
                    dismissDialog();
                }
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(true);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (showDialog) {
                    dismissDialog();
                }
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(false);
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Always shows the progress dialog, and both callbacks dismiss it. On success the host is cast
     * to GetBindMailCode2Activity, so calling this from any other activity throws
     * ClassCastException once the response arrives.
     */
    public void changeEmail(String email, String captcha) {
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmail bindEmail = new BindEmail(token, email, captcha);
        DataRepository.sRemoteUserDataRepository.bindEmail(bindEmail, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();

                ((GetBindMailCode2Activity) mBaseActivity).bindSuccessful();
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Legal-user counterpart of changeEmail, posting to the legal-user bind endpoint. The success
     * cast requires the host to be GetLegalBindMailCode2Activity.
     */
    public void changLegalMail(String email, String captcha) {
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmail bindEmail = new BindEmail(token, email, captcha);
        DataRepository.sRemoteUserDataRepository.bindLegalUserEmail(bindEmail, new IRequestCallback<CommonInfo>() {

            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                ((GetLegalBindMailCode2Activity) mBaseActivity).bindSuccessful();
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Shows no dialog. The failure callback does nothing, so only a successful response produces
     * anything visible, through showToast.
     */
    public void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, tid, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo data) {
                showToast(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Returns silently when the response or its point data is null. Otherwise it shows a custom
     * toast titled with the server's display text and a body made of the fixed prefix plus the
     * point count, so a point value of 5 yields "积分+5".
     */
    private void showToast(PointInfo data) {
        if (data == null || data.getPointData() == null) {
            return;
        }

        String title = data.getPointData().getDisplayText();
        int point = data.getPointData().getPoint();
        String text = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity, title, text, 0);
        customToast.show();
    }
}
