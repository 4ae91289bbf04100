/*
 * Holds the BaseActivity it is given; only classes in this package can construct it, as
 * WXMainActivity does.
 */
package com.midanor.dtweex.activity;

import com.midanor.dtbase.base.BaseActivity;

public class WXController {

    private BaseActivity mBaseActivity;

    WXController(BaseActivity activity){
        mBaseActivity = activity;
    }

    private void checkTemplate(String code) {

    }

    public void fetchWeexResource() {

    }
}
