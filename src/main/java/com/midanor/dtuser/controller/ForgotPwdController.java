/*
 * Handles the forgot-password flow: it checks the phone number or new password locally, calls the
 * remote user repository, and reacts in the callback. Each public method runs its private
 * validator first and sends nothing if that validator returns false. A progress dialog is shown
 * before each request and dismissed in both the success and failure callbacks. A successful code
 * request starts a countdown on the supplied button. A successful reset shows a toast and moves to
 * LoginActivity.
 */
package com.midanor.dtuser.controller;

import android.support.v7.widget.AppCompatButton;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.CountDownTimerUtils;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.VerificationCodeInfo;
import com.midanor.dtdataengine.body.ForgotVerificationCode;
import com.midanor.dtdataengine.body.ResetPwd;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.LoginActivity;

public class ForgotPwdController extends BaseController {
    public ForgotPwdController(BaseActivity baseActivity) {
        super(baseActivity);
    }
    /**
     * Returns true only when RegExUtil.isPhoneNumber accepts the request's mobile. Otherwise it
     * shows a toast and returns false, so getForgotCaptcha sends nothing for a rejected number.
     */
    private boolean isGetForgotCaptcha(ForgotVerificationCode forgotVerificationCode) {
        if (RegExUtil.isPhoneNumber(forgotVerificationCode.getMobile())) {
        } else {
            Tools.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * The button is final so the success callback can start the countdown on it after the
     * asynchronous request returns.
     */
    public void getForgotCaptcha(ForgotVerificationCode forgotVerificationCode, final AppCompatButton appCompatButton) {
        if (isGetForgotCaptcha(forgotVerificationCode)) {
            showDialog();
            DataRepository.sRemoteUserDataRepository.getForgotVerificationCode(forgotVerificationCode, new IRequestCallback<VerificationCodeInfo>() {
                @Override
                public void onFetchSuccess(VerificationCodeInfo data) {
                    dismissDialog();
                    // 60000 ms total with a 1000 ms interval gives 60 one-second ticks. The timer
                    // starts only after the server accepts the request, not when the user taps.
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(appCompatButton, 60000, 1000);
                    countDownTimerUtils.start();
                    Tools.showToast("验证码已发送");
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                    dismissDialog();
                    Tools.showToast(errorMessage.getErrorDetail());
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast:
     * confirmation empty, new password empty, the two differ, then RegExUtil.isPWD rejects the
     * password. For example, passwd "abc12345" with an empty confirmation triggers only the first
     * toast. equals is reached only after both emptiness checks pass.
     */
    private boolean isResetPwd(ResetPwd resetPwd) {
        boolean isReset = false;
        if (Tools.isEmpty(resetPwd.getPasswdConfirm())) {
            Tools.showToast("请输入确认密码");
        } else if (Tools.isEmpty(resetPwd.getPasswd())) {
            Tools.showToast("请输入新密码");
        } else if (!resetPwd.getPasswd().equals(resetPwd.getPasswdConfirm())) {
            Tools.showToast("两次输入的密码不一致，请重新输入");
        } else if (!RegExUtil.isPWD(resetPwd.getPasswd())) {
            Tools.showToast("密码必须为8～16位数字、字母、符号中的两者组合");
        } else
            isReset = true;
        return isReset;
    }

    public void resetPwd(ResetPwd resetPwd) {
        if (isResetPwd(resetPwd)) {
            showDialog();
            DataRepository.sRemoteUserDataRepository.resetPassword(resetPwd, new IRequestCallback<CommonInfo>() {
                @Override
                public void onFetchSuccess(CommonInfo data) {
                    dismissDialog();
                    // The dialog is dismissed before navigating, so it is not left attached to the
                    // activity being left.
                    turnToLogin();
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                    dismissDialog();
                    Tools.showToast(errorMessage.getErrorDetail());
                }
            });
        }
    }

    /**
     * Shows the success toast, then asks the base activity to open LoginActivity.
     */
    private void turnToLogin() {
        Tools.showToast("修改成功，请登录");
        mBaseActivity.turnToActivity(LoginActivity.class);
    }
}
