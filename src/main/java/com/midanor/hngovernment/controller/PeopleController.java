/*
 * Loads the service listing for a city and category from the business repository and passes it to
 * a PeopleFragment. fetchData can wrap the request in a dialog and sends the stored access token.
 * On success it hands the result to setData; on failure it switches the fragment to its empty
 * state.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.fragment.PeopleFragment;
import com.google.gson.Gson;

public class PeopleController extends BaseController {

    /**
     * Public, static and not final, so other classes can read or reassign this value.
     */
    public static String sCacheKey = "PeopleFragment";

    private RemoteBusinessDataRepository mRepo;
    private HomeDataInfo mHomeDataInfo = new HomeDataInfo();
    /**
     * City code of the most recent fetchData call; starts as an empty string.
     */
    private String mCityId = "";

    public PeopleController(BaseFragment baseFragment) {
        super(baseFragment);
        mRepo = DataRepository.sRemoteBusinessDataRepository;
    }


    public boolean getCache(String cacheKey){
        return false;
    }

    public void fetchData(String cityCode, String categoryCode, boolean isShowDialog) {

        if (isShowDialog) {
            showDialog();
        }

        // Stored before the request is sent, so it reflects the latest call even while an earlier
        // response is still pending.
        mCityId = cityCode;
        String accessToken = SharedPreferencesUtil.getString("access_token", "");

        // The category code and token follow the city code after the wrapper tagged "PeopleData".
        mRepo.fetchAllServiceData(new ParamInfo<>(true,
                new IRequestCallback<ServiceInfo>() {
                    @Override
                    public void onFetchSuccess(final ServiceInfo serviceInfo) {
                        if (isShowDialog) {
                            dismissDialog();
                        }

                        setData(serviceInfo);

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (isShowDialog) {
                            dismissDialog();
                        }

                        ((PeopleFragment) mBaseFragment).setEmpty();
                    }
                }, "PeopleData"), cityCode, categoryCode, accessToken);
    }

    /**
     * Besides refreshing the list, a successful load clears the fragment's mForceLoad flag. A
     * failed load never reaches this method, so the flag keeps its value.
     */
    private void setData(ServiceInfo data) {
        Gson gson = new Gson();
        if (mBaseFragment instanceof PeopleFragment) {
            ((PeopleFragment) mBaseFragment).updateRecycleView(data);
            ((PeopleFragment) mBaseFragment).mForceLoad = false;
        }
    }

}
