/*
 * Holds the screen a controller works for. The activity constructor sets it directly. The fragment
 * constructor takes it from the fragment's activity, but only when that is a BaseActivity. The
 * dialog methods forward to that activity and do nothing without one. Both auth-level fetches
 * write the same auth_level preference, so the last reply to arrive wins.
 */
package com.midanor.dtbase.base;

import android.app.Activity;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;

/**
 * Base of the screens' controllers: the screen (or fragment) it works for, its progress dialog,
 * and the refresh of the logged-in user's auth level that the tabs make before they load.
 */
public class BaseController {

    /**
     * Null when the controller was built from a fragment whose activity is missing or not a
     * BaseActivity; the dialog methods check for this.
     */
    protected BaseActivity mBaseActivity;
    /**
     * Set only by the fragment constructor; null in controllers made for an activity.
     */
    protected BaseFragment mBaseFragment;

    public BaseController(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public BaseController(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        // getActivity is null when the fragment is not attached; instanceof is then false and
        // mBaseActivity stays null.
        Activity activity = baseFragment.getActivity();
        if (activity instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) activity;
        }
    }

    public void showDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.showDialog();
        }
    }

    public void dismissDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.dismissDialog();
        }
    }

    /** A personal user's auth level, kept for the services that need a level. */
    public void getUserInfo() {
        // When no one is logged in, no request is sent and the stored level is left unchanged.
        if (!Tools.isLogin()) {
            return;
        }
        Token token = new Token(SharedPreferencesUtil.getString("access_token", ""));
        DataRepository.sRemoteUserDataRepository.getUserInfo(token, new ParamInfo<>(false,
                new IRequestCallback<UserInfo>() {
                    @Override
                    public void onFetchSuccess(UserInfo data) {
                        // A reply with no data body leaves the previously stored level unchanged.
                        if (data != null && data.getData() != null) {
                            SharedPreferencesUtil.putString("auth_level", data.getData().getAuthlevel());
                        }
                    }

                    // Failures are ignored, so the last level stored stays in use.
                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                    }
                }, ""));
    }

    /** A legal person's auth level, kept likewise. */
    public void fetchLegalUserInfo() {
        if (!Tools.isLogin()) {
            return;
        }
        Token token = new Token(SharedPreferencesUtil.getString("access_token", ""));
        DataRepository.sRemoteUserDataRepository.getLegalPersonInfo(token, new ParamInfo<>(false,
                new IRequestCallback<LegalPersonalInfo>() {
                    @Override
                    public void onFetchSuccess(LegalPersonalInfo data) {
                        if (data != null && data.getData() != null) {
                            SharedPreferencesUtil.putString("auth_level", data.getData().getAuthlevel());
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                    }
                }, ""));
    }
}
