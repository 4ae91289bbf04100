/*
 * Runs real-person verification through a certification URL opened in the Alipay app.
 * fetchUserInfo prefills name and ID number on ZhiMaAuthActivity; if that request fails it
 * requests a certify URL at once, with empty values for the first two fields. getCertifyUrl passes
 * a non-empty URL to doVerify, which opens it in Alipay or offers to download the app.
 * sendCertifyResult reports the outcome, requests a points award, and routes onward by the static
 * App flags that record where verification began.
 */
package com.midanor.dtuser.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.bean.ZhiMaAuthInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.ZhiMaAuth;
import com.midanor.dtdataengine.body.ZhiMaParam;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.activity.ZhiMaAuthActivity;

import java.net.URLEncoder;
import java.util.List;

public class ZhiMaAuthController extends BaseController {
    public ZhiMaAuthController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Shows no progress dialog; on success it only fills the form.
     */
    public void fetchUserInfo() {
        final String token = SharedPreferencesUtil.getString("access_token", "");
        Token mToken = new Token(token);
        DataRepository.sRemoteUserDataRepository.getUserInfo(mToken, new ParamInfo<>(false,
                new IRequestCallback<UserInfo>() {
                    @Override
                    public void onFetchSuccess(UserInfo bean) {
                        setUserInfo(bean);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        // On failure, builds a request with empty strings for the first two
                        // fields, type 1, a fixed return scheme and the token, then goes straight
                        // to fetching the certify URL.
                        ZhiMaAuth zhiMaAuth = new ZhiMaAuth("", "", 1, "hnzwfw://ZhiMaAuth", token);
                        getCertifyUrl(zhiMaAuth);
                    }
                }, ""));
    }

    private void setUserInfo(UserInfo data) {
        // If the user data is null or the host is not a ZhiMaAuthActivity, nothing is filled in.
        if (data.getData() != null && mBaseActivity instanceof ZhiMaAuthActivity) {
            ((ZhiMaAuthActivity) mBaseActivity)
                    .setUserInfo(data.getData().getOriginalName(),
                            data.getData().getOriginalIdnum());
        }
    }

    public void getCertifyUrl(ZhiMaAuth zhiMaAuth) {
        showDialog();
        DataRepository.sRemoteUserDataRepository.getCertifyUrl(zhiMaAuth, new IRequestCallback<ZhiMaAuthInfo>() {
            @Override
            public void onFetchSuccess(ZhiMaAuthInfo zhiMaAuthInfo) {
                dismissDialog();
                // A missing data object or an empty URL just closes the dialog, with no message to
                // the user.
                if (zhiMaAuthInfo.getData() != null && !Tools.isEmpty(zhiMaAuthInfo.getData().getUrl())) {
                    doVerify(zhiMaAuthInfo.getData().getUrl());
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void sendCertifyResult(ZhiMaParam zhiMaParam) {
        showDialog();
        DataRepository.sRemoteUserDataRepository.sendCertifyResult(zhiMaParam, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo commonInfo) {
                dismissDialog();
                // The points request runs before routing and does not block it; a failure there is
                // ignored.
                addPointApp("complateRealPeople");
                // Flags are checked in order and the first true one wins. The hybrid and other-app
                // paths refresh the stored auth level and finish this screen; the quick-access and
                // default paths open a screen without finishing it.
                if (App.sAuthFromHybird) {
                    refreshUserInfo();
                    // finish is called while refreshUserInfo is still in flight; its result only
                    // updates preferences, so it does not need this activity.
                    mBaseActivity.finish();
                } else if (App.sAuthFromOtherApp) {
                    refreshUserInfo();
                    mBaseActivity.finish();
                    Routers.open(mBaseActivity, "router://AppBridgeActivity");
                    // Only the other-app flag is cleared here, so a later verification is not sent
                    // back to the bridge; sAuthFromHybird is left as it is.
                    App.sAuthFromOtherApp = false;
                } else if (App.sIsQuickAccess) {
                    //从主界面快速访问入口跳转
                    Routers.open(mBaseActivity, "router://MainActivity");
                } else {
                    Routers.open(mBaseActivity, "router://PersonInfoActivity");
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
     * Saves the latest auth_level to preferences. On failure, or with null data, the stored value
     * is left unchanged.
     */
    private void refreshUserInfo() {
        final String token = SharedPreferencesUtil.getString("access_token", "");
        Token mToken = new Token(token);
        DataRepository.sRemoteUserDataRepository.getUserInfo(mToken, new ParamInfo<>(false,
                new IRequestCallback<UserInfo>() {
                    @Override
                    public void onFetchSuccess(UserInfo bean) {
                        if (bean != null && bean.getData() != null) {
                            SharedPreferencesUtil.putString("auth_level", bean.getData().getAuthlevel());
                        }

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                    }
                }, ""));
    }

    /**
     * The certify URL is URL-encoded so that its own '?' and '&' become part of the single url
     * parameter of the Alipay scheme link.
     */
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" +
                    URLEncoder.encode(url)));
            mBaseActivity.startActivity(intent);
        } else {
            // Without an app that handles the Alipay scheme, a confirm dialog appears: the
            // positive button opens Alipay's mobile site in a browser, and the negative button
            // only dismisses it.
            new AlertDialog.Builder(mBaseActivity)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            // The tracing calls wrap the handler body; exitMethod runs after the
                            // intent is started, so each enterMethod is paired with an exit.
                            UserTraceMachine.startTracing("com/midanor/dtuser/controller/ZhiMaAuthController$6", this);
                            UserTraceMachine.enterMethod("com/midanor/dtuser/controller/ZhiMaAuthController$6#onClick", null);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            mBaseActivity.startActivity(intent);
                            UserTraceMachine.exitMethod();
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                    UserTraceMachine.startTracing("com/midanor/dtuser/controller/ZhiMaAuthController$5", this);
                    UserTraceMachine.enterMethod("com/midanor/dtuser/controller/ZhiMaAuthController$5#onClick", null);
                    dialog.dismiss();
                    UserTraceMachine.exitMethod();
                }
            })
                    .show();
        }
    }

    private boolean hasApplication() {
        PackageManager manager = mBaseActivity.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        // A null or empty result counts as not installed, which sends doVerify to the download
        // dialog.
        return list != null && list.size() > 0;
    }

    /**
     * Requests a points award for the given task code. On success it shows the award; a failure is
     * silent.
     */
    private void addPointApp(String taskCode) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, taskCode, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo pointInfo) {
                showToast(pointInfo);

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Skips the toast when the response or its point data is null; a point value of 5, for
     * example, gives the text "积分+5" under the server's display title.
     */
    private void showToast(PointInfo pointInfo) {
        if (pointInfo != null && pointInfo.getPointData() != null) {
            String title = pointInfo.getPointData().getDisplayText();
            int point = pointInfo.getPointData().getPoint();
            String text = "积分+" + point;
            CustomToast toast = CustomToast.makeText(mBaseActivity, title, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
