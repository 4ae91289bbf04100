/*
 * Loads the service list for a city and exhibition category and hands it to whichever screen owns
 * the controller, a WorkFragment or a WorkActivity, depending on which constructor was used. An
 * optional loading dialog is shown before the request and dismissed in both the success and the
 * failure callback. Results are written into a single HomeDataInfo that the controller holds for
 * its lifetime, so each successful fetch overwrites the previous service data in the same object.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.hngovernment.activity.WorkActivity;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.fragment.WorkFragment;

public class WorkController extends BaseController {
    public static String sCacheKey = "WorkFragment";
    private RemoteBusinessDataRepository mRepo;
    private HomeDataInfo mHomeDataInfo;

    public WorkController(BaseActivity baseActivity) {
        super(baseActivity);
        mRepo = DataRepository.sRemoteBusinessDataRepository;
        mHomeDataInfo = new HomeDataInfo();
    }

    public WorkController(BaseFragment baseActivity) {
        super(baseActivity);
        mRepo = DataRepository.sRemoteBusinessDataRepository;
        mHomeDataInfo = new HomeDataInfo();
    }

    public void fetchData(String cityId, String exhibitionCategoryCode, final boolean isShow) {
        if (isShow) {
            // Dialog show and dismiss are both gated on the same final isShow, so they stay
            // paired.
            showDialog();
        }
        // Unlike the collection requests, no login check is made here; an empty token is sent when
        // none is stored.
        String token = SharedPreferencesUtil.getString("access_token", "");
        mRepo.fetchAllServiceData(new ParamInfo<>(true, new IRequestCallback<ServiceInfo>() {
            @Override
            public void onFetchSuccess(ServiceInfo workInfo) {
                if (isShow) {
                    dismissDialog();
                }
                mHomeDataInfo.serviceInfoData = workInfo.getData();
                // After rendering, the fragment's mForceLoad flag is cleared; a failed fetch
                // leaves it unchanged.
                if (mBaseFragment instanceof WorkFragment) {
                    ((WorkFragment) mBaseFragment).initRecycleView(mHomeDataInfo);
                    ((WorkFragment) mBaseFragment).mForceLoad = false;
                }

                if (mBaseActivity instanceof WorkActivity) {
                    ((WorkActivity) mBaseActivity).initViewPager(mHomeDataInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (isShow) {
                    dismissDialog();
                }
                Tools.showToast("\u83b7\u53d6\u5931\u8d25");
            }
        }, "WorkData"), cityId, exhibitionCategoryCode, token);
    }

    public boolean getCache(String cityId) {
        return false;
    }
}
