/*
 * Drives the phone-number change flow for two user types: request an unbind captcha, verify the
 * old number (by captcha or by checkOldMobile), open BindPhoneActivity with the old number,
 * request a bind captcha, and bind the new number. userType 1 routes to the legal-user endpoints
 * and 2 to the ordinary-user ones; other values send no request. Fields carry state from a call to
 * its later callback: mBtn is the captcha button that updateStatus starts counting down, and
 * mOldMobile is the number handed to BindPhoneActivity. Each request reads the access token from
 * shared preferences at call time.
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
import com.midanor.dtuser.R;
import com.midanor.dtuser.activity.BindPhoneActivity;
import com.midanor.dtuser.activity.LegalPersonInfoActivity;
import com.midanor.dtuser.activity.PersonInfoActivity;

public class SetPhoneController extends BaseController {
    /**
     * Set by verifyMobile, checkOldMobile and bindMobile, and read by turnToBindActivity when a
     * success callback arrives, so if two calls overlap the latest value is the one sent.
     */
    private String mOldMobile;
    private String mNewMobile;
    /**
     * Button from the most recent captcha request; updateStatus starts the countdown only when it
     * is non-null.
     */
    private AppCompatButton mBtn;
    public SetPhoneController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Shows the progress dialog; on success updateStatus announces the sent captcha and starts the
     * countdown on btn.
     */
    public void getUnbindCaptcha(String phoneNum, int userType, AppCompatButton btn) {
        showDialog();
        mBtn = btn;
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        // One request body serves both user types; only the endpoint differs.
        UnbindPhoneNumberCaptcha unbindNum = new UnbindPhoneNumberCaptcha(phoneNum,mToken);
        switch (userType){
            case 1:
                // Both callbacks dismiss the dialog first, so it closes whatever the outcome.
                DataRepository.sRemoteUserDataRepository.getUnbindLegalUserPhoneNumberCaptcha(unbindNum, new IRequestCallback<CommonInfo>() {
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
                DataRepository.sRemoteUserDataRepository.getUnbindPhoneNumberCaptcha(unbindNum, new IRequestCallback<CommonInfo>() {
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
        }
    }

    /**
     * Submits the old number with its captcha; on success the user moves to BindPhoneActivity
     * carrying that old number, and on failure the server's error detail is shown as a toast.
     */
    public void verifyMobile(String oldMobile, String captcha, int userType) {
        showDialog();
        mOldMobile = oldMobile;
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        // The captcha entered by the user goes into the unbind body alongside the old number and
        // the stored token.
        UnbindPhoneNumber unbindPhoneNumber = new UnbindPhoneNumber(oldMobile, mToken, captcha);
        switch (userType){
            case 1:
                DataRepository.sRemoteUserDataRepository.unbindLegalUserPhoneNumber(unbindPhoneNumber, new IRequestCallback<CommonInfo>() {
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
                DataRepository.sRemoteUserDataRepository.unbindPhoneNumber(unbindPhoneNumber, new IRequestCallback<CommonInfo>() {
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
        }
    }

    /**
     * Verifies the old number without a captcha and without a progress dialog; success opens
     * BindPhoneActivity just as verifyMobile does.
     */
    public void checkOldMobile(String oldMobile, int userType){
        mOldMobile = oldMobile;
        CheckOldMobile checkOldMobile = new CheckOldMobile();
        checkOldMobile.setOldMobile(oldMobile);
        checkOldMobile.setToken(SharedPreferencesUtil.getString("access_token", ""));
        // Both user types call the same checkOldMobile endpoint with the same body.
        switch (userType){
            case 1:
                DataRepository.sRemoteUserDataRepository.checkOldMobile(checkOldMobile,
                        new IRequestCallback<CommonInfo>() {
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
                DataRepository.sRemoteUserDataRepository.checkOldMobile(checkOldMobile,
                        new IRequestCallback<CommonInfo>() {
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
        }
    }

    /**
     * Unlike getUnbindCaptcha, no dialog is shown; success still runs updateStatus to start the
     * countdown on btn.
     */
    public void getBindCaptcha(String phoneNum, int userType, AppCompatButton btn){
        mBtn = btn;
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        BindPhoneNumberCaptcha bindNum = new BindPhoneNumberCaptcha(phoneNum,mToken);
        switch (userType){
            case 1:
                DataRepository.sRemoteUserDataRepository.getBindLegalUserPhoneNumberCaptcha(
                        bindNum, new IRequestCallback<CommonInfo>() {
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
                DataRepository.sRemoteUserDataRepository.getBindPhoneNumberCaptcha(
                        bindNum, new IRequestCallback<CommonInfo>() {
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
        }
    }

    /**
     * Sends the old number, the new number and the captcha in one body; the request type is mapped
     * from userType, and success opens the matching profile screen and finishes this one.
     */
    public void bindMobile(String oldMobile, String captcha, String newMobile, int userType) {
        showDialog();
        mNewMobile = newMobile;
        mOldMobile = oldMobile;
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        // Built with setters; the type is filled in per branch below before sending.
        BindPhoneNumber bindPhoneNumber = new BindPhoneNumber();
        bindPhoneNumber.setToken(mToken);
        bindPhoneNumber.setCaptcha(captcha);
        bindPhoneNumber.setNewMobile(mNewMobile);
        bindPhoneNumber.setOldMobile(mOldMobile);
        switch (userType){
            case 1:
                // userType 1 maps to request type 2 and leads to LegalPersonInfoActivity on
                // success; userType 2 maps to type 1 and leads to PersonInfoActivity.
                bindPhoneNumber.setType(2);
                DataRepository.sRemoteUserDataRepository.bindPhoneNumber(bindPhoneNumber, new IRequestCallback<CommonInfo>() {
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
                bindPhoneNumber.setType(1);
                DataRepository.sRemoteUserDataRepository.bindPhoneNumber(bindPhoneNumber, new IRequestCallback<CommonInfo>() {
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
        }
    }
    /**
     * The response body is not inspected; any success shows the captcha-sent toast.
     */
    private void updateStatus(CommonInfo data){
        Tools.showToast("验证码已发送");
        if(mBtn != null){
            // A new timer is built on each success from the total 60000 and the step 1000; the
            // finished text and colour apply when it ends, and the tick colour applies while it
            // runs.
            CountDownTimerUtils mTimerUtils = new CountDownTimerUtils(mBtn, 60000, 1000);
            mTimerUtils.setFinishedTextColor("#1e91fc");
            mTimerUtils.setFinishedText("发送验证码");
            mTimerUtils.setTickTextColor("#999999");
            mTimerUtils.start();
            // The colour is read from resources through the host activity, so the button turns
            // grey as soon as sending succeeds.
            mBtn.setTextColor(mBaseActivity.getResources().getColor(R.color.grey_999));
        }
    }

    /**
     * Sends the old number as the "phone" extra; if no verify call has run yet, mOldMobile is null
     * and so is the extra.
     */
    private void turnToBindActivity(CommonInfo data){
        Intent bindPhoneIntent = new Intent(mBaseActivity, BindPhoneActivity.class);
        bindPhoneIntent.putExtra("phone", mOldMobile);
        mBaseActivity.startActivity(bindPhoneIntent);
    }

    /**
     * Opens the ordinary profile screen and finishes this one, so it is removed from the back
     * stack.
     */
    private void bindPhoneSuccess(CommonInfo data){
        mBaseActivity.turnToActivity(PersonInfoActivity.class);
        mBaseActivity.finish();
    }

    /**
     * Same as bindPhoneSuccess, but returns to the legal-user profile screen.
     */
    private void bindPhoneSuccessLegal(CommonInfo data){
        mBaseActivity.turnToActivity(LegalPersonInfoActivity.class);
        mBaseActivity.finish();
    }

}
