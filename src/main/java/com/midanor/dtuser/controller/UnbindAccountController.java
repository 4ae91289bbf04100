/*
 * Drives the unbind flow: it checks the auth state, loads user info, sends an unbind captcha to
 * the old phone, verifies that phone with the code, and then removes the Alipay binding. Each
 * request reads the access token from shared preferences, and on failure it shows the server's
 * error detail as a toast. Results go back to the host only when it is an UnbindAccountActivity or
 * UnbindAliPayActivity; any other host gets nothing. getUnbindCaptcha stores the button that
 * updateStatus later turns into a countdown, and a successful verifyMobile chains straight into
 * unbindAlipay.
 */
package com.midanor.dtuser.controller;

import android.support.v7.widget.AppCompatButton;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.CountDownTimerUtils;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.UnbindPhoneNumber;
import com.midanor.dtdataengine.body.UnbindPhoneNumberCaptcha;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.R;
import com.midanor.dtuser.activity.UnbindAccountActivity;
import com.midanor.dtuser.activity.UnbindAliPayActivity;

public class UnbindAccountController extends BaseController {
    /**
     * Button from the latest getUnbindCaptcha call, kept as a field because the success callback
     * that starts its countdown runs after that method has returned.
     */
    private AppCompatButton mBtn;
    private String mOldMobile;

    public UnbindAccountController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void checkAuthResult() {
        // The progress dialog is closed in both callbacks, so a failed request does not leave it
        // open.
        showDialog();
        Token token = new Token(SharedPreferencesUtil.getString("access_token", ""));
        DataRepository.sRemoteUserDataRepository.checkAuthResult(token, new ParamInfo<>(true,
                new IRequestCallback<AuthResultInfo>() {
                    @Override
                    public void onFetchSuccess(AuthResultInfo o) {
                        dismissDialog();
                        // The auth result is delivered only when the host is an
                        // UnbindAccountActivity; under any other host the response is dropped
                        // after the dialog closes.
                        if (mBaseActivity instanceof UnbindAccountActivity) {
                            ((UnbindAccountActivity) mBaseActivity).initData(o);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                }, "authState"));
    }

    /**
     * Unlike the other requests this shows no progress dialog, and a successful result reaches
     * only an UnbindAliPayActivity host.
     */
    public void fetchUseInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getUserInfo(new Token(token),
                new ParamInfo<>(true,
                        new IRequestCallback<UserInfo>() {
                            @Override
                            public void onFetchSuccess(UserInfo info) {
                                if (mBaseActivity instanceof UnbindAliPayActivity) {
                                    ((UnbindAliPayActivity) mBaseActivity).initUserData(info);
                                }
                            }

                            @Override
                            public void onFetchFail(ErrorMessage errorMessage) {
                                Tools.showToast(errorMessage.getErrorDetail());
                            }
                        }, "unbindUserInfo"));
    }

    /**
     * mUserType picks the endpoint: 1 requests the legal-user unbind captcha and 2 the ordinary
     * phone captcha. No other value is handled by the switch, so no request is sent for it.
     */
    public void getUnbindCaptcha(String mobile, int mUserType, AppCompatButton btn) {
        showDialog();
        // Stored before the request so that updateStatus can reach the button when the
        // asynchronous success arrives.
        mBtn = btn;
        String token = SharedPreferencesUtil.getString("access_token", "");
        UnbindPhoneNumberCaptcha unbindPhoneNumberCaptcha = new UnbindPhoneNumberCaptcha(mobile, token);
        switch (mUserType) {
            case 1:
                DataRepository.sRemoteUserDataRepository.getUnbindLegalUserPhoneNumberCaptcha(unbindPhoneNumberCaptcha, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo bean) {
                        dismissDialog();
                        // Both user types share updateStatus, so the toast and countdown look the
                        // same whichever endpoint sent the code.
                        updateStatus(bean);

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.getUnbindPhoneNumberCaptcha(unbindPhoneNumberCaptcha, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo bean) {
                        dismissDialog();
                        updateStatus(bean);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
        }
    }

    /**
     * Verifies the old number with the entered code, using the same 1 or 2 choice of endpoint as
     * getUnbindCaptcha. The Alipay binding is removed only after this verification succeeds.
     */
    public void verifyMobile(String mobile, String verifyCode, int mUserType) {
        showDialog();
        mOldMobile = mobile;
        String token = SharedPreferencesUtil.getString("access_token", "");
        UnbindPhoneNumber unbindPhoneNumber = new UnbindPhoneNumber(mobile, token, verifyCode);
        switch (mUserType) {
            case 1:
                DataRepository.sRemoteUserDataRepository.unbindLegalUserPhoneNumber(unbindPhoneNumber, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo bean) {
                        dismissDialog();
                        // The dialog is closed first because unbindAlipay opens its own dialog for
                        // the next request.
                        unbindAlipay();
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.unbindPhoneNumber(unbindPhoneNumber, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo bean) {
                        dismissDialog();
                        unbindAlipay();
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
        }
    }

    /**
     * Last step of the chain. It sends only the token, and on success asks an UnbindAliPayActivity
     * host to show its success dialog.
     */
    private void unbindAlipay() {
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.unbindAlipay(new Token(token), new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo bean) {
                dismissDialog();
                if (mBaseActivity instanceof UnbindAliPayActivity) {
                    ((UnbindAliPayActivity) mBaseActivity).showUnbindSuccessDialog();
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * The response bean is not read, so every successful captcha request shows the "code sent"
     * toast and restarts the countdown.
     */
    private void updateStatus(CommonInfo bean) {
        Tools.showToast("验证码已发送");
        // mBtn is null only when getUnbindCaptcha was given a null button; then only the toast
        // appears.
        if (null != mBtn) {
            // Passes a 60,000 ms total (60 * 1000) and a 1,000 ms tick interval to the timer,
            // which drives the button text.
            CountDownTimerUtils mTimerUtils = new CountDownTimerUtils(mBtn, 60 * 1000, 1000);
            // Once the timer finishes, the button shows "send code" again in the blue finish
            // color; the tick color is grey.
            mTimerUtils.setFinishedText("发送验证码");
            mTimerUtils.setFinishedTextColor("#2c7cff");
            mTimerUtils.setTickTextColor("#999999");
            mTimerUtils.start();
            // Greys the text right away, so the button looks inactive before the first tick
            // arrives.
            mBtn.setTextColor(mBaseActivity.getResources().getColor(R.color.grey_999));
        }
    }
}
