/*
 * Controller built around a BaseActivity host; it adds one public method, deleteHistory, which
 * takes no arguments.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;

public class SearchController extends BaseController{

    public SearchController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void deleteHistory(){
    }

}
