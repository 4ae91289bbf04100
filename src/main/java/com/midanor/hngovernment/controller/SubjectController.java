/*
 * Loads subject data for a city code, using the stored access token, and hands it to a
 * SubjectFragment. It also reports a page view for a special page by id. The refresh view passed
 * to getSubjectData is kept in a field so both the success and failure callbacks can stop its
 * refresh. A fetch failure makes the fragment show its empty view and a fixed toast. A page-view
 * failure toasts the server's error detail.
 */
package com.midanor.hngovernment.controller;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.fragment.SubjectFragment;

public class SubjectController extends BaseController{

    /**
     * Holds the refresh view from the latest getSubjectData call. A newer call replaces it, so an
     * earlier request's callback stops the newer view.
     */
    private XRefreshView mXRefreshView;

    public SubjectController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getSubjectData(String cityCode, XRefreshView xRefreshView) {
        mXRefreshView = xRefreshView;
        String token = SharedPreferencesUtil.getString("access_token","");
        DataRepository.sRemoteBusinessDataRepository.fetchSubjectData(
                new ParamInfo<>(true, new IRequestCallback<SubjectInfo>() {
                    @Override
                    public void onFetchSuccess(SubjectInfo data) {
                        if (mXRefreshView != null) {
                            mXRefreshView.stopRefresh();
                        }
                        // Data reaches the owner only when it is a SubjectFragment. Any other
                        // owner gets the refresh stopped and nothing else.
                        if (mBaseFragment instanceof SubjectFragment ) {
                            ((SubjectFragment) mBaseFragment).initData(data);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (mXRefreshView != null) {
                            mXRefreshView.stopRefresh();
                        }
                        ((SubjectFragment) mBaseFragment).setEmptyView();
                        // The fixed message is shown instead of the server's error text.
                        Tools.showToast("获取失败");
                    }
                }, "SubjectData"), cityCode, token);
    }

    /**
     * A successful response is ignored. Only a failure is visible to the user, through a toast of
     * its error detail.
     */
    public void addSpecialPageView(Long id) {
        DataRepository.sRemoteBusinessDataRepository.addSpecialPageView(id,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
    }
}
