/*
 * Loads the home screen's data through a chain of remote requests: banner, news banner, hot
 * services in category "REDIAN", all services in category "SHOUYE", and finally subscribed
 * services. Each step starts the next one whether it succeeds or fails, and the last step calls
 * setData, which hands the collected results to HomeFragment. Results build up in the m* fields
 * and in mHomeDataInfo. The cityCode field is set once in getBannerData and read by every later
 * callback in the chain. The hot-word, weather and dynamic-skin requests run on their own, outside
 * this chain.
 */
package com.midanor.hngovernment.controller;

import android.util.Log;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.DynamicSkinInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.SearchHotWordsInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtdataengine.bean.WeatherInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.hngovernment.activity.ExhibitionActivity;
import com.midanor.hngovernment.activity.ExhibitionCategoryActivity;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.fragment.HomeFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ExhibitionController extends BaseController{
    private static final String TAG = ExhibitionController.class.getSimpleName();
    /**
     * Key of the CacheData row where saveDynamicSkinInfo stores the skin list as JSON; the same
     * row is deleted when the server returns no skins.
     */
    public static final String DYNAMIC_SKIN_DATA = "dynamic_skin_data";
    /**
     * These four results are passed to HomeFragment by setData; each stays null, or keeps an
     * earlier value, when its request failed.
     */
    private BannerInfo mBannerInfo;
    private SubscribeExhibitionInfo mSubscribeExhibitionInfo;
    private SubscribeExhibitionInfoWithMore mSubscribeExhibitionInfoWithMore;
    private ServiceInfo mServiceInfo;
    private NewsBannerInfo mNewsBannerInfo;

    /**
     * Repository for the banner, news, service and weather requests, taken from the static
     * DataRepository field at construction.
     */
    private RemoteBusinessDataRepository mRepo;

    private HomeDataInfo mHomeDataInfo;

    public ExhibitionController(BaseActivity baseActivity) {
        super(baseActivity);
        mHomeDataInfo = new HomeDataInfo();
        mRepo = DataRepository.sRemoteBusinessDataRepository;
    }

    /**
     * Both constructors set mRepo and mHomeDataInfo, which the requests rely on.
     */
    public ExhibitionController(BaseFragment baseFragment) {
        super(baseFragment);
        mHomeDataInfo = new HomeDataInfo();
        mRepo = DataRepository.sRemoteBusinessDataRepository;
    }

    /**
     * The hot word is applied only when the host is a HomeFragment and the first hot word is
     * non-empty; failures are ignored.
     */
    public void searchHotWords(String regionCode) {
        DataRepository.sRemoteSearchDataRepository.searchHotWords(regionCode,
                new IRequestCallback<SearchHotWordsInfo>() {
                    @Override public void onFetchSuccess(SearchHotWordsInfo data) {
                        if (data != null && data.getData() != null && !Tools.isEmpty(data.getData()
                                .getHotWordFirst()) && mBaseFragment instanceof HomeFragment) {
                            ((HomeFragment) mBaseFragment).setHotWord(
                                    data.getData().getHotWordFirst());
                        }
                    }

                    @Override public void onFetchFail(ErrorMessage errorMessage) {

                    }
                });
    }

    public void fetchWeather(String city) {
        // The province name is swapped for the city 郑州市 before the request, so a province-level
        // location is looked up as that city.
        if ("河南省".equals(city)) {
            city = "郑州市";
        }

        mRepo.fetchWeatherData(new IRequestCallback<WeatherInfo>() {
            @Override
            public void onFetchSuccess(WeatherInfo data) {
                // Only a response whose status equals 1000 updates the fragment; any other status
                // is dropped silently, as are failures.
                if (data != null && 1000 == data.getStatus()) {
                    if (mBaseFragment instanceof HomeFragment) {
                        ((HomeFragment) mBaseFragment).updateWeather(data);
                    }
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        }, city);
    }

    /**
     * The chain callbacks read this field instead of their own parameters. A second getBannerData
     * call before the first chain ends changes the city used by the first chain's remaining steps.
     */
    private String cityCode = "";

    private boolean mIsShowDialog = false;

    /**
     * Entry point of the home-data chain. The dialog opened here is closed in
     * fetchSubscribeServiceWithMore's callbacks, which call dismissDialog even when no dialog was
     * shown.
     */
    public void getBannerData(String cityCode, boolean showDialog) {
        if (showDialog) {
            showDialog();
        }
        this.cityCode = cityCode;
        this.mIsShowDialog = showDialog;
        // Each request passes HomeFragment.isFirstLoad, which setData sets to false after the
        // first full load, together with a per-request key such as "BannerData".
        mRepo.fetchBannerData(new ParamInfo<>(HomeFragment.isFirstLoad,
                new IRequestCallback<BannerInfo>() {
                    @Override
                    public void onFetchSuccess(BannerInfo data) {
                        mHomeDataInfo.bannerData = data.getData();
                        mBannerInfo = data;
                        // The chain continues to the news banner with the stored city code, on
                        // success here and on failure below.
                        getNewBannerData(ExhibitionController.this.cityCode);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        getNewBannerData(ExhibitionController.this.cityCode);
                    }
                }, "BannerData"), cityCode);
    }

    /**
     * Second step of the chain. The parameter is used only for this request; both callbacks pass
     * the cityCode field to fetchData.
     */
    private void getNewBannerData(String cityCode) {

        mRepo.fetchNewsBannerData(
                new ParamInfo<>(HomeFragment.isFirstLoad, new IRequestCallback<NewsBannerInfo>() {
                    @Override
                    public void onFetchSuccess(NewsBannerInfo data) {
                        mNewsBannerInfo = data;
                        mHomeDataInfo.newsBannerData = data.getData();
                        fetchData(ExhibitionController.this.cityCode, "REDIAN");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        fetchData(ExhibitionController.this.cityCode, "REDIAN");
                    }
                }, "NewsData"), cityCode);
    }

    /**
     * Third step of the chain. When the host activity is an ExhibitionActivity, the result goes
     * straight to it and the chain stops here, on failure as well. Otherwise the data is stored
     * and fetchMainData runs with category "SHOUYE". The token is empty when none is saved.
     */
    public void fetchData(String cityCode, String categoryCode) {
        String accessToken = SharedPreferencesUtil.getString("access_token", "");

        mRepo.fetchHotServiceData(
                new ParamInfo<>(HomeFragment.isFirstLoad, new IRequestCallback<ExhibitionInfo>() {
                    @Override public void onFetchSuccess(ExhibitionInfo data) {

                        if (mBaseActivity instanceof ExhibitionActivity) {
                            ((ExhibitionActivity) mBaseActivity).updateView(data);
                        } else {
                            mHomeDataInfo.exhibitionData = data.getData();
                            fetchMainData(ExhibitionController.this.cityCode, "SHOUYE");
                        }
                    }

                    @Override public void onFetchFail(ErrorMessage errorMessage) {
                        if (!(mBaseActivity instanceof ExhibitionActivity)) {
                            fetchMainData(ExhibitionController.this.cityCode, "SHOUYE");
                        }
                    }
                }, "HotServiceData"), cityCode, categoryCode, accessToken);
    }

    /**
     * Fourth step of the chain. The subscription request is started first, on success and on
     * failure alike, and mServiceInfo is set afterwards in the same callback. An
     * ExhibitionCategoryActivity host also receives the service data directly.
     */
    public void fetchMainData(String cityCode, String categoryCode) {
        String accessToken = SharedPreferencesUtil.getString("access_token", "");

        mRepo.fetchAllServiceData(
                new ParamInfo<>(HomeFragment.isFirstLoad, new IRequestCallback<ServiceInfo>() {
                    @Override
                    public void onFetchSuccess(ServiceInfo data) {
                        fetchSubscribeServiceWithMore();
                        mServiceInfo = data;
                        mHomeDataInfo.serviceInfoData = data.getData();
                        if (mBaseActivity instanceof ExhibitionCategoryActivity) {
                            ((ExhibitionCategoryActivity) mBaseActivity).updateView(data);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        fetchSubscribeServiceWithMore();
                    }
                }, "ServiceData"), cityCode, categoryCode, accessToken);
    }

    /**
     * Final step of the chain. The city code comes from preferences (default "419900"), not from
     * the cityCode field. On failure the dialog and pull-to-refresh are closed, and setData still
     * runs with whatever earlier steps stored.
     */
    private void fetchSubscribeServiceWithMore() {
        String accessToken = SharedPreferencesUtil.getString("access_token", "");
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        DataRepository.sRemoteSubscribeDataRepository.getSubscribeServiceWithMore(
                accessToken, cityCode, new IRequestCallback<SubscribeExhibitionInfoWithMore>() {
                    @Override public void onFetchSuccess(
                            SubscribeExhibitionInfoWithMore data) {
                        dismissDialog();
                        mSubscribeExhibitionInfoWithMore = data;
                        // Called for its cache write; the returned list is not used here.
                        data2SubscribeInfo(data.getData().getData());
                        mHomeDataInfo.subscribeDataWithMore = data.getData().getData();
                        setData();
                    }

                    @Override public void onFetchFail(
                            ErrorMessage errorMessage) {
                        dismissDialog();
                        if (mBaseFragment instanceof HomeFragment) {
                            ((HomeFragment) mBaseFragment).hideRefresh();
                        }
                        setData();
                    }
                });
    }

    /**
     * The skin is cached before HomeFragment.initSkinData runs, so that method runs after the
     * write. On failure the server's error detail is shown as a toast.
     */
    public void getDynamicSkin() {

        DataRepository.sRemoteBusinessDataRepository.getDynamicSkin(
                new IRequestCallback<DynamicSkinInfo>() {
                    @Override public void onFetchSuccess(DynamicSkinInfo data) {
                        saveDynamicSkinInfo(data);
                        if (mBaseFragment instanceof HomeFragment) {
                            ((HomeFragment) mBaseFragment).initSkinData();
                        }
                    }

                    @Override public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
    }

    private void saveDynamicSkinInfo(DynamicSkinInfo dynamicSkinInfo) {
        // A null or empty skin list removes the cached entry rather than leaving the previous
        // skins in place.
        if (dynamicSkinInfo == null || dynamicSkinInfo.getData() == null || dynamicSkinInfo
                .getData()
                .size() == 0) {
            DataRepository.sDaoSession.getCacheDataDao().deleteByKey(DYNAMIC_SKIN_DATA);
            return;
        }
        List<DynamicSkinInfo.DataBean> dataBeanList = dynamicSkinInfo.getData();
        CacheData cacheData = new CacheData(DYNAMIC_SKIN_DATA, new Gson().toJson(dataBeanList));
        // insertOrReplace keeps a single row per key, so each save overwrites the last one.
        DataRepository.sDaoSession.getCacheDataDao().insertOrReplace(cacheData);
    }

    /**
     * 将订阅服务数据转换为 SubscribeInfo 列表，非空时写入缓存
     */
    private List<SubscribeInfo> data2SubscribeInfo(List<SubscribeExhibitionInfoWithMore.DataBeanX.DataBean> oldData) {

        List<SubscribeInfo> subscribeInfoList = new ArrayList<>();
        // A null list returns an empty list and leaves the cache alone, so earlier subscriptions
        // stay cached. A non-null empty list, by contrast, overwrites the cache with "[]".
        if(oldData == null){
            return subscribeInfoList;
        }
        // Only the service name, image URL and service id are carried over into each
        // SubscribeInfo.
        for (int i = 0; i < oldData.size(); i++) {
            SubscribeInfo info = new SubscribeInfo();
            info.setName(oldData.get(i).getServiceName());
            info.setImgUrl(oldData.get(i).getServiceImg());
            info.setServiceId(oldData.get(i).getServiceId());
            subscribeInfoList.add(info);
        }

        saveData2Database(subscribeInfoList);
        return subscribeInfoList;
    }

    private void saveData2Database(List<SubscribeInfo> subscribeInfoList) {
        // The fixed key "subscribe_service_data" means each save replaces the whole cached
        // subscription list.
        CacheData cacheData = new CacheData("subscribe_service_data",
                new Gson().toJson(subscribeInfoList));
        DataRepository.sDaoSession.getCacheDataDao().insertOrReplace(cacheData);
    }

    private void setData() {
        // Nothing happens unless the host is a HomeFragment. Clearing isFirstLoad afterwards means
        // later chain requests pass false to the repository.
        if (mBaseFragment instanceof HomeFragment) {
            Log.d("TTT", "TTT------>setData");
            ((HomeFragment) mBaseFragment).setHomeData(mBannerInfo, mSubscribeExhibitionInfoWithMore, mServiceInfo, mNewsBannerInfo);
            HomeFragment.isFirstLoad = false;
        }
    }
}
