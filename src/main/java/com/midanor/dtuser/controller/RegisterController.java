/*
 * Drives phone-number registration from the code request, through account creation, to an
 * automatic first login. getVerificationCode and verifyVerificationCode validate input locally,
 * call the user repository, and on success call back into a NewRegisterActivity host to start the
 * countdown or move on. registration submits the second step and, on success, builds a UserLogin
 * from the same mobile and password and hands it to login, which picks the natural-person or
 * legal-person endpoint by userType. The login success handlers store the session in
 * SharedPreferences, report statistics and a monitoring profile, open the main screen and finish
 * the activity. access_token must be written before addPointApp and addEntrySign read it.
 */
package com.midanor.dtuser.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.widget.Toast;

import com.callaria.apm.mobile.agent.android.Demeter;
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
import com.midanor.dtdataengine.bean.FirstStepRegistrationInfo;
import com.midanor.dtdataengine.bean.LegalLoginInfo;
import com.midanor.dtdataengine.bean.LoginInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.body.FirstStepRegistration;
import com.midanor.dtdataengine.body.SecondStepRegistration;
import com.midanor.dtdataengine.body.SendMessage;
import com.midanor.dtdataengine.body.UserLogin;
import com.midanor.dtdataengine.body.VerificationCode;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.activity.NewRegisterActivity;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller bound to one BaseActivity; throughout, userType 2 selects the natural-person path and
 * any other value the legal-person path.
 */
public class RegisterController extends BaseController {
    public static final String MOBILE = "mobile";
    public static final String CAPTCHA = "captcha";

    private AppCompatButton mAppCompatButton;//获取验证码按钮
    private SecondStepRegistration secondStepRegistration;

    public RegisterController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * An empty or malformed number gets a toast and returns before any request is made. mType is
     * copied unchanged onto the request as its type, and the button reference is stored before the
     * request starts.
     */
    public void getVerificationCode(@NonNull String mobile, AppCompatButton appCompatButton,
                                    int mType) {
        if (Tools.isEmpty(mobile) || !RegExUtil.isPhoneNumber(mobile)) {
            Tools.showToast("请输入正确的手机号码");
            return;
        }
        mAppCompatButton = appCompatButton;
        VerificationCode verificationCode = new VerificationCode(mobile);
        verificationCode.setType(mType);
        getVerificationCode(verificationCode);
    }

    /**
     * On success, only a NewRegisterActivity host starts its countdown; other hosts get no
     * feedback. On failure, the server's detail is toasted only when it is non-empty.
     */
    private void getVerificationCode(VerificationCode verificationCode) {
        DataRepository.sRemoteUserDataRepository.getRegistrationVerificationCode(verificationCode,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        if (mBaseActivity instanceof NewRegisterActivity) {
                            ((NewRegisterActivity) mBaseActivity).countDownStart();
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if(!Tools.isEmpty(errorMessage.getErrorDetail())){
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    }
                });
    }

    public void verifyVerificationCode(@NonNull String mobile, @NonNull String captcha, int mType) {
        // The combined check has to come first; otherwise the mobile-only check would fire on its
        // own when both fields are blank. Each empty case returns before any request is built.
        if(Tools.isEmpty(mobile)&&Tools.isEmpty(captcha)){
            Tools.showToast("请输入验证码和手机号");
            return;
        }
        if (Tools.isEmpty(mobile)) {
            Tools.showToast("请输入手机号");
            return;
        }
        if (Tools.isEmpty(captcha)) {
            Tools.showToast("请输入验证码");
            return;
        }
        FirstStepRegistration firstStepRegistration = new FirstStepRegistration(mobile, captcha);
        firstStepRegistration.setType(mType);
        verifyVerificationCode(firstStepRegistration);
    }

    /**
     * Success moves a NewRegisterActivity host on through registerSuccess; failure toasts the
     * server's detail as it is.
     */
    private void verifyVerificationCode(FirstStepRegistration firstStepRegistration) {
        DataRepository.sRemoteUserDataRepository.verifyOfFirstStepRegistration(firstStepRegistration,
                new IRequestCallback<FirstStepRegistrationInfo>() {
                    @Override
                    public void onFetchSuccess(FirstStepRegistrationInfo data) {
                        if (mBaseActivity instanceof NewRegisterActivity) {
                            ((NewRegisterActivity) mBaseActivity).registerSuccess();
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
    }

    /**
     * The dialog shown here stays up across the chained login request; it is dismissed by the
     * failure branch below or by either login callback.
     */
    public void registration(SecondStepRegistration secondStepRegistration, int userType) {
        showDialog();
        this.secondStepRegistration = secondStepRegistration;
        DataRepository.sRemoteUserDataRepository.verifyOfSecondStepRegistration(secondStepRegistration,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        // Duration is taken before the login request starts, so login time is not
                        // part of the reported registration time.
                        completeRegisterDtstatic(userType);
                        // The flag is set as soon as the second step succeeds, before the login
                        // outcome is known.
                        App.sRegisterSuccess = true;
                        UserLogin userLogin = new UserLogin();
                        // The login reuses the mobile and password just registered, so the user is
                        // signed in without entering them again.
                        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(mBaseActivity);
                        userLogin.setLoginname(secondStepRegistration.getMobile());
                        userLogin.setPassword(secondStepRegistration.getPasswd());
                        userLogin.setAliDeviceId(App.sDeviceId);
                    userLogin.setPhoneDeviceId(deviceUuidUtil.getUuid());
                    // The login type inverts the userType code: a natural person (userType 2) logs
                    // in as type 1, and any other userType logs in as type 2.
                    if(userType==2){
                        userLogin.setType(1);
                    }else{
                        userLogin.setType(2);
                    }
                    login(userLogin,userType);

                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                    dismissDialog();
                    registerFailureDtstatic(userType);
                    Tools.showToast(errorMessage.getErrorDetail());
                }
            });
    }

    /**
     * Both success handlers dismiss the dialog first and send the completion message only when a
     * token is present. They still pass the response on, and the save methods skip null data
     * themselves.
     */
    private void login(UserLogin userLogin, int userType) {
        if(userType== 2){
            DataRepository.sRemoteUserDataRepository.login(userLogin,
                    new IRequestCallback<LoginInfo>() {
                        @Override
                        public void onFetchSuccess(LoginInfo data) {
                            dismissDialog();
                            if(data!=null&&data.getData()!=null) {
                                String token = data.getData().getToken();
                                sendMessage(token);
                            }
                            saveLoginInfo(data);
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            dismissDialog();
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    });
        }
        else{
            DataRepository.sRemoteUserDataRepository.legalPersonLogin(userLogin,
                    new IRequestCallback<LegalLoginInfo>() {
                        @Override
                        public void onFetchSuccess(LegalLoginInfo data) {
                            dismissDialog();
                            if(data!=null&&data.getData()!=null) {
                                String token = data.getData().getToken();
                                sendLegalMessage(token);
                            }
                            loginLegalSuccess(data);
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
     * Fire-and-forget notification tagged completeRegister; both outcomes are ignored, so it never
     * affects the registration flow.
     */
    private void sendMessage(String token) {
        DataRepository.sRemoteBusinessDataRepository.sendMessage(new SendMessage(token,
                "completeRegister"),
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {

                    }
                });
    }

    /**
     * Runs only when the response carries data. It stores the natural-person session with
     * user_type 2, then calls App.sInstance.setDatabase once all keys are written.
     */
    private void saveLoginInfo(LoginInfo loginInfo) {
        if(loginInfo != null && loginInfo.getData() != null) {
            SharedPreferencesUtil.putString("access_token", loginInfo.getData().getToken());
            SharedPreferencesUtil.putString("user_id", loginInfo.getData().getUserid());
            SharedPreferencesUtil.putInt("user_type", 2);
            SharedPreferencesUtil.putString("phone", loginInfo.getData().getOriginalPhone());
            SharedPreferencesUtil.putString("original_login_name", loginInfo.getData().getOriginalLoginname());
            SharedPreferencesUtil.putString("refresh_token", loginInfo.getData().getRefreshToken());
            SharedPreferencesUtil.putString("auth_level", loginInfo.getData().getAuthlevel());
            SharedPreferencesUtil.putString("user_gender", loginInfo.getData().getSex());
            SharedPreferencesUtil.putString("user_nation", loginInfo.getData().getNation());
            App.sInstance.setDatabase();

            //Demeter埋点setProfile
            HashMap<String, String> profile = new HashMap<>();
            profile.put("grade", Tools.getUserGrade(loginInfo.getData().getAuthlevel()));
            // Falls back to a fixed unknown-region label when no current district has been saved.
            profile.put("location", SharedPreferencesUtil.getString("current_district", "未知区域"));
            profile.put("model", Tools.getPhoneModel());
            profile.put("name", loginInfo.getData().getOriginalLoginname());
            profile.put("phone", loginInfo.getData().getOriginalPhone());
            Demeter.setProfile(profile);
            // loginWay 1 is passed through as the loginMode statistic.
            startDtStatistic(loginInfo, 1);
            Tools.showToast("注册成功");
            // The main screen is opened before this activity closes; setResult must come before
            // finish so the caller receives RESULT_OK.
            Routers.open(mBaseActivity, "router://MainActivity");
            // The points award and the entry sign request are made only on this natural-person
            // path; both read the access_token stored above.
            addPointApp("completeRegister");
            addEntrySign();
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
            // When App.sIsFromApp is set, this opens the destination stored under the app_* keys
            // after the new session is saved.
            if (App.sIsFromApp) {
                goToNextAfterLogin();
            }
        }
    }

    /**
     * The same fire-and-forget notification as sendMessage, tagged for legal-person registration.
     */
    private void sendLegalMessage(String token) {
        DataRepository.sRemoteBusinessDataRepository.sendMessage(new SendMessage(token,
                "completeRegisterLegal"),
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {

                    }
                });
    }

    /**
     * Legal-person counterpart of saveLoginInfo. It stores user_type 1 and the legal_gender,
     * legal_nation and legal_type keys instead of user_gender and user_nation. It reports
     * statistics before the profile and makes no points or entry sign request.
     */
    private void loginLegalSuccess(LegalLoginInfo legalLoginInfo) {
        if(legalLoginInfo != null && legalLoginInfo.getData() != null) {
            SharedPreferencesUtil.putString("access_token", legalLoginInfo.getData().getToken());
            SharedPreferencesUtil.putString("user_id", legalLoginInfo.getData().getUserid());
            SharedPreferencesUtil.putInt("user_type", 1);
            SharedPreferencesUtil.putString("phone", legalLoginInfo.getData().getOriginalPhone());
            SharedPreferencesUtil.putString("original_login_name", legalLoginInfo.getData().getOriginalLoginname());
            SharedPreferencesUtil.putString("refresh_token", legalLoginInfo.getData().getRefreshToken());
            SharedPreferencesUtil.putString("auth_level", legalLoginInfo.getData().getAuthlevel());
            SharedPreferencesUtil.putInt("legal_gender", legalLoginInfo.getData().getLegalGender());
            SharedPreferencesUtil.putString("legal_nation", legalLoginInfo.getData().getLegalNation());
            SharedPreferencesUtil.putInt("legal_type", legalLoginInfo.getData().getLegalType());
            App.sInstance.setDatabase();
            startDtStatistic(legalLoginInfo, 1);

            //Demeter埋点setProfile
            HashMap<String, String> profile = new HashMap<>();
            profile.put("grade", Tools.getUserGrade(legalLoginInfo.getData().getAuthlevel()));
            profile.put("location", SharedPreferencesUtil.getString("current_district", "未知区域"));
            profile.put("model", Tools.getPhoneModel());
            profile.put("name", legalLoginInfo.getData().getOriginalLoginname());
            profile.put("phone", legalLoginInfo.getData().getOriginalPhone());
            Demeter.setProfile(profile);
            Tools.showToast("注册成功");
            Routers.open(mBaseActivity, "router://MainActivity");
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
            if (App.sIsFromApp) {
                goToNextAfterLogin();
            }
        }
    }

    /**
     * Sends the task id with the saved token, or an empty string if none is saved. Both outcomes
     * are ignored, so no points toast appears from this call.
     */
    private void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository
                .addPointAPP(token, tid, new IRequestCallback<PointInfo>() {

                    @Override
                    public void onFetchSuccess(PointInfo data) {
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {

                    }
                });
    }

    /**
     * Shows the points toast on success; a failure is silent.
     */
    private void addEntrySign() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository
                .addEntrySign(token, new IRequestCallback<PointInfo>() {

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
     * Nothing is shown when the response or its point data is null. Otherwise the toast carries
     * the server's display text plus a points line; for example, point 5 gives "积分+5".
     */
    private void showToast(PointInfo pointInfo) {
        if(pointInfo != null && pointInfo.getPointData() != null) {
            String displayText = pointInfo.getPointData().getDisplayText();
            int point = pointInfo.getPointData().getPoint();
            String content = "积分+" + point;
            CustomToast customToast = CustomToast.makeText(mBaseActivity, displayText, content,
                    Toast.LENGTH_SHORT);
            customToast.show();
        }
    }

    /**
     * Missing int keys default to -1 and the URL defaults to empty. The static title is set before
     * openUrl reads it, and the flag is cleared afterwards so the redirect runs once per
     * registration.
     */
    private void goToNextAfterLogin() {
        String url = SharedPreferencesUtil.getString("app_url", "");
        int level = SharedPreferencesUtil.getInt("app_level", -1);
        int type = SharedPreferencesUtil.getInt("app_type", -1);
        int status = SharedPreferencesUtil.getInt("app_status", -1);
        int serviceKey = SharedPreferencesUtil.getInt("app_service_id", -1);
        OpenUrlUtil.mTitle = SharedPreferencesUtil.getString("app_title", "");
        OpenUrlUtil.openUrl(App.sAppContext, url, level, type, status, serviceKey);
        App.sIsFromApp = false;
    }

    private void completeRegisterDtstatic(int userType) {
        // Duration is now minus the stored start time. For example, a start of 1000 and a current
        // time of 61000 report 60000 ms. If the key was never written, the stored value defaults
        // to 0.
        long duration = System.currentTimeMillis() - SharedPreferencesUtil.getLong("register_start_time", 0L);//注册时间
        HashMap<String, Object> hashMap = new HashMap<>();
        // The reported type is 1 for userType 2 and 100 for any other userType.
        if (userType == 2) {
            hashMap.put("type", 1);//注册用户类型，自然人
        } else {
            hashMap.put("type", 100);//注册用户类型，法人
        }   hashMap.put("duration", duration);//注册时间，单位ms
        DtStatistic.Companion.customEvent("register_duration", hashMap);
    }

    /**
     * Records a failed second step under the same register_duration event, with the same type
     * mapping and a duration of 0.
     */
    private void registerFailureDtstatic(int userType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (userType == 2) {
            hashMap.put("type", 1);//注册用户类型，自然人
        } else {
            hashMap.put("type", 100);//注册用户类型，法人
        }
        hashMap.put("duration", 0);//注册时间，单位ms
        DtStatistic.Companion.customEvent("register_duration", hashMap);
    }

    /**
     * 自然人数据统计
     */
    private void startDtStatistic(LoginInfo loginInfo, int loginWay) {
        // Skipped when the response has no data. type is fixed at 1, authLevel comes from getLevel
        // and gender from getSex, and nation is added only when non-empty. distCode is null when
        // no district code is saved.
        if (loginInfo != null && loginInfo.getData() != null) {
            String distCode = SharedPreferencesUtil.getString("current_district_code", null);
            String userId = loginInfo.getData().getUserid();
            int userType = 1;//用户类型 1：自然人
            int userAuthLevel = getLevel(loginInfo.getData().getAuthlevel());
            int userGender = getSex(loginInfo.getData().getSex());
            String userNation = loginInfo.getData().getNation();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", userType);
            hashMap.put("authLevel", userAuthLevel);
            hashMap.put("gender", userGender);
            if (!Tools.isEmpty(userNation)) {
                hashMap.put("nation", userNation);
            }
            hashMap.put("loginMode", loginWay);
            DtStatistic.Companion.login(userId, distCode, hashMap);
        }
    }

    /**
     * 企业法人数据统计
     */
    private void startDtStatistic(LegalLoginInfo legalLoginInfo, int loginWay) {
        if (legalLoginInfo != null && legalLoginInfo.getData() != null) {
            String distCode = SharedPreferencesUtil.getString("current_district_code", null);
            String userId = legalLoginInfo.getData().getUserid();
            // type is 101 when authlevel is "1"; otherwise it is legalType plus 102, so legalType
            // 0 gives 102 and legalType 1 gives 103.
            int userType = 101;
            if (!"1".equals(legalLoginInfo.getData().getAuthlevel())) {
                userType =  legalLoginInfo.getData().getLegalType() + 102;
            }
            int userAuthLevel =getLevel(legalLoginInfo.getData().getAuthlevel());
            // Gender is sent as the stored int, without the getSex mapping used for natural
            // persons.
            int userGender = legalLoginInfo.getData().getLegalGender();
            String userNation = legalLoginInfo.getData().getLegalNation();
            Map<String, Object> params = new HashMap<>();
            params.put("type", userType);
            params.put("authLevel", userAuthLevel);
            params.put("gender", userGender);
            if (!Tools.isEmpty(userNation)) {
                params.put("nation", userNation);
            }
            params.put("loginMode", loginWay);
            DtStatistic.Companion.login(userId, distCode, params);
        }
    }

    /**
     * 获取认证等级
     */
    private int getLevel(String authLevel) {
        // Maps server levels "1", "2" and "3" to 0, 1 and 2. Null or any other string also yields
        // 0, the same as "1".
        int userLevel = 0;
        if ("1".equals(authLevel)){
            userLevel =  0;
        } else if("2".equals(authLevel)){
            userLevel =  1;
        } else if("3".equals(authLevel)) {
            userLevel = 2;
        }
        return userLevel;
    }

    /**
     * 获取性别
     */
    private int getSex(String sex) {
        // "1" maps to 1 and "2" maps to 2; null or any other value stays 0.
        int userGender = 0;//gender:0 未知 1：男 2：女
        if ("1".equals(sex)) {
            userGender = 1;
        } else if ("2".equals(sex)) {
            userGender = 2;
        }
        return userGender;
    }
}
