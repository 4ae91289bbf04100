/*
 * Runs real-name verification through the Alipay SDK. getAlipayAuthInfo fetches an auth-info
 * string from the server, and getAuthCode passes it to the SDK's authV2 on a new thread. That
 * thread posts the result map to mHandler as an SDK_AUTH_FLAG message, so the handler's thread
 * processes it instead of the worker. The handler accepts only status "9000" with result code
 * "200" and hands the auth code to alipayAuth, which submits it and routes according to the App
 * flags. destroy clears pending messages and nulls mBaseActivity, and the handler, showToast and
 * alipayAuth's success callback all check that field before using it.
 */
package com.midanor.dtuser.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AlipayAuthInfo;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.AlipayAuth;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.activity.ChooseAuthWayActivity;
import com.midanor.dtuser.activity.ChooseAuthWayActivity2;
import com.midanor.dtuser.bean.AuthResult;

import java.util.Map;

/**
 * 支付宝认证相关的controller
 */
public class AlipayAuthController extends BaseController {

    /**
     * The handler's switch acts only on messages whose what equals this value; it ignores all
     * others.
     */
    private static final int SDK_AUTH_FLAG = 2;

    public AlipayAuthController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void getAlipayAuthInfo() {
        // The token is empty if none is stored. A failed request or a null data field ends the
        // flow here without any message.
        String token = SharedPreferencesUtil.getString("access_token", "");
        Token mToken = new Token(token);

        DataRepository.sRemoteUserDataRepository.getAlipayAuthInfo(mToken, new IRequestCallback<AlipayAuthInfo>() {
            @Override
            public void onFetchSuccess(AlipayAuthInfo data) {
                if (data.getData() != null) {
                    getAuthCode(data.getData());
                }

            }

            @Override

            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    /**
     * 获取支付宝授权码
     */
    private void getAuthCode(final String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // authV2 waits for the user to return from Alipay, so it runs on its own thread
                // rather than the main thread.
                AuthTask authTask = new AuthTask(mBaseActivity);
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // The result is sent through mHandler so that alipayAuth and the navigation run on
                // the handler's thread, not on this worker thread.
                mHandler.sendMessage(msg);

            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 认证
     */
    private void alipayAuth(String authCode) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        AlipayAuth alipayAuth = new AlipayAuth();
        alipayAuth.setToken(token);
        alipayAuth.setAuthCode(authCode);

        DataRepository.sRemoteUserDataRepository.alipayAuth(alipayAuth, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                Tools.showToast("实名认证成功");
                // The points request is sent before the null check, so it goes out even if destroy
                // has already run. The flags are tested in order: hybrid first, then other-app,
                // then quick access, so hybrid wins when several are set.
                addPointApp("complateRealPeople");
                if (mBaseActivity == null) {
                    return;
                }
                if (App.sAuthFromHybird) {
                    refreshUserInfo();
                    mBaseActivity.finish();
                    App.sAuthFromHybird = false;
                } else if (App.sAuthFromOtherApp) {
                    // The other-app flag is left set here; refreshUserInfo clears it once it opens
                    // AppBridgeActivity.
                    refreshUserInfo();
                } else if (App.sIsQuickAccess) {
                    Routers.open(mBaseActivity, "router://MainActivity");
                } else {
                    Routers.open(mBaseActivity, "router://PersonInfoActivity");
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Updates the cached auth_level only when the response and its data are non-null. If
     * sAuthFromOtherApp is still set when the response arrives, it opens AppBridgeActivity and
     * clears the flag; on failure nothing happens and the flag stays set.
     */
    private void refreshUserInfo() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.getUserInfo(new Token(token), new ParamInfo<UserInfo>(false, new IRequestCallback<UserInfo>() {
            @Override
            public void onFetchSuccess(UserInfo data) {
                if (data != null && data.getData() != null) {
                    SharedPreferencesUtil.putString("auth_level", data.getData().getAuthlevel());
                }

                if (App.sAuthFromOtherApp) {
                    Routers.open(mBaseActivity, "router://AppBridgeActivity");
                    App.sAuthFromOtherApp = false;
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, ""));
    }


    /**
     * Call when the host activity is destroyed. Removing pending messages, together with the null
     * check in handleMessage, stops a late SDK result from reaching alipayAuth.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Besides handleMessage, showToast and alipayAuth's success callback also test this field,
        // so late network replies skip their UI work.
        mBaseActivity = null;
    }

    /**
     * Created with the no-arg constructor, so it binds to the Looper of the thread that builds
     * this controller; the auth thread's messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message goes to the monitoring agent first, before the switch looks at it.
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    if (mBaseActivity == null) {
                        break;
                    }
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Any other status or result code ends the flow here with no message to
                        // the user.
                        alipayAuth(authResult.getAuthCode());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, tid, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo data) {
                // On success this shows the points toast with the amount earned.
                showToast(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    private void showToast(PointInfo pointInfo) {
        // Also returns after destroy has nulled the activity, because CustomToast needs it as
        // context.
        if (pointInfo == null || pointInfo.getPointData() == null || mBaseActivity == null) {
            return;
        }
        String displayText = pointInfo.getPointData().getDisplayText();
        int point = pointInfo.getPointData().getPoint();
        String content = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity, displayText, content, 0);
        customToast.show();
    }

    public void checkAuthResult() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteUserDataRepository.checkAuthResult(new Token(token), new IRequestCallback<AuthResultInfo>() {
            @Override
            public void onFetchSuccess(AuthResultInfo data) {
                // ChooseAuthWayActivity2 is tested first, so the instanceof order decides which
                // screen receives the data. Other hosts get nothing, and a failure is ignored.
                if (mBaseActivity instanceof ChooseAuthWayActivity2) {
                    ((ChooseAuthWayActivity2) mBaseActivity).initAuthData(data);
                } else if (mBaseActivity instanceof ChooseAuthWayActivity) {
                    ((ChooseAuthWayActivity) mBaseActivity).initAuthData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }
}
