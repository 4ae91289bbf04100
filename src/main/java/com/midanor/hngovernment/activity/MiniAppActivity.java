/*
 * Handles a view intent that names a mini app by its "appid" query parameter and shows no screen
 * of its own. It fetches that app's record with the saved city code and checks the app level
 * against the user type and auth level saved in SharedPreferences. Then it either refuses with a
 * toast, asks the user to raise their authority in a BaseAuthorityAlterDialog, or opens the app's
 * URL through OpenUrlUtil. The dialog's OK and cancel callbacks come back to this activity, which
 * dismisses the dialog and finishes.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.BaseAuthorityAlterDialog;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AppInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.R;

/**
 * @Description : 小程序Activity,此Activity无UI
 **/
@Instrumented
public class MiniAppActivity extends BaseActivity implements BaseAuthorityAlterDialog.OnCancelClickListener, BaseAuthorityAlterDialog.OnOkClickListener {

    /**
     * App id from the intent URI; it stays null unless the intent is ACTION_VIEW with data
     * carrying an "appid" parameter.
     */
    private String id;

    /**
     * Holds the dialog shown for levels 3 and 4 so that onOkClick and onCancelClick can dismiss
     * it; both read it without a null check.
     */
    private BaseAuthorityAlterDialog mAuthorityAlterDialog;

    @Override
    public int initLayout() {
        return R.layout.activity_demo;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getIntentData();
        // With no app id there is nothing to open, so the activity closes at once.
        if(!Tools.isEmpty(id)){

            // showDialog comes before the request, and both fetch callbacks call dismissDialog.
            showDialog();
            openAppWithId(id);

        } else {
            finish();
        }

    }

    @Override
    protected void initListener() {

    }

    private void getIntentData() {
        Intent getValue = getIntent();
        if (getValue != null) {
            String action = getValue.getAction();
            // Only ACTION_VIEW intents are read; any other action leaves id null, so initView
            // finishes.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = getValue.getData();
                if (uri != null) {
                    id = uri.getQueryParameter("appid");
                }
            }
        }


    }

    private void openAppWithId(String id) {
        // The city code defaults to the fixed value when none is saved.
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        DataRepository.sRemoteBusinessDataRepository.getAppInfoWithAppId(id, "2", cityCode, new IRequestCallback<AppInfo>() {
            @Override
            public void onFetchSuccess(AppInfo appInfo) {
                dismissDialog();
                // With an empty data list none of the branches below runs, and the activity is not
                // finished here.
                if (appInfo.getData().size() > 0) {
                    AppInfo.DataBean dataBean = appInfo.getData().get(0);
                    int level = dataBean.getLevel();
                    String lev = SharedPreferencesUtil.getString("auth_level", "");
                    // The user type defaults to 2 when not saved, so only a saved 1 counts for the
                    // first check.
                    int userType = SharedPreferencesUtil.getInt("user_type", 2);
                    // The first matching branch wins. Example: user type 1 with level 3 gets the
                    // first toast. User type 2 with level 5 gets the second. User type 1 with
                    // level 5 passes both checks and opens the app unless a later branch matches.
                    if (userType == 1 && level != 5 && level != 1) {
                        Tools.showToast("此应用不支持法人用户");
                        MiniAppActivity.this.finish();
                    } else if (level == 5 && userType != 1) {
                        Tools.showToast("此应用不支持个人用户");
                        MiniAppActivity.this.finish();
                    } else if (level == 3 && "1".equals(lev)) {
                        BaseAuthorityAlterDialog authorityAlterDialog = new BaseAuthorityAlterDialog(MiniAppActivity.this, lev);
                        authorityAlterDialog.show();
                        mAuthorityAlterDialog = authorityAlterDialog;
                        authorityAlterDialog.setOnOkClickListener(MiniAppActivity.this);
                        authorityAlterDialog.setmOnCancelClickListener(MiniAppActivity.this);
                    } else if (level == 4 && ("1".equals(lev) || "2".equals(lev))) {
                        BaseAuthorityAlterDialog authorityAlterDialog = new BaseAuthorityAlterDialog(MiniAppActivity.this, lev);
                        authorityAlterDialog.show();
                        mAuthorityAlterDialog = authorityAlterDialog;
                        authorityAlterDialog.setOnOkClickListener(MiniAppActivity.this);
                        authorityAlterDialog.setmOnCancelClickListener(MiniAppActivity.this);
                    } else {
                        // The service name is set on OpenUrlUtil's static mTitle before openUrl is
                        // called, and this activity then finishes.
                        OpenUrlUtil.mTitle = appInfo.getData().get(0).getServiceName();
                        OpenUrlUtil.openUrl(MiniAppActivity.this, appInfo.getData().get(0).getUrl(), appInfo.getData().get(0).getLevel(), appInfo.getData().get(0).getType(), appInfo.getData().get(0).getStatus(), appInfo.getData().get(0).getServiceId());
                        MiniAppActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // On failure the loading dialog is dismissed, but the activity is not finished
                // here.
                dismissDialog();
            }
        });
    }

    @Override
    public void onOkClick(View view){
        // Opens the route string for PersonInfoActivity, then dismisses the dialog and finishes so
        // nothing stays behind the new screen.
        Routers.open(MiniAppActivity.this, "router://PersonInfoActivity?classname=2");
        mAuthorityAlterDialog.dismiss();
        MiniAppActivity.this.finish();
    }

    @Override
    public void onCancelClick(View view) {
        mAuthorityAlterDialog.dismiss();
        MiniAppActivity.this.finish();
    }

    /**
     * The touch is dispatched first and its result returned unchanged; the monitor is told
     * afterwards, and each lifecycle override below also calls super before reporting to
     * ApplicationStateMonitor.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return result;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
