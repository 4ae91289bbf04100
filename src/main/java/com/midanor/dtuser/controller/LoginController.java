/*
 * Drives the user login flows: account login for two user kinds, and an Alipay login that first
 * fetches signed auth info from the server, runs the Alipay SDK on a worker thread, passes the
 * returned auth code back through a Handler to the login activity, and then sends it to the
 * server. Each success handler writes the session (tokens, user id, user type, profile fields) to
 * SharedPreferences, calls App.sInstance.setDatabase, sets the APM profile, records a statistics
 * login event, and closes the activity with result -1. When App.sIsFromApp is true, it then opens
 * the app entry saved under the app_* preference keys and clears the flag. The login and auth-info
 * requests show a progress dialog that both of their callbacks dismiss before doing anything else.
 */
package com.midanor.dtuser.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.callaria.apm.mobile.agent.android.Demeter;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AlipayAuthInfo;
import com.midanor.dtdataengine.bean.LegalLoginInfo;
import com.midanor.dtdataengine.bean.LoginInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.body.AlipayLogin;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.UserLogin;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.AliLoginVerifyActivity;
import com.midanor.dtuser.activity.LoginActivity;
import com.midanor.dtuser.bean.AuthResult;
import com.midanor.statistics.DtStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * @file LoginController
 * @brief 登录
 */
public class LoginController extends BaseController {

    private int mType;
    /**
     * Message what value that tags the Alipay auth result posted from the worker thread, so
     * handleMessage can pick it out.
     */
    private static final int SDK_AUTH_FLAG = 22;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the controller. getAuthCode posts the SDK result here, so the activity is called back
     * on that thread rather than on the auth worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            //监测耗时Handler
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            // Only SDK_AUTH_FLAG is handled; any other message does nothing after the monitor
            // call.
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    // msg.obj is the Map returned by AuthTask.authV2, and getAuthCode is the only
                    // sender of this what value in this class.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取授权码，用于支付宝登录
                        String code = authResult.getAuthCode();
                        // The code is forwarded only when the host is a LoginActivity; for any
                        // other host, or for any non-matching status, the result is dropped
                        // without a message.
                        if (mBaseActivity instanceof LoginActivity) {
                            ((LoginActivity) mBaseActivity).AlipayLogin(code);
                        }
                    }
                    break;
                }
            }
        }
    };

    public LoginController(BaseActivity activity) {
        super(activity);
    }

    /**
     * Type 1 calls legalPersonLogin and saves the result through loginLegalSuccess, which stores
     * user_type 1. Type 2 calls the regular login and loginSuccess, which stores user_type 2. Any
     * other value makes no request.
     */
    public void login(UserLogin user, int type) {
        showDialog();
        mType = type;
        switch (type) {
            case 1:
                DataRepository.sRemoteUserDataRepository.legalPersonLogin(user, new IRequestCallback<LegalLoginInfo>() {
                    @Override
                    public void onFetchSuccess(LegalLoginInfo legalLoginInfo) {
                        // The dialog is dismissed before success handling, because the success
                        // handler finishes the activity.
                        dismissDialog();
                        loginLegalSuccess(legalLoginInfo);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        // On failure the activity stays open and only the server's error detail is
                        // shown.
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
                break;
            case 2:
                DataRepository.sRemoteUserDataRepository.login(user, new IRequestCallback<LoginInfo>() {
                    @Override
                    public void onFetchSuccess(LoginInfo loginInfo) {
                        dismissDialog();
                        loginSuccess(loginInfo);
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
     * First server step of Alipay login: sends the stored access token, or an empty string when
     * none is stored, to get the auth info string the Alipay SDK needs, then hands it to
     * getAuthCode. A null response or null data ends the flow silently once the dialog is closed.
     */
    public void getAlipayAuthInfo() {
        showDialog();
        String token = SharedPreferencesUtil.getString("access_token", "");
        Token tokenBody = new Token(token);
        DataRepository.sRemoteUserDataRepository.getAlipayAuthInfo(tokenBody, new IRequestCallback<AlipayAuthInfo>() {
            @Override
            public void onFetchSuccess(AlipayAuthInfo respond) {
                dismissDialog();
                if(respond != null && respond.getData() != null) {
                    getAuthCode(respond.getData());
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
     * authV2 is a blocking call, so it runs on a new plain thread; each call starts its own
     * thread.
     */
    private void getAuthCode(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mBaseActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                // The result map travels as msg.obj to mHandler, which passes the auth code to
                // LoginActivity.AlipayLogin on the handler's thread.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中执行授权
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Second server step of Alipay login, sent with the auth code. A result code of 40 opens
     * AliLoginVerifyActivity with the openId instead of logging in; any other code goes through
     * aliLoginSuccess.
     */
    public void alipayQuickLogin(AlipayLogin login, int type) {
        showDialog();
        mType = type;
        DataRepository.sRemoteUserDataRepository.alipayLogin(login, new IRequestCallback<LoginInfo>() {
            @Override
            public void onFetchSuccess(LoginInfo loginInfo) {
                dismissDialog();
                if (40 == loginInfo.getResultCode()) {
                    turnToVerify(loginInfo);
                } else {
                    aliLoginSuccess(loginInfo);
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
     * Needs data and a non-null openId. Without them nothing happens, and because the dialog is
     * already closed the screen stays as it is.
     */
    private void turnToVerify(LoginInfo loginInfo) {
        if (loginInfo != null && loginInfo.getData() != null && loginInfo.getData().getOpenId() != null) {
            String openId = loginInfo.getData().getOpenId();
            Bundle bundle = new Bundle();
            bundle.putString("openId", openId);
            mBaseActivity.turnToActivity(AliLoginVerifyActivity.class, bundle);
        }
    }

    /**
     * Completes a type-2 login. The order of steps matters: access_token is saved before
     * addEntrySign, which reads it back from preferences for its request. The activity is finished
     * before goToNextAfterLogin opens the next page with the application context.
     */
    private void loginSuccess(LoginInfo loginInfo) {
        if (loginInfo != null && loginInfo.getData() != null) {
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
            HashMap<String, String> data = new HashMap<>();
            data.put("grade", Tools.getUserGrade(loginInfo.getData().getAuthlevel()));
            // Falls back to the literal area name when no district has been stored.
            data.put("location", SharedPreferencesUtil.getString("current_district", "未知区域"));
            data.put("model", Tools.getPhoneModel());//设备型号
            data.put("name", loginInfo.getData().getOriginalLoginname());//用户姓名
            data.put("phone", loginInfo.getData().getOriginalPhone());//电话号码
            Demeter.setProfile(data);
            //埋点统计登录
            startDtStatistic(loginInfo, 1);
            Tools.showToast("登录成功");
            addEntrySign();
            // -1 is Activity.RESULT_OK, which tells a caller that started this screen for a result
            // that the login succeeded.
            mBaseActivity.setResult(-1);
            mBaseActivity.finish();
            // When App.sIsFromApp is true, the entry stored under the app_* keys is opened and the
            // flag is cleared.
            if (App.sIsFromApp) {
                goToNextAfterLogin();
            }
        }
    }

    /**
     * Completes a type-1 login. It stores user_type 1 and the legal_* gender, nation and type
     * fields in place of user_gender and user_nation, and records statistics with loginMode 1
     * through the LegalLoginInfo overload. It makes no sign-in points request.
     */
    private void loginLegalSuccess(LegalLoginInfo legalLoginInfo) {
        if (legalLoginInfo != null && legalLoginInfo.getData() != null) {
            SharedPreferencesUtil.putString("access_token", legalLoginInfo.getData().getToken());
            SharedPreferencesUtil.putString("user_id", legalLoginInfo.getData().getUserid());
            SharedPreferencesUtil.putInt("user_type", 1);
            SharedPreferencesUtil.putString("phone", legalLoginInfo.getData().getOriginalPhone());
            SharedPreferencesUtil.putString("original_login_name", legalLoginInfo.getData().getOriginalLoginname());
            SharedPreferencesUtil.putString("refresh_token", legalLoginInfo.getData().getRefreshToken());
            SharedPreferencesUtil.putString("auth_level", legalLoginInfo.getData().getAuthlevel());
            SharedPreferencesUtil.putInt("legal_gender", legalLoginInfo.getData().getLegalGender());
            SharedPreferencesUtil.putString("legal_nation", legalLoginInfo.getData().getLegalNation());
            SharedPreferencesUtil.putInt("legal_type",legalLoginInfo.getData().getLegalType());
            App.sInstance.setDatabase();
            HashMap<String, String> data = new HashMap<>();
            data.put("grade", Tools.getUserGrade(legalLoginInfo.getData().getAuthlevel()));
            data.put("location", SharedPreferencesUtil.getString("current_district", "未知区域"));
            data.put("model", Tools.getPhoneModel());//设备型号
            data.put("name", legalLoginInfo.getData().getOriginalLoginname());//用户姓名
            data.put("phone", legalLoginInfo.getData().getOriginalPhone());//电话号码
            Demeter.setProfile(data);

            //埋点统计登录
            startDtStatistic(legalLoginInfo, 1);
            Tools.showToast("登录成功");
            mBaseActivity.setResult(-1);
            mBaseActivity.finish();
            if (App.sIsFromApp) {
                goToNextAfterLogin();
            }
        }
    }

    /**
     * Completes an Alipay login. It stores the same fields as loginSuccess, with user_type 2, but
     * records statistics with loginMode 5. Besides the sign-in points request, it also posts the
     * complateRealPeople points task.
     */
    private void aliLoginSuccess(LoginInfo loginInfo) {
        if (loginInfo != null && loginInfo.getData() != null) {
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
            HashMap<String, String> data = new HashMap<>();
            data.put("grade", Tools.getUserGrade(loginInfo.getData().getAuthlevel()));
            data.put("location", SharedPreferencesUtil.getString("current_district", "未知区域"));
            data.put("model", Tools.getPhoneModel());//设备型号
            data.put("name", loginInfo.getData().getOriginalLoginname());//用户姓名
            data.put("phone", loginInfo.getData().getOriginalPhone());//电话号码
            Demeter.setProfile(data);
            //埋点统计登录
            startDtStatistic(loginInfo, 5);
            Tools.showToast("登录成功");
            addEntrySign();
            addPointApp("complateRealPeople");//支付宝登录成功后调积分接口
            mBaseActivity.setResult(-1);
            mBaseActivity.finish();
            if (App.sIsFromApp) {
                goToNextAfterLogin();
            }
        }
    }

    /**
     * 登录，添加签到积分
     */
    private void addEntrySign() {
        // Reads the token just saved by the success handler, so this must run after the
        // access_token write.
        String token = SharedPreferencesUtil.getString("access_token", "");

        DataRepository.sRemoteBusinessDataRepository.addEntrySign(token, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo pointInfo) {
                // A points toast appears only when the response carries point data; failures are
                // ignored.
                showToast(pointInfo);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Reports a points task by id; both callbacks are empty, so the outcome is never shown to the
     * user.
     */
    private void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, tid, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo pointInfo) {

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Builds the icon text from the awarded points and shows it beside the server's display text;
     * for example, point 5 gives "积分+5".
     */
    private void showToast(PointInfo pointInfo) {
        if (pointInfo != null && pointInfo.getPointData() != null) {
            String displayText = pointInfo.getPointData().getDisplayText();
            int point = pointInfo.getPointData().getPoint();
            String iconText = "积分+" + point;
            CustomToast toast = CustomToast.makeText(mBaseActivity, displayText, iconText, 0);
            toast.show();
        }
    }

    /**
     * 登录成功后进入下个界面
     */
    private void goToNextAfterLogin() {
        // Each app_* key falls back to an empty string or -1 when it is not stored. The title is
        // placed in the static OpenUrlUtil.mTitle before openUrl is called.
        String url = SharedPreferencesUtil.getString("app_url", "");
        int appLevel = SharedPreferencesUtil.getInt("app_level", -1);
        int appType = SharedPreferencesUtil.getInt("app_type", -1);
        int status = SharedPreferencesUtil.getInt("app_status", -1);
        int serviceId = SharedPreferencesUtil.getInt("app_service_id", -1);
        OpenUrlUtil.mTitle = SharedPreferencesUtil.getString("app_title", "");
        OpenUrlUtil.openUrl(App.sAppContext, url, appLevel, appType, status, serviceId);
        // Clearing the flag stops a later login in the same run from reopening the same entry.
        App.sIsFromApp = false;
    }

    /**
     * 登录成功后集成埋点
     */
    private void startDtStatistic(LoginInfo loginInfo, int loginMode) {
        // Sends the login event with the user id as the name and the stored district code as the
        // area, which is null when absent. Type is fixed at 1 for these users, and level and
        // gender are mapped through getLevel and getSex; for example, authlevel "3" gives 2 and
        // sex "2" gives 2.
        if (loginInfo != null && loginInfo.getData() != null) {
            //用户的场景
            String areaCode = SharedPreferencesUtil.getString("current_district_code", null);
            //用户序列
            String userName = loginInfo.getData().getUserid();
            //用户类型
            int userType = 1;
            //认证等级
            int userLevel = getLevel(loginInfo.getData().getAuthlevel());
            //性别
            int userGender = getSex(loginInfo.getData().getSex());
            //民族
            String userNation = loginInfo.getData().getNation();
            Map<String, Object> optionalKV = new HashMap<>();
            optionalKV.put("type", userType);
            optionalKV.put("authLevel", userLevel);
            optionalKV.put("gender", userGender);
            // Nation is left out of the map when it is empty.
            if (!Tools.isEmpty(userNation)) {
                optionalKV.put("nation", userNation);
            }
            //登录方式
            optionalKV.put("loginMode", loginMode);
            DtStatistic.Companion.login(userName, areaCode, optionalKV);
        }
    }

    /**
     * 登录成功后集成埋点
     */
    private void startDtStatistic(LegalLoginInfo legalLoginInfo, int loginMode) {
        // For legal users, gender is sent as the raw legalGender int without the getSex mapping,
        // and the type is derived from the auth level and the legal type.
        if (legalLoginInfo != null && legalLoginInfo.getData() != null) {
            //用户的场景
            String areaCode = SharedPreferencesUtil.getString("current_district_code", null);
            //用户序列
            String userName = legalLoginInfo.getData().getUserid();
            //用户类型
            int userType;
            // Auth level "1" gives type 101; any other level gives 102 plus the legal type, so
            // legal type 1 gives 103.
            if("1".equals(legalLoginInfo.getData().getAuthlevel())){
                userType = 101;
            }else {
                userType = 102+legalLoginInfo.getData().getLegalType();
            }
            //认证等级
            int userLevel = getLevel(legalLoginInfo.getData().getAuthlevel());
            //性别
            int userGender = legalLoginInfo.getData().getLegalGender();
            //民族
            String userNation = legalLoginInfo.getData().getLegalNation();
            Map<String, Object> optionalKV = new HashMap<>();
            optionalKV.put("type", userType);
            optionalKV.put("authLevel", userLevel);
            optionalKV.put("gender", userGender);
            if (!Tools.isEmpty(userNation)) {
                optionalKV.put("nation", userNation);
            }
            //登录方式
            optionalKV.put("loginMode", loginMode);
            DtStatistic.Companion.login(userName, areaCode, optionalKV);
        }
    }

    /**
     * 获取认证等级
     *
     * @param authLevel 认证等级 "1"、"2"、"3"
     * @return 对应 0、1、2，其余为 0
     */
    private int getLevel(String authLevel) {
        // Shifts the string level down by one: "1" gives 0, "2" gives 1, "3" gives 2. A null level
        // also gives 0 without an exception, because equals is called on the literal, so null
        // cannot be told apart from level "1".
        if ("1".equals(authLevel)) {
            return 0;
        } else if ("2".equals(authLevel)) {
            return 1;
        } else if ("3".equals(authLevel)) {
            return 2;
        }
        return 0;
    }

    /**
     * 性别code
     *
     * @param sex 性别 "1" 或 "2"
     * @return 性别，其余为 0
     */
    private int getSex(String sex) {
        // A null sex also returns 0, because equals is called on the literal.
        if ("1".equals(sex)) {
            return 1;
        } else if ("2".equals(sex)) {
            return 2;
        }
        return 0;
    }

}
