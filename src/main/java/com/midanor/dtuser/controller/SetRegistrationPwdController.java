/*
 * Validates the password step of registration, submits it, then logs the new user in with the same
 * mobile and password and finishes setup. Control runs verifyRegistration, then registration, then
 * login, then saveLoginInfo, each started from the previous success callback; the dialog shown in
 * registration is dismissed by the login callbacks or by a registration failure. saveLoginInfo
 * stores the session in shared preferences before the point and sign-in requests, which read the
 * token back from there. Statistics events record the registration duration, a failure, and the
 * login.
 */
package com.midanor.dtuser.controller;

import android.app.Activity;
import android.widget.Toast;

import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.LoginInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.body.SecondStepRegistration;
import com.midanor.dtdataengine.body.SendMessage;
import com.midanor.dtdataengine.body.UserLogin;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;

public class SetRegistrationPwdController extends BaseController {
    private SecondStepRegistration secondStepRegistration;
    public SetRegistrationPwdController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * On success the statistics event fires first, then a UserLogin is built from the
     * registration's mobile and password plus the two device identifiers, so the new user is
     * signed in without entering them again.
     */
    private void registration(SecondStepRegistration registration) {
        showDialog();
        secondStepRegistration = registration;
        DataRepository.sRemoteUserDataRepository.verifyOfSecondStepRegistration(registration, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                completeRegisterDtstatic();
                UserLogin userLogin = new UserLogin();
                DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(mBaseActivity);
                userLogin.setLoginname(registration.getMobile());
                userLogin.setPassword(registration.getPasswd());
                userLogin.setAliDeviceId(App.sDeviceId);
                userLogin.setPhoneDeviceId(deviceUuidUtil.getUuid());
                login(userLogin);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                registerFailureDtstatic();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty password, empty confirmation,
     * mismatch, then length and pattern. For example "abc12345" (8 characters) passes the length
     * test and is sent only if RegExUtil.isPWD also accepts it, while a 7- or 17-character
     * password is rejected.
     */
    public void verifyRegistration(SecondStepRegistration registration) {
        String pwd = registration.getPasswd();
        String pwdConfirm = registration.getPasswdConfirm();
        if(Tools.isEmpty(pwd)){
            Tools.showToast("请输入密码");
        }else if(Tools.isEmpty(pwdConfirm)){
            Tools.showToast("请输入确认密码");
        }else if(!pwd.equals(pwdConfirm)){
            Tools.showToast("两次输入的密码不一致，请重新输入");
        }else if(pwd.length() < 8 || pwd.length() > 16 || !RegExUtil.isPWD(pwd)){//密码为8～16位
            Tools.showToast("密码必须为8～16位数字、字母、符号中的两者组合");
        }else{
            registration(registration);
        }
    }

    private void login(UserLogin userLogin) {
        DataRepository.sRemoteUserDataRepository.login(userLogin, new IRequestCallback<LoginInfo>() {
            @Override
            public void onFetchSuccess(LoginInfo data) {
                dismissDialog();
                // sendMessage takes the token straight from the response because it runs before
                // saveLoginInfo writes it to preferences.
                sendMessage(data.getData().getToken());
                saveLoginInfo(data);
            }
            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Writes the token, user id, user type 2, phone, refresh token, auth level, gender and nation
     * first; addPointApp and addEntrySign load access_token from preferences, so they must stay
     * after these writes.
     */
    private void saveLoginInfo(LoginInfo logininfo) {
        SharedPreferencesUtil.putString("access_token", logininfo.getData().getToken());//保存token
        SharedPreferencesUtil.putString("user_id", logininfo.getData().getUserid());//保存userid
        SharedPreferencesUtil.putInt("user_type", 2);//用户类型
        SharedPreferencesUtil.putString("phone",logininfo.getData().getOriginalPhone());//将注册账号的原始电话号码保存到sp中
        SharedPreferencesUtil.putString("refresh_token",logininfo.getData().getRefreshToken()); //保存refresh token
        SharedPreferencesUtil.putString("auth_level", logininfo.getData().getAuthlevel());//身份认证等级
        SharedPreferencesUtil.putString("user_gender", logininfo.getData().getSex());//用户性别
        SharedPreferencesUtil.putString("user_nation", logininfo.getData().getNation());//用户民族
        App.sInstance.setDatabase();
        startDtStatistic(logininfo, 1);
        Tools.showToast("注册成功");
        Routers.open(mBaseActivity, "router://MainActivity");
        addPointApp("completeRegister");
        addEntrySign();//添加签到积分
        // The result is set after the main screen is opened and just before finish, so the calling
        // activity receives RESULT_OK.
        mBaseActivity.setResult(Activity.RESULT_OK);
        mBaseActivity.finish();
        // finish() does not end this method, so when App.sIsFromApp is set the saved service is
        // still opened afterwards.
        if (App.sIsFromApp) {
            goToNextAfterLogin();
        }
    }

    /**
     * Sends a notice tagged "completeRegister"; both callbacks are empty, so the result has no
     * effect.
     */
    private void sendMessage(String token) {
        SendMessage sendMessage = new SendMessage(token, "completeRegister");
        DataRepository.sRemoteBusinessDataRepository.sendMessage(sendMessage, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Awards the registration points; the result is ignored in both callbacks.
     */
    private void addPointApp(String id) {
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(mToken, id, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo data) {
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    private void addEntrySign() {
        String mToken = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addEntrySign(mToken, new IRequestCallback<PointInfo>() {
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
     * Returns silently on a null response or null point data; otherwise it shows the award text
     * with "积分+" and the count, so 10 gives "积分+10".
     */
    private void showToast(PointInfo data) {
        if (data == null){
            return;
        }
        if (data.getPointData() == null){
            return;
        }
        String pointName = data.getPointData().getDisplayText();
        int point = data.getPointData().getPoint();
        String point2 = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity, pointName, point2, Toast.LENGTH_SHORT);
        customToast.show();
    }

    /**
     * 登录成功之后，根据保存的应用信息跳转到之前需要去的服务
     */
    private void goToNextAfterLogin() {
        // Each saved value defaults to "" or -1 when missing; the title is set on OpenUrlUtil's
        // static field before openUrl runs.
        String url = SharedPreferencesUtil.getString("app_url", "");
        int level = SharedPreferencesUtil.getInt("app_level", -1);
        int loginCheck = SharedPreferencesUtil.getInt("app_type", -1);
        int authCheck = SharedPreferencesUtil.getInt("app_status", -1);
        int serviceId = SharedPreferencesUtil.getInt("app_service_id", -1);
        OpenUrlUtil.mTitle = SharedPreferencesUtil.getString("app_title", "");
        OpenUrlUtil.openUrl(App.sAppContext, url, level, loginCheck, authCheck, serviceId);
        // Clearing the flag keeps a later call to saveLoginInfo from redirecting again.
        App.sIsFromApp = false;
    }

    /**
     * 完成注册的 dtstatic 事件统计
     */
    private void completeRegisterDtstatic(){
        // The duration is the current time minus the stored start time, so a start of 1000 and a
        // current time of 4000 give 3000 ms. With no stored start, the default 0 makes the
        // duration the whole current time value.
        long time = System.currentTimeMillis() - SharedPreferencesUtil.getLong("register_start_time", 0);
        int type = 1;//用户类型
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("duration", time);
        DtStatistic.Companion.customEvent("register_duration", map);
    }

    /**
     * 注册失败的dtstatic 埋点
     */
    private void registerFailureDtstatic(){
        int type = 1;//用户类型
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        // Failures reuse the register_duration event with a duration of 0.
        map.put("duration", 0);
        DtStatistic.Companion.customEvent("register_duration", map);
    }

    /**
     * 用户登录成功的 dtstatic 事件统计
     */
    private void startDtStatistic(LoginInfo logininfo, int type) {
        // Returns without logging when the response or its data is null; nation is added only when
        // it is non-empty.
        if (logininfo == null || logininfo.getData() == null) {
            return;
        }
        String districtCode = SharedPreferencesUtil.getString("current_district_code", null);
        String userId = logininfo.getData().getUserid();
        int userType = 1;
        int authLevel = getLevel(logininfo.getData().getAuthlevel());
        int gender = getSex(logininfo.getData().getSex());
        String nation = logininfo.getData().getNation();
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", userType);
        map.put("authLevel", authLevel);
        map.put("gender", gender);
        if (!Tools.isEmpty(nation)) {
            map.put("nation", nation);
        }
        // loginMode is the type argument; saveLoginInfo passes 1.
        map.put("loginMode", type);
        DtStatistic.Companion.login(userId, districtCode, map);
    }

    /**
     * Maps "1" to 0, "2" to 1 and "3" to 2; null or any other text also gives 0.
     */
    private int getLevel(String authLevel) {
        int level = 0;
        if ("1".equals(authLevel)) {
            level = 0;//未认证或无效
        } else if ("2".equals(authLevel)) {
            level = 1;//低级
        } else if ("3".equals(authLevel)) {
            level = 2;//高级
        }
        return level;
    }

    /**
     * "1" gives 1 and "2" gives 2; null or anything else gives 0.
     */
    private int getSex(String sex) {
        int gender = 0;
        if ("1".equals(sex)) {
            gender = 1;//男
        } else if ("2".equals(sex)) {
            gender = 2;//女
        }
        return gender;
    }
}
