/*
 * Builds the request bodies for binding or changing an email, sends them through the remote
 * repositories, and reports outcomes back to the hosting activity. The change path uses a
 * caller-supplied token and an isLegalRequest type. Its callbacks reach VerifyEmailActivity
 * (changeBtnStatus, toNext), any IGetCaptcha host (showGetCaptchaResult), or
 * GetBindMailCode2Activity (bindSuccessful). The direct binding path reads the token from
 * preferences under "access_token". Its legal variants differ from the plain ones only in the
 * repository endpoint they call. addPointApp is separate: it awards points for an app and shows a
 * custom toast.
 */
package com.midanor.dtuser.controller;

import android.widget.Toast;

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
import com.midanor.dtdataengine.body.BindNewEmailBody;
import com.midanor.dtdataengine.body.SendVerifyChangeMailBody;
import com.midanor.dtdataengine.body.VerifyOriginEmailBody;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.GetBindMailCode2Activity;
import com.midanor.dtuser.activity.VerifyEmailActivity;
import com.midanor.dtuser.inter.IGetCaptcha;

/**
 * 用于绑定邮箱，以及修改邮箱
 */
public class GetBindMailCodeController extends BaseController {
    private String mMail;

    public GetBindMailCodeController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * 发送重设之前原邮箱到原邮箱验证码
     *
     * @param token token
     * @param email 原邮箱
     */
    public void sendOldEmailCaptcha(String email, String token, int isLegalRequest) {
        // isLegalRequest is copied unchanged into the body's type, so one method serves both
        // account kinds. sendNewEmailCaptcha builds an identical body but sends it to
        // sendVerifyChangeEmail instead of sendVerifyOriginEmail.
        SendVerifyChangeMailBody sendVerifyChangeMailBody = new SendVerifyChangeMailBody();
        sendVerifyChangeMailBody.setEmail(email);
        sendVerifyChangeMailBody.setToken(token);
        sendVerifyChangeMailBody.setType(isLegalRequest);
        DataRepository.sRemoteUserDataRepository.sendVerifyOriginEmail(sendVerifyChangeMailBody, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                // Success only updates the button when the host is a VerifyEmailActivity. Other
                // hosts get no feedback, and failures show the server's error detail.
                if (mBaseActivity instanceof VerifyEmailActivity) {
                    ((VerifyEmailActivity) mBaseActivity).changeBtnStatus();
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 验证重设之前原邮箱的验证码是否正确
     *
     * @param emailCaptcha 原邮箱的验证码
     * @param email        原邮箱
     * @param token        token
     */
    public void verifyOldEmail(String email, String emailCaptcha, String token, int isLegalRequest) {
        // The email argument is stored in the body through setNewEmail, so it travels in that
        // field even though it is the original address.
        VerifyOriginEmailBody verificationCodeBody = new VerifyOriginEmailBody();
        verificationCodeBody.setNewEmail(email);
        verificationCodeBody.setCaptcha(emailCaptcha);
        verificationCodeBody.setToken(token);
        verificationCodeBody.setType(isLegalRequest);
        DataRepository.sRemoteUserDataRepository.verifyOriginEmail(verificationCodeBody, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                // The flow advances via toNext only for a VerifyEmailActivity host. On failure the
                // user stays on the current step with a toast.
                if (mBaseActivity instanceof VerifyEmailActivity) {
                    ((VerifyEmailActivity) mBaseActivity).toNext();
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());

            }
        });
    }

    /**
     * 发送重设之后新邮箱到新邮箱验证码
     *
     * @param token token
     * @param email 新邮箱
     */
    public void sendNewEmailCaptcha(String email, String token, int isLegalRequest) {
        SendVerifyChangeMailBody sendVerifyChangeMailBody = new SendVerifyChangeMailBody();
        sendVerifyChangeMailBody.setEmail(email);
        sendVerifyChangeMailBody.setToken(token);
        sendVerifyChangeMailBody.setType(isLegalRequest);
        // Both callbacks cast mBaseActivity to IGetCaptcha without a check, so the host activity
        // must implement that interface or the callback throws ClassCastException. The failure
        // path also shows the server's error detail.
        DataRepository.sRemoteUserDataRepository.sendVerifyChangeEmail(sendVerifyChangeMailBody, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(true);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(false);
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 根据新邮箱修改新邮箱
     *
     * @param oldEmail      旧邮箱地址
     * @param newEmail      新邮箱地址
     * @param newEmailToken 新邮箱验证码
     * @param token         token令牌
     */
    public void bindNewEmail(String oldEmail, String newEmail, String newEmailToken, String token, int isLegalRequest) {
        // The newEmailToken argument is sent as the captcha; the separate token argument is the
        // authorization token.
        BindNewEmailBody bindNewEmailBody = new BindNewEmailBody();
        bindNewEmailBody.setOldEmail(oldEmail);
        bindNewEmailBody.setNewEmail(newEmail);
        bindNewEmailBody.setCaptcha(newEmailToken);
        bindNewEmailBody.setToken(token);
        bindNewEmailBody.setType(isLegalRequest);
        DataRepository.sRemoteUserDataRepository.bindNewEmail(bindNewEmailBody, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                // Only a GetBindMailCode2Activity host is told that binding succeeded.
                if (mBaseActivity instanceof GetBindMailCode2Activity) {
                    ((GetBindMailCode2Activity) mBaseActivity).bindSuccessful();
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 获取mail验证码
     *
     * @param mail 邮箱
     */
    public void getMailCaptcha(String mail, final boolean showDialog) {
        // showDialog is final so the callbacks can see it. With false, no dialog is shown or
        // dismissed on either path, and the result still reaches the IGetCaptcha host.
        if (showDialog)
            showDialog();
        // The token is read at call time, so a token saved to preferences after this controller
        // was built is still used.
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmailCaptcha bindEmailCaptcha = new BindEmailCaptcha(mail, token);
        // The returned EmailVerificationCodeInfo is not read; only success or failure is passed
        // on, as a boolean.
        DataRepository.sRemoteUserDataRepository.getBindEmailCaptcha(bindEmailCaptcha, new IRequestCallback<EmailVerificationCodeInfo>() {
            @Override
            public void onFetchSuccess(EmailVerificationCodeInfo data) {
                if (showDialog)
                    dismissDialog();
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(true);

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (showDialog)
                    dismissDialog();
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(false);
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 获取绑定企业邮箱mail验证码
     *
     * @param mail 企业邮箱
     */
    public void getLegalUserMailCaptcha(String mail, final boolean showDialog) {
        // Same sequence as getMailCaptcha, but sent to getBindLegalUserEmailCaptcha for enterprise
        // mailboxes.
        if (showDialog)
            showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmailCaptcha bindEmailCaptcha = new BindEmailCaptcha(mail, token);
        DataRepository.sRemoteUserDataRepository.getBindLegalUserEmailCaptcha(bindEmailCaptcha, new IRequestCallback<EmailVerificationCodeInfo>() {
            @Override
            public void onFetchSuccess(EmailVerificationCodeInfo data) {
                if (showDialog)
                    dismissDialog();
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(true);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (showDialog)
                    dismissDialog();
                ((IGetCaptcha) mBaseActivity).showGetCaptchaResult(false);
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }
    /**
     * 绑定新的邮箱
     *
     * @param mail 新邮箱
     * @param code 验证码
     */
    public void changeEmail(String mail, String code) {
        // The dialog is always shown here. The success callback casts mBaseActivity to
        // GetBindMailCode2Activity unchecked, so only that activity can host this call.
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmail bindEmail = new BindEmail(token, mail, code);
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
     * 绑定新企业邮箱
     *
     * @param mail 新邮箱
     * @param code 验证码
     */
    public void changLegalMail(String mail, String code) {
        // Mirrors changeEmail, sending the same BindEmail body to bindLegalUserEmail. It has the
        // same GetBindMailCode2Activity host requirement.
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindEmail bindEmail = new BindEmail(token, mail, code);
        DataRepository.sRemoteUserDataRepository.bindLegalUserEmail(bindEmail, new IRequestCallback<CommonInfo>() {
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
     * Uses the business repository rather than the user repository. A failure produces no UI at
     * all.
     */
    public void addPointApp(String appId) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, appId, new IRequestCallback<PointInfo>() {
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
     * Shows nothing when the info or its point data is null. For example, getPoint() of 5 gives
     * the content "积分+5", with getDisplayText() as the title, in a short CustomToast.
     */
    private void showToast(PointInfo pointInfo) {
        if (pointInfo != null && pointInfo.getPointData() != null) {
            String title = pointInfo.getPointData().getDisplayText();
            int point = pointInfo.getPointData().getPoint();
            String content = "积分+" + point;
            CustomToast customToast = CustomToast.makeText(mBaseActivity, title, content, Toast.LENGTH_SHORT);
            customToast.show();
        }
    }
}
