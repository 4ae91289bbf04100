/*
 * Sends a new name together with the saved access token. When the server accepts it and the host
 * is a SetNameActivity, that activity is closed; on failure the server's error detail is toasted.
 */
package com.midanor.dtuser.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.SetName;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtuser.activity.SetNameActivity;

public class SetNameController extends BaseController {
    private String mName;

    public SetNameController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The dialog shown here is dismissed on both outcomes. A host that is not a SetNameActivity
     * stays open after success.
     */
    public void setName(String name) {
        showDialog();
        mName = name;
        String token = SharedPreferencesUtil.getString("access_token", "");
        SetName setName = new SetName(token, name);
        DataRepository.sRemoteUserDataRepository.setName(setName,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        dismissDialog();
                        if (mBaseActivity instanceof SetNameActivity) {
                            ((SetNameActivity) mBaseActivity).finish();
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
    }
}
