/*
 * Drives the change-phone flow for legal-user and regular accounts. The steps are: request an
 * unbind code for the old number, verify it (or check the old number directly), request a bind
 * code for the new number, then bind the new number. The isLegal argument picks the branch: 1 uses
 * the legal-user endpoints, 2 the regular ones, and any other value sends no request. Fields carry
 * state between the asynchronous steps. The button given with a code request is kept for the
 * countdown, and the old number is kept so it can be passed to LegalBindPhoneActivity. Every
 * request reads the stored "access_token" preference, and each failure shows the server's error
 * detail as a toast.
 */
package com.midanor.dtuser.controller;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.CountDownTimerUtils;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.BindPhoneNumber;
import com.midanor.dtdataengine.body.BindPhoneNumberCaptcha;
import com.midanor.dtdataengine.body.CheckOldMobile;
import com.midanor.dtdataengine.body.UnbindPhoneNumber;
import com.midanor.dtdataengine.body.UnbindPhoneNumberCaptcha;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.LegalBindPhoneActivity;
import com.midanor.dtuser.activity.LegalPersonInfoActivity2;
import com.midanor.dtuser.activity.PersonInfoActivity;

public class LegalSetPhoneController extends BaseController {

    /**
     * Set by verifyMobile, checkOldMobile and bindMobile before their requests are sent. It is
     * read by turnToBindActivity when a success callback opens the bind screen, so the extra
     * always carries the number from the most recent of those calls.
     */
    private String mOldMobile;
    /**
     * Button that shows the resend countdown. It is stored before the request goes out because
     * updateStatus reads it from the callback. If it is null, only the toast is shown.
     */
    private AppCompatButton mBtn;
    private String mNewMobile;

    public LegalSetPhoneController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Shows the progress dialog and requests an unbind code for the old number. Both callbacks
     * dismiss the dialog, and on success updateStatus starts the countdown.
     */
    public void getUnbindCaptcha(String mobile, int isLegal, AppCompatButton btn) {
        showDialog();
        mBtn = btn;
        String token = SharedPreferencesUtil.getString("access_token", "");
        UnbindPhoneNumberCaptcha requestBody = new UnbindPhoneNumberCaptcha(mobile, token);
        // Both branches send the same request body; only the endpoint differs.
        switch (isLegal) {
            case 1:
                DataRepository.sRemoteUserDataRepository.getUnbindLegalUserPhoneNumberCaptcha(requestBody, new IRequestCallback<CommonInfo>
                        () {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        updateStatus(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.getUnbindPhoneNumberCaptcha(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        updateStatus(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Submits the old number together with the code the user received. Because mOldMobile is set
     * before the request, a successful response opens the bind screen with this number as the
     * "phone" extra.
     */
    public void verifyMobile(String mobile, String captcha, int isLegal) {
        showDialog();
        mOldMobile = mobile;
        String token = SharedPreferencesUtil.getString("access_token", "");
        UnbindPhoneNumber requestBody = new UnbindPhoneNumber(mobile, token, captcha);
        switch (isLegal) {
            case 1:
                DataRepository.sRemoteUserDataRepository.unbindLegalUserPhoneNumber(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        turnToBindActivity(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.unbindPhoneNumber(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        turnToBindActivity(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Checks the old number without a code and opens the bind screen on success. Both isLegal
     * branches call the same repository method with the same body, so values 1 and 2 behave
     * identically. No progress dialog is shown.
     */
    public void checkOldMobile(String oldMobile, int isLegal) {
        mOldMobile = oldMobile;
        CheckOldMobile requestBody = new CheckOldMobile();
        requestBody.setOldMobile(oldMobile);
        requestBody.setToken(SharedPreferencesUtil.getString("access_token", ""));
        switch (isLegal) {
            case 1:
                DataRepository.sRemoteUserDataRepository.checkOldMobile(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        turnToBindActivity(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.checkOldMobile(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        turnToBindActivity(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Requests a code for the new number. Unlike getUnbindCaptcha it shows no progress dialog, but
     * a successful response still starts the countdown on the given button.
     */
    public void getBindCaptcha(String mobile, int isLegal, AppCompatButton btn) {
        mBtn = btn;
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindPhoneNumberCaptcha requestBody = new BindPhoneNumberCaptcha(mobile, token);
        switch (isLegal) {
            case 1:
                DataRepository.sRemoteUserDataRepository.getBindLegalUserPhoneNumberCaptcha(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        updateStatus(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.getBindPhoneNumberCaptcha(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        updateStatus(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Binds the new number with the code sent to it. Old number, new number, code and token go in
     * one body to the single bindPhoneNumber endpoint. The branch taken sets the body's type field
     * and decides which screen opens on success.
     */
    public void bindMobile(String oldMobile, String captcha, String newMobile, int isLegal) {
        showDialog();
        mNewMobile = newMobile;
        mOldMobile = oldMobile;
        String token = SharedPreferencesUtil.getString("access_token", "");
        BindPhoneNumber requestBody = new BindPhoneNumber();

        requestBody.setToken(token);
        requestBody.setCaptcha(captcha);
        requestBody.setNewMobile(newMobile);
        requestBody.setOldMobile(mOldMobile);

        // The mapping is inverted relative to isLegal. isLegal 1 sends type 2 and returns to
        // LegalPersonInfoActivity2; isLegal 2 sends type 1 and returns to PersonInfoActivity.
        switch (isLegal) {
            case 1:
                requestBody.setType(2);
                DataRepository.sRemoteUserDataRepository.bindPhoneNumber(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        bindPhoneSuccessLegal(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                requestBody.setType(1);
                DataRepository.sRemoteUserDataRepository.bindPhoneNumber(requestBody, new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        bindPhoneSuccess(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The response content is not inspected, so every successful response shows the code-sent
     * toast. For the countdown, the timer is given 60000 ms in total with a 1000 ms step, which is
     * 60 steps, and #1e91fc is set as its finished text colour.
     */
    private void updateStatus(CommonInfo data) {
        Tools.showToast("验证码已发送");
        if (mBtn != null) {
            CountDownTimerUtils timer = new CountDownTimerUtils(mBtn, 60000L, 1000L);
            timer.setFinishedTextColor("#1e91fc");
            timer.start();
        }
    }

    /**
     * Opens LegalBindPhoneActivity on top of the current screen without finishing it, passing the
     * last stored old number under the "phone" key. The response itself is not used.
     */
    private void turnToBindActivity(CommonInfo data) {
        Intent intent = new Intent(mBaseActivity, LegalBindPhoneActivity.class);
        intent.putExtra("phone", mOldMobile);
        mBaseActivity.startActivity(intent);
    }

    /**
     * Goes to PersonInfoActivity and finishes the current activity, so pressing back does not
     * return to the bind screen.
     */
    private void bindPhoneSuccess(CommonInfo data) {
        mBaseActivity.turnToActivity(PersonInfoActivity.class);
        mBaseActivity.finish();
    }

    /**
     * Legal-user counterpart of bindPhoneSuccess: goes to LegalPersonInfoActivity2 and finishes
     * the current activity.
     */
    private void bindPhoneSuccessLegal(CommonInfo data) {
        mBaseActivity.turnToActivity(LegalPersonInfoActivity2.class);
        mBaseActivity.finish();
    }
}
