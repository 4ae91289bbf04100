/*
 * Runs the SMS-code and account-binding steps that link an Alipay login to a phone account.
 * getAliVerifyCaptcha requests a code and keeps the caller's button in mBtn, so that its success
 * callback can start a countdown on that button. aliBindLogin posts the bind request, and on
 * success loginSuccess stores the returned session and profile fields in shared preferences. It
 * then reports the login to monitoring and statistics, opens the main screen and finishes the host
 * activity. Each request opens a progress dialog that both callbacks close, and a failure shows
 * the server's error detail as a toast.
 */
package com.midanor.dtuser.controller;

import android.support.v7.widget.AppCompatButton;

import com.callaria.apm.mobile.agent.android.Demeter;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.CountDownTimerUtils;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.LoginInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.body.AliBindLogin;
import com.midanor.dtdataengine.body.Mobile;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;

/**
 * 支付宝登录绑定相关controller
 */
public class AliLoginVerifyController extends BaseController {

    /**
     * Button passed to the latest getAliVerifyCaptcha call and read later by updateStatus; while
     * it is null, a successful request shows the toast but starts no countdown.
     */
    private AppCompatButton mBtn;

    public AliLoginVerifyController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * 获取验证码
     */
    public void getAliVerifyCaptcha(String mobile,AppCompatButton btn) {
        showDialog();
        // Stored before the request is sent because the success callback runs later and has only
        // this field to find the button.
        mBtn=btn;
        Mobile mMobile = new Mobile(mobile);
        DataRepository.sRemoteUserDataRepository.getAliVerifyCaptcha(mMobile, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                // updateStatus never reads data, so any successful response triggers the toast and
                // the countdown.
                updateStatus(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 绑定登录账号
     */
    public void aliBindLogin(AliBindLogin aliBindLogin) {
        showDialog();
        DataRepository.sRemoteUserDataRepository.aliBindLogin(aliBindLogin, new IRequestCallback<LoginInfo>() {
            @Override
            public void onFetchSuccess(LoginInfo data) {
                dismissDialog();
                loginSuccess(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Countdown runs 60000 ms in 1000 ms ticks, so the button counts through 60 one-second steps;
     * the tick colour and the finished colour are the same value.
     */
    private void updateStatus(CommonInfo data) {
        Tools.showToast("验证码已发送");
        if (mBtn != null) {
            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mBtn, 60000, 1000);
            countDownTimerUtils.setFinishedTextColor("#1e91fc");
            countDownTimerUtils.setTickTextColor("#1e91fc");
            countDownTimerUtils.start();
        }
    }

    private void loginSuccess(LoginInfo loginInfo) {
        // The session fields must be written first: addEntrySign and addPointApp below read
        // "access_token" back from preferences instead of taking it from loginInfo.
        SharedPreferencesUtil.putString("access_token", loginInfo.getData().getToken());
        SharedPreferencesUtil.putString("user_id", loginInfo.getData().getUserid());
        // The user type is always stored as 2 on this path, whatever the response contains.
        SharedPreferencesUtil.putInt("user_type", 2);
        SharedPreferencesUtil.putString("phone", loginInfo.getData().getOriginalPhone());
        SharedPreferencesUtil.putString("original_login_name", loginInfo.getData().getOriginalLoginname());

        SharedPreferencesUtil.putString("refresh_token", loginInfo.getData().getRefreshToken());
        SharedPreferencesUtil.putString("auth_level", loginInfo.getData().getAuthlevel());
        SharedPreferencesUtil.putString("user_gender", loginInfo.getData().getSex());
        SharedPreferencesUtil.putString("user_nation", loginInfo.getData().getNation());
        App.sInstance.setDatabase();

        // Profile for the monitoring agent; if no "current_district" has been stored, location
        // falls back to "未知区域".
        HashMap<String, String> map = new HashMap<>();
        map.put("grade", Tools.getUserGrade(loginInfo.getData().getAuthlevel()));
        map.put("location", SharedPreferencesUtil.getString("current_district", "未知区域"));
        map.put("model", Tools.getPhoneModel());
        map.put("name", loginInfo.getData().getOriginalLoginname());
        map.put("phone", loginInfo.getData().getOriginalPhone());
        Demeter.setProfile(map);

        // Passes login mode 5 for this bind path; startDtStatistic returns early if loginInfo or
        // its data is null.
        startDtStatistic(loginInfo, 5);

        Tools.showToast("登录成功");
        // Navigation comes before the two reward requests, and their callbacks arrive after
        // finish(), so they must not depend on this screen staying open.
        Routers.open(mBaseActivity, "router://MainActivity");

        addEntrySign();
        addPointApp("complateRealPeople");
        // -1 is Activity.RESULT_OK, which tells the caller that the login succeeded before this
        // screen closes.
        mBaseActivity.setResult(-1);
        mBaseActivity.finish();
    }

    /**
     * Sign-in reward request made with the stored token; on success it shows the points toast, and
     * a failure is ignored.
     */
    private void addEntrySign() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addEntrySign(token, new IRequestCallback<PointInfo>() {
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
     * Reports the task tid with the stored token; both callbacks are empty, so the outcome never
     * reaches the user.
     */
    private void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, tid, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo data) {
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    private void showToast(PointInfo pointInfo) {
        // A null response or null point data shows nothing. For example, point 5 builds the
        // content "积分+5", which is shown under displayText.
        if (pointInfo == null || pointInfo.getPointData() == null) {
            return;
        }
        String displayText = pointInfo.getPointData().getDisplayText();
        int point = pointInfo.getPointData().getPoint();
        String content = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity, displayText, content, 0);
        customToast.show();
    }


    /**
     * name is the user id, and code is the stored district code, which is null if none was saved;
     * type is fixed at 1, and nation is put in the map only when it is non-empty.
     */
    private void startDtStatistic(LoginInfo loginInfo, int loginModel) {
        if (loginInfo == null || loginInfo.getData() == null) return;
        String code = SharedPreferencesUtil.getString("current_district_code", null);
        String name = loginInfo.getData().getUserid();
        int type = 1;
        int authLevel = getLevel(loginInfo.getData().getAuthlevel());
        int gender = getSex(loginInfo.getData().getSex());
        String nation = loginInfo.getData().getNation();

        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("authLevel", authLevel);
        map.put("gender", gender);
        if (!Tools.isEmpty(nation))
            map.put("nation", nation);
        map.put("loginMode", loginModel);
        DtStatistic.Companion.login(name, code, map);
    }

    /**
     * Maps "1"→0, "2"→1 and "3"→2; any other value, null included, also gives 0, so "1" and an
     * unknown level produce the same number. Calling equals on the literal keeps a null argument
     * from throwing.
     */
    private int getLevel(String authLevelStr) {
        int authLevel;
        if ("1".equals(authLevelStr)) {
            authLevel = 0;
        } else if ("2".equals(authLevelStr)) {
            authLevel = 1;
        } else if ("3".equals(authLevelStr)) {
            authLevel = 2;
        } else {
            authLevel = 0;
        }
        return authLevel;
    }

    /**
     * Maps "1"→1 and "2"→2; anything else, null included, gives 0.
     */
    private int getSex(String genderStr) {
        int gender;
        if ("1".equals(genderStr)) {
            gender = 1;
        } else if ("2".equals(genderStr)) {
            gender = 2;
        } else {
            gender = 0;
        }
        return gender;
    }
}
