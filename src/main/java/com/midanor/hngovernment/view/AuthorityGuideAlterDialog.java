package com.midanor.hngovernment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.midanor.dtbase.view.BaseAuthorityAlterDialog;

/**
 * Shown once after a registration: asks the new user to do the real-name authentication. Its
 * button opens the personal (user type 2) or the legal person's (type 1) info screen, as
 * BaseAuthorityAlterDialog does for the stored user type.
 */
public class AuthorityGuideAlterDialog extends BaseAuthorityAlterDialog {

    private int mUserType;

    public AuthorityGuideAlterDialog(@NonNull Context context, int userType) {
        super(context, "");
        mUserType = userType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(mUserType == 1 ? "注册成功，完成法人实名认证后可办理更多业务" : "注册成功，完成实名认证后可办理更多业务");
    }
}
